/*
 * Builds the navigation menu from a list of sections passed in the arguments and shows a
 * MenuAdapter over them. It keeps per-section badges in step with the notification hub and shows
 * an invite button. onCreateView injects the dependencies, and onViewCreated builds the adapter,
 * styles the list and sets up the background and invite button. onResume subscribes to the
 * notifications stream and applies the last known counts; onPause drops that subscription.
 * sectionsAdapter is null until onViewCreated, so badge updates that arrive before then do
 * nothing.
 */
package uk.co.valroro.fragment

import app.account.NotificationHub
import app.account.notifications
import app.account.notificationsStream
import app.actionbar.ActionBarSettings
import app.analytics.InviteTracker
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.ui.BaseActionBarFragment
import ui.widget.bindOnClickListener
import io.reactivex.disposables.CompositeDisposable
import app.ext.fragmentDiscipleApplication
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_menu.*
import io.reactivex.android.schedulers.AndroidSchedulers
import app.list.MenuAdapter
import app.mediapicker.DefaultNavigationHandler
import io.reactivex.schedulers.Schedulers
import ui.style.fragmentComponent
import ui.style.withAlpha
import app.mentions.ui.dpToPx
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import ui.widget.setGone

open class MenuFragment : BaseActionBarFragment() {
  /**
   * Holds the notification subscription only between onResume and onPause. clear() disposes it but
   * leaves the container usable, so the next onResume can add to it again.
   */
  var compositeDisposable = CompositeDisposable()
  /**
   * Set in onViewCreated. The safe calls in updateBadges make updates that arrive earlier do
   * nothing.
   */
  var sectionsAdapter: MenuAdapter? = null

  @Inject
  lateinit var accountNotificationRepository: NotificationHub
  @Inject
  lateinit var inviteTracker: InviteTracker

  override fun shouldScrollToolbar() = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Injecting here makes the hub and tracker available to onViewCreated and onResume, which run
    // later.
    fragmentDiscipleApplication(this)
        .appComponent()
        .inject(this)

    return inflater.inflate(R.layout.fragment_menu, container, false)
  }

  fun loadBackground(view: ImageView, drawableId: Int) {
    val options: BitmapFactory.Options
    options = BitmapFactory.Options()
    // The sample size comes from a resource. For example, a value of 2 decodes at half the width
    // and height, so a quarter of the pixels.
    options.inSampleSize = view.resources.getInteger(R.integer.backgrounds_sample_size)
    val bitmap = BitmapFactory.decodeResource(view.resources, drawableId, options)
    view.setImageBitmap(bitmap)
  }

  override fun onResume() {
    super.onResume()
    // The stream is subscribed on the io scheduler and observed on the main thread, because
    // updateBadges changes the adapter.
    compositeDisposable.add(accountNotificationRepository.notificationsStream
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ notificationCountData -> updateBadges(notificationCountData) }, { showError(it) })
    )
    // Applies the cached counts at once, so badges don't wait for the next emission; when there
    // are none, nothing changes.
    accountNotificationRepository.notifications?.let(this::updateBadges)

    if(appRepository.appFeatures().invitationMoreButtonVisible())
      inviteTracker.trackInviteButtonVisible()
  }

  override fun onPause() {
    compositeDisposable.clear()
    super.onPause()
  }

  open fun showError(th: Throwable) {
    Toast.makeText(context, th.localizedMessage, Toast.LENGTH_LONG).show()
  }

  fun updateBadges(notifications: UserNotifications) {
    // The friends section badge shows the messaging bubble count.
    sectionsAdapter?.setTypeAlert(SectionDto.SectionType.friends, notifications.messagingBubbleCount)

    (notifications.unreadPostsCounts ?: emptyMap()).forEach {
      sectionsAdapter?.setWallAlert(it.key, it.value.toInt())
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val onSectionClickListener = object : MenuAdapter.OnSectionClickListener {
      override fun onSectionClick(element: SectionDto, position: Int) {
        // Clears the wall's unread count before navigating, so its badge resets on the next
        // update.
        accountNotificationRepository.clearUnreadCount(element.wallId)
        DefaultNavigationHandler(activity!!).openSection(element)
      }
    }

    // A missing list gives an empty menu. requireArguments throws when the fragment has no
    // arguments at all.
    val sections = requireArguments().getParcelableArrayList<SectionDto>("sections_key")?.toList()
      ?: emptyList()

    // When messaging is disabled, sections of type friends are left out of the menu.
    val visibleSections = if (appRepository.isMessagingEnabled()) {
      sections
    } else {
      sections
        .filter { it.type != SectionDto.SectionType.friends }
    }

    sectionsAdapter = MenuAdapter(requireContext(), android.R.layout.simple_list_item_1, visibleSections.toMutableList(), onSectionClickListener)

    nav_listview.apply {
      val color = fragmentComponent().getColor("post_detail").withAlpha(0.15f)
      // The divider is 1dp tall and inset 16dp on each side. It uses the themed post_detail colour
      // at 15% alpha.
      divider = InsetDrawable(ColorDrawable(color), nav_listview.dpToPx(16).toInt(), 0, nav_listview.dpToPx(16).toInt(), 0)
      dividerHeight = nav_listview.dpToPx(1).toInt()
      adapter = sectionsAdapter
    }

    updateBackground()

    invite_button.apply {
      bindOnClickListener {
          activity?.let {
              inviteTracker.trackInviteClicked()
              DefaultNavigationHandler(it).openInviteFriends()
          }
      }
      // The same feature flag decides whether onResume tracks the button as visible.
      setGone(!appRepository.appFeatures().invitationMoreButtonVisible())
    }
  }

  fun updateBackground() {
    val backgroundDrawable = resources.getDrawable(R.drawable.ref_menu_activity_background, null)
    // If the menu background resource is a plain colour, the themed post_background drawable is
    // shown instead. Otherwise the resource is decoded as a downsampled bitmap.
    if (backgroundDrawable is ColorDrawable) {
      val drawable = fragmentComponent().getDrawable("post_background")
      nav_drawer_background.setImageDrawable(drawable)
    } else {
      loadBackground(nav_drawer_background, R.drawable.ref_menu_activity_background)
    }
  }

  override fun getToolbarConfig() = ActionBarSettings.FACTORY.create()

  companion object {
    // Stores the list under the same key that onViewCreated reads.
    fun createArguments(sections: ArrayList<SectionDto>) = Bundle().apply {
      putParcelableArrayList("sections_key", sections)
    }
  }
}
