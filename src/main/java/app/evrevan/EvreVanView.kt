/*
 * Inflates the wall invite layout into itself and forwards taps on its action button to the
 * currently bound InviteViewModel; bind swaps in a new model and unsubscribe clears it.
 */
package app.evrevan

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.scope.ViewModelBinder
import ui.widget.bindClick
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DLinearLayout

class EvreVanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<InviteViewModel> {

    override var vm: InviteViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_wall_invite, this, true)
        findViewById<DLinearLayout>(R.id.invite_member_action_button).bindClick {
            // Reads vm at tap time, so taps before bind or after unsubscribe are ignored.
            vm?.onClick()
        }
    }

    override fun bind(owner: LifecycleOwner, vm: InviteViewModel) {
        unsubscribe()
        this.vm = vm
    }

    override fun unsubscribe() {
        vm = null
    }

    fun reset() {
    }

    fun release() {
    }
}
