/*
 * Shows a post's author header (name, avatar with a verified mark, date, an optional group name
 * and a sponsored label) from AuthorData emitted by the bound view model, and sends taps on the
 * avatar, name or group name back to it. bind first calls unsubscribe to detach any previous view
 * model, then stores the new one and observes its author stream with the one stored observer.
 * Every emission goes to setAuthor, which redraws every field.
 */
package uk.co.valroro.domain.v2.components.author

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.v2.binding.BindableView
import uk.co.valroro.image.ImageLoader
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.ui.VerifiedImageHolder

class AuthorWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BindableView<AuthorViewModel> {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_author, this, true)
        // The listeners are set once but read vm at tap time, so they follow whichever view model
        // is bound and do nothing while vm is null.
        findViewById<VerifiedImageHolder>(R.id.post_fan_avatar).setOnClickListener {
            vm?.onAuthorClicked()
        }
        findViewById<DTextView>(R.id.post_fan_name).setOnClickListener {
            vm?.onAuthorClicked()
        }
        findViewById<DTextView>(R.id.statusitem_group_name).setOnClickListener {
            vm?.onGroupClicked()
        }
    }

    override var vm: AuthorViewModel? = null

    /**
     * A single observer instance is kept so that unsubscribe can remove exactly the one that was
     * passed to observe.
     */
    private val observer = object : Observer<AuthorData> {
        override fun onChanged(t: AuthorData?) {
            setAuthor(t)
        }

    }

    private fun setAuthor(t: AuthorData?) {
        // A null emission changes nothing, so the previous content stays on screen.
        t?.let {
            findViewById<DTextView>(R.id.post_fan_name).apply {
                text = it.name
            }
            val avatarUrl: String = it.avatarUrl ?: ""
            val avatarView = findViewById<VerifiedImageHolder>(R.id.post_fan_avatar)
                .findViewById<ImageView>(R.id.avatar_image)
            ImageLoader.load(avatarUrl, avatarView, it.authorId.toLong(), 150f, it.placeholder)
            findViewById<VerifiedImageHolder>(R.id.post_fan_avatar).setVerified(it.verified)
            findViewById<DTextView>(R.id.statusitem_datetext).apply {
                text = it.date
            }
            // Group name and statusitem_to are shown only when groupName is non-null and sponsored
            // is not true. For example, groupName "X" with sponsored null shows both, while a null
            // groupName hides both whatever sponsored is.
            it.groupName?.run {
                findViewById<DTextView>(R.id.statusitem_group_name).apply {
                    text = it.groupName
                    visibility = if (it.sponsored == true) View.GONE else View.VISIBLE
                }
                findViewById<DTextView>(R.id.statusitem_to).apply {
                    visibility = if (it.sponsored == true) View.GONE else View.VISIBLE
                }
            } ?: kotlin.run {
                findViewById<DTextView>(R.id.statusitem_group_name).visibility = View.GONE
                findViewById<DTextView>(R.id.statusitem_to).visibility = View.GONE
            }
            // The date and the sponsored label exclude each other: sponsored == true shows only
            // statusitem_sponsored, and false or null shows only the date.
            findViewById<DTextView>(R.id.statusitem_datetext).apply {
                visibility = if (it.sponsored == true) View.GONE else View.VISIBLE
            }
            findViewById<DTextView>(R.id.statusitem_sponsored).apply {
                visibility = if (it.sponsored == true) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Unsubscribing first keeps the observer attached to at most one view model; rebinding the
     * same vm removes the observer and adds it again.
     */
    override fun bind(owner: LifecycleOwner, vm: AuthorViewModel) {
        unsubscribe()
        this.vm = vm
        vm.author.observe(owner, observer)
    }

    /**
     * Does nothing when unbound because of the safe calls; clearing vm makes later taps no-ops.
     */
    override fun unsubscribe() {
        vm?.author?.removeObserver(observer)
        vm = null
    }
}
