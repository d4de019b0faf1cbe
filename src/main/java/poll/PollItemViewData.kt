/*
 * One answer row's render state, as PollItemWidgetVM publishes it.
 */
package poll

data class PollItemViewData(val content: String,
                            val voted: Boolean,
                            val percent: Int,
                            val showResults: Boolean
)
