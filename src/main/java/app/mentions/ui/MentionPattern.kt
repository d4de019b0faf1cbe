/*
 * Matches '@', any printable ASCII character, then one or more non-space characters.
 */
package app.mentions.ui

class MentionPattern : TriggerPattern('@') {

    override val pattern: String
        get() = "([$delimiter][ -~][^$delimiter\\s]+)"

    override val groupIndex: Int
        get() = 1
}
