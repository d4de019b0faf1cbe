package uk.co.valroro.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The list that holds the video pages of the immersive wall; its owner gives it a layout manager,
 * an adapter and a snap helper.
 */
class DiscipleVideoContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr)
