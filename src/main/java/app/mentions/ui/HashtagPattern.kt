/*
 * Matches '#' and then a word character, at the start of the text or after whitespace.
 */
package app.mentions.ui

class HashtagPattern : TriggerPattern('#') {

    override val pattern: String
        get() = "(^|[\\s+])([$delimiter]\\w[^$delimiter\\s]*)"

    override val groupIndex: Int
        get() = 2
}
