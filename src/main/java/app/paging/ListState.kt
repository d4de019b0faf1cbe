/*
 * Pairs the current list of Identifiable items with a tag for how it was reached: appended,
 * replaced, loaded, or loaded with an error that still keeps the items gathered so far.
 */
package app.paging

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

sealed class ListState<T : Identifiable> {
    abstract val items: List<T>

    fun items(): List<T> = items

    class Appended<T : Identifiable>(override val items: List<T>) : ListState<T>()
    class Replaced<T : Identifiable>(override val items: List<T>) : ListState<T>()
    class Loaded<T : Identifiable>(override val items: List<T>) : ListState<T>()
    class PartialError<T : Identifiable>(
        override val items: List<T>,
        val error: BasicError
    ) : ListState<T>()
}
