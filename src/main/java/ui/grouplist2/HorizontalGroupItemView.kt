/*
 * Shows one group as a tile in a horizontal list, driven by a HorizontalGroupViewModel. bind
 * subscribes the view to the model's entry LiveData for a lifecycle owner, and each entry emitted
 * redraws the tile. A group entry shows the group's image and name on the switcher's first child;
 * any other entry switches to the second child and blanks the name. A click on the tile goes to
 * the bound model's onClick. unsubscribe removes the observer, clears the image and drops the
 * model, and bind calls it first, so a reused view stops hearing from its previous model.
 */
package ui.grouplist2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.ViewSwitcher

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mentions.ui.dpToPx
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import xf.ViewClickBinder

import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.CropImageView

class HorizontalGroupItemView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), ViewModelBinder<HorizontalGroupViewModel> {

    override var vm: HorizontalGroupViewModel? = null

    /**
     * Kept as a single instance so that removeObserver in unsubscribe matches the observer that
     * bind passed to observe.
     */
    private val entryObserver: Observer<GroupListEntry> = Observer { setGroupEntry(it) }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_horizontal_group_item, this, true)

        // Centres the crop so the group image is cut evenly on every side.
        findViewById<CropImageView>(ViewIds.horizontal_group_item_image).setFocalPoint(0.5f, 0.5f)
        ViewClickBinder.setOnClick(this) { vm?.onClick() }
    }

    private fun setGroupEntry(entry: GroupListEntry?) {
        // A null entry changes nothing, so the tile keeps whatever it last showed.
        entry?.let {
            when (it) {
                is GroupListEntry.GroupItem -> {
                    findViewById<ViewSwitcher>(ViewIds.horizontal_group_item_switcher).displayedChild = 0

                    // Loading is skipped when the group has no image versions; otherwise the
                    // avatar is sized to 72dp and uses the groups gradient as its placeholder.
                    it.group.image?.versions?.run {
                        ImageDisplayer.loadVersionAvatar(this, findViewById<CropImageView>(ViewIds.horizontal_group_item_image), ImageCropType.PLAIN, dpToPx(context, 72), R.drawable.gradient_groups_item)
                    }
                    findViewById<DTextView>(ViewIds.horizontal_group_item_name).text = it.group.name
                }
                else -> {
                    findViewById<ViewSwitcher>(ViewIds.horizontal_group_item_switcher).displayedChild = 1
                    findViewById<DTextView>(ViewIds.horizontal_group_item_name).text = ""
                }
            }

        }
    }

    override fun bind(owner: LifecycleOwner, vm: HorizontalGroupViewModel) {
        unsubscribe()
        this.vm = vm
        vm.entryLiveData.observe(owner, entryObserver)
    }

    /**
     * Also called by bind before it takes a new model, so it must cope with vm already being null.
     */
    override fun unsubscribe() {
        vm?.entryLiveData?.removeObserver(entryObserver)
        ImageDisplayer.clearImage(findViewById<CropImageView>(ViewIds.horizontal_group_item_image))
        vm = null
    }
}
