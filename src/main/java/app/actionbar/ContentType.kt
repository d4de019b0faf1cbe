/*
 * Three content kinds with ordinals NONE 0, ARCHIVE 1 and HASHTAG 2.
 */
package app.actionbar

enum class ContentType {
    NONE,

    ARCHIVE,

    HASHTAG,


}
