/*
 * Loads an article asset and keeps its like counts in LiveData for observers. Each action
 * subscribes to a repository Observable and passes errors to a no-op handler. On success each
 * action chains into refreshLikesCount, which asks the repository for a fresh count. postValue is
 * used throughout, so results can arrive on any thread.
 */
package app.article

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import article.ArticleRepository
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

class ArticleLikesViewModel(
        private val articleRepository: ArticleRepository
) : ViewModel() {

    val asset = MutableLiveData<ArticleAsset>()
    /**
     * Holds the count returned by getLikesCount, while likesCount holds the count carried by the
     * asset or like response.
     */
    val updatedLikesCount = MutableLiveData<Int>()
    val likesCount = MutableLiveData<Int>()

    fun loadAsset(articleId: String) {
        articleRepository
                .getArticle(articleId)
                .subscribe { result ->
                    result.fold(AssetErrorIgnorer) { articleAsset ->
                        asset.postValue(articleAsset)
                        refreshLikesCount(articleAsset.id, articleAsset.likesCount)
                    }
                }
    }

    fun likeAsset(assetId: String, articleId: String) {
        articleRepository
                .createLike(assetId, articleId)
                .subscribe { result ->
                    result.fold(LikeErrorIgnorer) { articleAsset ->
                        likesCount.postValue(articleAsset.likesCount)
                        // assetId must parse as a Long, or toLong throws NumberFormatException
                        // inside the subscriber.
                        refreshLikesCount(assetId.toLong(), articleAsset.likesCount)
                    }
                }
    }

    fun unlikeAsset(assetId: String, articleId: String) {
        articleRepository
                .deleteLike(assetId, articleId)
                .subscribe { result ->
                    result.fold(DeleteLikeErrorIgnorer) { articleAsset ->
                        refreshLikesCount(assetId.toLong(), articleAsset.likesCount)
                    }
                }
    }

    /**
     * On failure nothing is posted, not even the likesCount argument.
     */
    fun refreshLikesCount(postId: Long, likesCount: Int) {
        articleRepository
                .getLikesCount(postId)
                .subscribe { result ->
                    result.fold(UnlikeErrorIgnorer) { unliked ->
                        updatedLikesCount.postValue(unliked)
                        // The qualifier is needed because the likesCount parameter shadows the
                        // property of the same name.
                        this@ArticleLikesViewModel.likesCount.postValue(likesCount)
                    }
                }
    }
}
