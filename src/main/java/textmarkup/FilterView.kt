/*
 * A sealed pair of highlight kinds that expose their values through getter methods. color() is the
 * shared accessor, so code can read the tint without checking which kind it has.
 */
package textmarkup

/**
 * A highlighted stretch of a paragraph: a mention at its own positions, or a hashtag found by its
 * text.
 */
sealed class FilterView {

    abstract fun color(): Int

    class Mention(private val start: Int, private val end: Int, private val color: Int, private val id: Long) : FilterView() {
        fun start(): Int = start
        fun end(): Int = end
        fun id(): Long = id
        override fun color(): Int = color
    }

    class Hashtag(private val tag: String, private val color: Int) : FilterView() {
        fun tag(): String = tag
        override fun color(): Int = color
    }
}
