/*
 * A post view that inflates widget_wall into itself and shows one WallPostVM. bind stores the view
 * model and lifecycle owner, binds each child widget to the matching child model, and observes
 * visibleComponents to show or hide children. unsubscribe reverses all of that, and bind calls it
 * first so a recycled view stops listening to its old post before taking a new one. Clicks on the
 * view go to the bound model's onPostClicked.
 */
package app.wall

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.scope.ViewModelBinder
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.DView
import uk.co.valroro.widgets.author.AuthorWidget
import uk.co.valroro.widgets.button.ButtonWidget
import uk.co.valroro.widgets.dotmenu.DotMenuWidget
import uk.co.valroro.widgets.image.ImageHorizontalListWidget
import uk.co.valroro.widgets.link.LinkWidget
import uk.co.valroro.widgets.paragraph.ParagraphWidget
import uk.co.valroro.widgets.poll.PollWidget
import uk.co.valroro.widgets.processing.ProcessingImageWidget
import uk.co.valroro.widgets.social.SocialActionWidget
import ui.style.viewComponent
import ui.style.withAlpha
import ui.tint.tryColor

class WallWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<WallPostVM> {

    override var vm: WallPostVM? = null

    var lifecycleOwner: LifecycleOwner? = null

    val authorWidget: AuthorWidget
    val paragraphWidget: ParagraphWidget
    val processingWidget: ProcessingImageWidget
    val linkWidget: LinkWidget
    val pollWidget: PollWidget
    val buttonWidget: ButtonWidget
    val imageListWidget: ImageHorizontalListWidget
    val socialWidget: SocialActionWidget
    val dotMenuWidget: DotMenuWidget
    val noCommentsView: View
    val bottomDivider: DView

    init {
        // The layout is attached to this FrameLayout, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.widget_wall, this, true)

        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        authorWidget = findViewById(R.id.wall_author_widget)
        paragraphWidget = findViewById(R.id.wall_paragraph_widget)
        processingWidget = findViewById(R.id.wall_processing_widget)
        linkWidget = findViewById(R.id.wall_link_widget)
        pollWidget = findViewById(R.id.wall_poll_widget)
        buttonWidget = findViewById(R.id.wall_button_widget)
        imageListWidget = findViewById(R.id.wall_image_list_widget)
        socialWidget = findViewById(R.id.wall_social_widget)
        dotMenuWidget = findViewById(R.id.wall_three_dots_menu)
        noCommentsView = findViewById(R.id.no_comments_allowed)
        bottomDivider = findViewById(R.id.bottom_divider)

        val noCommentSeparator = findViewById<DView>(R.id.no_comment_separator)
        // The separator takes the "post_detail" colour at 15% alpha, the same value
        // showBottomDivider applies to the bottom divider.
        noCommentSeparator.tryColor(bottomDivider.viewComponent().getColor("post_detail").withAlpha(0.15f))

        // Does nothing while no view model is bound.
        this.setOnClickListener { vm?.onPostClicked() }
    }

    /**
     * Declared after init, so it is only ready once construction ends; bind and unsubscribe are
     * its only users.
     */
    private val componentsObserver = Observer<List<PostComponent>> {
        setComponentVisibility(it)
    }

    /**
     * A child is shown only when its component is in the list and is gone otherwise. The dot menu
     * is always shown, since the list has no entry for it.
     */
    private fun setComponentVisibility(components: List<PostComponent>) {
        authorWidget.visibility = if (components.contains(PostComponent.AUTHOR)) View.VISIBLE else View.GONE
        paragraphWidget.visibility = if (components.contains(PostComponent.PARAGRAPH)) View.VISIBLE else View.GONE
        processingWidget.visibility = if (components.contains(PostComponent.PROCESSING)) View.VISIBLE else View.GONE
        linkWidget.visibility = if (components.contains(PostComponent.LINKS)) View.VISIBLE else View.GONE
        pollWidget.visibility = if (components.contains(PostComponent.POLL)) View.VISIBLE else View.GONE
        buttonWidget.visibility = if (components.contains(PostComponent.BUTTON)) View.VISIBLE else View.GONE
        imageListWidget.visibility = if (components.contains(PostComponent.IMAGE_LIST)) View.VISIBLE else View.GONE
        socialWidget.visibility = if (components.contains(PostComponent.SOCIAL_ACTIONS)) View.VISIBLE else View.GONE
        noCommentsView.visibility = if (components.contains(PostComponent.NO_COMMENT_ALLOWED)) View.VISIBLE else View.GONE
        dotMenuWidget.visibility = View.VISIBLE
    }

    fun pauseImageList() {
        imageListWidget.onStartup()
    }

    fun resumeImageList() {
        imageListWidget.onShutdown()
    }

    /**
     * Moves the pager to its first page, then refreshes the arrows so they match that page.
     */
    fun scrollImageListToStart() {
        imageListWidget.findViewById<ViewPager>(R.id.image_horizontal_list).currentItem = 0
        imageListWidget.updateArrows()
    }

    /**
     * Returns this so the call can be chained.
     */
    fun showBottomDivider(): WallWidget {
        bottomDivider.visibility = View.VISIBLE
        bottomDivider.tryColor(bottomDivider.viewComponent().getColor("post_detail").withAlpha(0.15f))
        return this
    }

    fun useDefaultParagraphType() {
        paragraphWidget.setParagraphType(2)
    }

    /**
     * The order matters: unsubscribe removes the observer from the old view model and clears vm
     * and lifecycleOwner, and the new values must be set before bindWidgets reads them.
     */
    override fun bind(owner: LifecycleOwner, vm: WallPostVM) {
        unsubscribe()
        this.vm = vm
        this.lifecycleOwner = owner
        unbindWidgets()
        bindWidgets()

        // If the view model already holds a value and the owner is active, LiveData delivers it
        // right away, so visibility is set without waiting for the next populateWallPost.
        vm.visibleComponents.observe(owner, componentsObserver)
    }

    fun bindWidgets() {
        // Does nothing without a lifecycle owner. With an owner but no view model, the !! calls
        // throw.
        lifecycleOwner?.let { owner ->
            authorWidget.bind(owner, vm!!.authorWidgetVM)
            paragraphWidget.bind(owner, vm!!.paragraphWidgetVM)
            processingWidget.bind(owner, vm!!.processingVM)
            linkWidget.bind(owner, vm!!.linkWidgetVM)
            pollWidget.bind(owner, vm!!.pollWidgetVM)
            buttonWidget.bind(owner, vm!!.buttonWidgetVM)
            imageListWidget.bind(owner, vm!!.imageListWidgetVM)
            socialWidget.bind(owner, vm!!.socialActionsVM)
            dotMenuWidget.bind(owner, vm!!.dotMenuVM)
        }
    }

    fun unbindWidgets() {
        authorWidget.unsubscribe()
        paragraphWidget.unsubscribe()
        processingWidget.unsubscribe()
        linkWidget.unsubscribe()
        pollWidget.unsubscribe()
        buttonWidget.unsubscribe()
        imageListWidget.unsubscribe()
        socialWidget.unsubscribe()
        dotMenuWidget.unsubscribe()
    }

    override fun unsubscribe() {
        // Removes the observer before vm is cleared, because the old view model can only be
        // reached through vm.
        vm?.visibleComponents?.removeObserver(componentsObserver)

        unbindWidgets()
        vm = null
        lifecycleOwner = null
    }
}
