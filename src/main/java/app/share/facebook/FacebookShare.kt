/*
 * Shows Facebook's share dialog for the link content, attached to the given fragment.
 */
package app.share.facebook

import androidx.fragment.app.Fragment
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

/** Shares a link through Facebook's share dialog. */
object FacebookShare {

    fun show(fragment: Fragment, content: ShareLinkContent) {
        ShareDialog.show(fragment, content)
    }
}
