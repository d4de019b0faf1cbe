/*
 * Builds a three-column grid of gifs and fills it only from the repository's result stream, which
 * it observes on the main thread. The trending request at start and each keyboard search are
 * started through the repository, and only their disposables are kept here. Whatever they find
 * therefore reaches the grid through that stream. Every subscription sits in one
 * CompositeDisposable, which onDestroy clears.
 */
package uk.co.valroro.domain.giphy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.getAppComponent
import app.mentions.ui.dpToPx
import com.bumptech.glide.Glide
import giphy.GiphyRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

/**
 * Picks a gif for a comment: the trending gifs, or those found for what is typed. The picked gif
 * is returned under [EXTRA_GIF].
 */
class GiphyActivity : AppCompatActivity() {

    @Inject
    lateinit var giphyRepository: GiphyRepository

    /** The key the gif searches are made with. */
    var giphyKey: String = ""

    private val disposables = CompositeDisposable()
    private val adapter = GifAdapter { onGifPicked(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so that giphyRepository is set before the listener and
        // subscriptions below read it.
        getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giphy)
        findViewById<RecyclerView>(R.id.giphy_list).apply {
            layoutManager = GridLayoutManager(this@GiphyActivity, 3)
            adapter = this@GiphyActivity.adapter
        }
        // Only the keyboard's search action starts a search and is consumed; other actions return
        // false and keep their default handling.
        findViewById<EditText>(R.id.giphy_search).setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                disposables.add(giphyRepository.search(view.text.toString(), giphyKey))
                true
            } else {
                false
            }
        }
        // Each emission replaces the whole grid, whether it came from trending or from a search.
        disposables.add(giphyRepository.observeResults()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter.setGifs(it.items) })
        disposables.add(giphyRepository.trending(giphyKey))
    }

    override fun onDestroy() {
        // Disposes the search, trending and result subscriptions, so nothing updates the adapter
        // once the activity is gone.
        disposables.clear()
        super.onDestroy()
    }

    private fun onGifPicked(gif: GifResult) {
        // The gif travels as an intent extra, so GifResult has to be a type that Intent.putExtra
        // accepts.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_GIF, gif))
        finish()
    }

    private class GifAdapter(private val onClick: (GifResult) -> Unit) : RecyclerView.Adapter<GifAdapter.GifHolder>() {

        class GifHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

        private var gifs: List<GifResult> = emptyList()

        fun setGifs(gifs: List<GifResult>) {
            this.gifs = gifs
            notifyDataSetChanged()
        }

        override fun getItemCount() = gifs.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifHolder {
            val image = ImageView(parent.context)
            // Each cell fills its column's width and is 120 dp high, so three gifs sit side by
            // side in each row.
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.context.dpToPx(120).toInt())
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return GifHolder(image)
        }

        override fun onBindViewHolder(holder: GifHolder, position: Int) {
            val gif = gifs[position]
            Glide.with(holder.image.context).load(gif.getImage()).into(holder.image)
            // The listener is set again on every bind, so a recycled view reports the gif it shows
            // now.
            holder.image.setOnClickListener { onClick(gif) }
        }
    }

    companion object {
        const val EXTRA_GIF = "gif"
    }
}
