/*
 * Extension helpers for Android views, covering visibility, dimming, keyboard control, animations,
 * tinting, click binding and end-of-list paging. Most wrap a single platform call. Several names
 * lead to the same code: show and showView, hide and hideView, and the five click binders that all
 * go through onClick. The JvmName functions give Java callers static forms of the view extensions.
 */
package ui.widget

import android.content.Context
import android.app.Activity
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ViewAnimator
import androidx.core.widget.ImageViewCompat

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.resources.ViewIds
import app.util.PostUploadedRepository

import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.view.DiscipleRecyclerView

fun View.playAnimation(animRes: Int) {
    startAnimation(AnimationUtils.loadAnimation(this.context, animRes))
}

/**
 * Dimmed sets alpha to 0.4; false sets it back to full opacity.
 */
fun View.setDimmed(dimmed: Boolean) {
    alpha = if(dimmed) 0.4f else 1.0f
}

fun View.setDimmed() = setDimmed(true)

/**
 * Walks the chain of ContextWrapper base contexts until it finds an Activity. Returns null when
 * the chain ends at a context that is neither.
 */
fun View.findActivity(): Activity? {
    var ctx = this.getContext()
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Fetched from PostUploadedRepository for this view's context on every access.
 */
val View.inputMethodManager: InputMethodManager
    get() = PostUploadedRepository.getInputMethodManager(this.context)

fun View.setGone(gone: Boolean = true) {
    visibility = if(gone) View.GONE else View.VISIBLE
}

@JvmName("setGoneOf")
fun setGone(view: View, gone: Boolean) = view.setGone(gone)

/** Hides the soft keyboard from the given view. */
@JvmName("hideKeyboardOf")
fun hideKeyboard(view: View) = view.hideKeyboard()

fun View.hideKeyboard() {
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
/**
 * Does nothing unless the input method is active and the hosting activity has a focused view.
 */
fun Fragment.hideKeyboardFor() {
    val imm = context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
    if (imm?.isActive == true) {
        val view = activity?.currentFocus
        view?.run {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

/**
 * Uses this group only for layout params and does not attach the result, so the caller must add
 * it.
 */
fun ViewGroup.inflateLayout(id: Int) : View = layoutInflater.inflate(id, this, false)

fun View.setInvisible(invisible: Boolean = true) {
    visibility = if(invisible) View.INVISIBLE else View.VISIBLE
}

val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this.context)

fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)

/**
 * On every scroll, finds the layout manager through findViewById with ViewIds.recycler_view on
 * this view rather than through the callback's recyclerView argument, and only a
 * LinearLayoutManager is checked. The callback fires when the last visible position plus the
 * visible child count reaches the item count. For example, 20 items with last visible 14 and 6
 * children gives 20 >= 20. It can therefore fire before the true end and again on each further
 * scroll event.
 */
fun RecyclerView.addOnEndReachedListener(f: () -> Unit) {
	addOnScrollListener(object : RecyclerView.OnScrollListener() {
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			this@addOnEndReachedListener.findViewById<DiscipleRecyclerView>(ViewIds.recycler_view).layoutManager?.let { manager ->
				if(manager is LinearLayoutManager) {
					val totalItemCount = manager.itemCount
					val lastVisibleItem = manager.findLastVisibleItemPosition()

					if (lastVisibleItem + manager.childCount >= totalItemCount ) {
						f.invoke()
					}
				}
			}
		}

		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
	})
}

/**
 * Vector drawables use SRC_IN, so the colour replaces their pixels and keeps their alpha; other
 * drawables use the default mode of the single-argument overload.
 */
fun DAppCompatImageView.tintImage(color: Int) {
    if (drawable is VectorDrawable) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
    else {
        setColorFilter(color)
    }
}

/**
 * Both the active and the inactive states map to the same colour, so the background tint stays
 * fixed.
 */
fun View.setTintColor(color: Int) {
    val states = arrayOf(
            intArrayOf(-android.R.attr.state_active),
            intArrayOf(android.R.attr.state_active)
    )
    val stateColor = intArrayOf(color, color)
    backgroundTintList = ColorStateList(states, stateColor)
}

fun View.shake() {
    playAnimation(R.anim.shake)
}

/**
 * Shows the child at the enum's ordinal, so the enum's declaration order must match the animator's
 * child order.
 */
fun ViewAnimator.showChildByEnum(e: Enum<*>) {
    displayedChild = e.ordinal
}

fun View.toggleKeyboard() {
    // Toggles the soft keyboard; when it opens, it is shown forced.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
}

fun View.setVisibleOrInvisible(visible: Boolean = true) {
    visibility = if(visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleOrGone(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.hideView() {
    visibility = View.GONE
}

fun View.show() = showView()

fun View.hide() = hideView()

fun View.onClick(onClick: (View) -> Unit) {
    setOnClickListener { onClick(it) }
}

fun View.bindClick(listener: (View) -> Unit) = onClick(listener)

/** Tells each change of the view's focus. */
fun View.bindFocus(listener: (View, Boolean) -> Unit) {
    setOnFocusChangeListener(listener)
}

fun View.setClickAction(action: (View) -> Unit) = onClick(action)

fun View.bindOnClickListener(listener: (View) -> Unit) = onClick(listener)

fun View.bind(listener: (View) -> Unit) = onClick(listener)

/**
 * Shows the given tinted drawable; null keeps the image and clears its tint.
 */
fun ImageView.tint(drawable: Drawable?) {
    if (drawable == null) {
        // Only the tint is cleared here; the current drawable stays in place.
        ImageViewCompat.setImageTintList(this, null)
    } else {
        setImageDrawable(drawable)
    }
}
