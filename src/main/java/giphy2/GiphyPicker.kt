/*
 * Starts the picker screen from a child fragment with no view, whose onActivityResult then carries
 * the outcome to the callback. pickGif adds that fragment with commitNow, so it is attached before
 * it starts the activity, and the fragment removes itself after reporting.
 */
package giphy2

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.tabs.ActivityRequest
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.domain.giphy.GiphyActivity

/**
 * Opens the gif picker screen for a fragment and hands the picked gif back: its id and its
 * image's address; null when nothing was picked.
 */
class GiphyPicker(private val fragment: Fragment) {

    /**
     * image is the picked gif's url and may be null.
     */
    class Result(val id: String, val image: String?)

    class Factory {
        fun create(fragment: Fragment) = GiphyPicker(fragment)
    }

    fun pickGif(onPicked: (Result?) -> Unit) {
        val host = PickerHost()
        host.onPicked = onPicked
        fragment.childFragmentManager.beginTransaction().add(host, PickerHost::class.java.simpleName).commitNow()
        // The request code is the ordinal of PICK_GIPHY.
        host.startActivityForResult(Intent(fragment.requireContext(), GiphyActivity::class.java), ActivityRequest.PICK_GIPHY.ordinal)
    }

    /**
     * A fragment without a view that receives the picker's result and then removes itself.
     */
    class PickerHost : Fragment() {

        var onPicked: ((Result?) -> Unit)? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // A cancelled pick, or one without the gif extra, reports null.
            val gif = if (resultCode == Activity.RESULT_OK) data?.getParcelableExtra<GifResult>(GiphyActivity.EXTRA_GIF) else null
            onPicked?.invoke(gif?.let { Result(it.id, it.url) })
            // Removed with commit rather than commitNow, so the removal runs later, after the
            // callback.
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
