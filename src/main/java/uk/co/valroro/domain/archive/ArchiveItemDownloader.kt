/*
 * Downloads archive items (an audio track or a PDF, plus every version of their images) on RxJava
 * io threads. It records each item's download state as a per-account JSON list in
 * SharedPreferences and opens stored or remote PDFs in an external viewer. downloadArchiveItem
 * picks a pipeline by file type. Each pipeline marks the item in progress and persists it, fetches
 * and writes the file, marks it done or failed, persists again and emits the same ArchiveItem on
 * itemStatusObservable. All subscriptions share one CompositeDisposable, so clear() cancels
 * running downloads and pending preference writes.
 */
package uk.co.valroro.domain.archive

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.kernel.getRight
import app.util.ActivityChecks
import app.redirect.ProxyUrlBuilder
import app.account.AccountApi
import okhttp3.ResponseBody as EmptyResponse
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject as Subject
import io.reactivex.Completable
import io.reactivex.Observable
import uk.co.valroro.activity.NoPdfViewerActivity
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI

@Suppress("LocalVariableName")
class ArchiveItemDownloader(
  private val application: Application,
  private val archiveService: ArchiveService,
  private val accountRepository: AccountApi
) {
  /**
   * Holds every download pipeline and preference write; clear() disposes them but, unlike
   * dispose(), leaves the container usable for later calls.
   */
  private val compositeDisposable = CompositeDisposable()
  /**
   * A PublishSubject: a subscriber sees only statuses emitted after it subscribes, so it must
   * subscribe before starting a download to see that download's result.
   */
  private val _itemStatusObservable = Subject.create<ArchiveItem>()
  /**
   * share() lets several observers use one upstream subscription; emissions come from io threads,
   * or from the caller's thread for the early returns in downloadArchiveItem.
   */
  val itemStatusObservable: Observable<ArchiveItem> = _itemStatusObservable.share()

  fun clear() {
    compositeDisposable.clear()
  }

  fun downloadArchiveItem(archiveItem: ArchiveItem) {
    // With no network the item is emitted back unchanged, so listeners still get a status for the
    // request but no flags change.
    if (!ActivityChecks.isNetworkAvailable(application)) {
      _itemStatusObservable.onNext(archiveItem)
      return
    }

    // A finished or running item is only re-emitted with its current flags; no second pipeline
    // starts from here.
    if (archiveItem.isDownloaded || archiveItem.isBeingDownloaded) {
      _itemStatusObservable.onNext(archiveItem)
    } else {
      // A non-null fileUrl with AUDIO or DOCUMENT type gets a file download; anything else,
      // including such an item whose fileUrl is null, gets only its images cached.
      if (archiveItem.fileUrl != null && archiveItem.fileType == ArchiveItemType.AUDIO) {
        downloadAudioFile(archiveItem)
      } else if (archiveItem.fileUrl != null && archiveItem.fileType == ArchiveItemType.DOCUMENT) {
        downloadPdfFile(archiveItem)
      } else {
        downloadImagesFile(archiveItem)
      }
    }
  }

  private fun downloadAudioFile(item: ArchiveItem) {

    val observable = Observable.just(item)
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .map {
        // Flags change on the caller's object, so the emitted item and the persisted copy carry
        // the same state.
        it.isBeingDownloaded = true
        it.isDownloaded = false
        downloadItemToShared(it)
        it
      }
      .flatMap { item ->
        archiveService.downloadFile(item.fileUrl)
      }
      .map { response ->

        downloadImages(item)

        // If the right value is null, !! throws; like the IOException below, this ends in
        // onErrorReturn and a not-downloaded status.
        val body: EmptyResponse = response.getRight()!!
        val mp3File = File(application.getExternalFilesDir("TrackDownloads4"), item.audioDownloadFileName)
        val writeResponseBodyToDisk = writeResponseBodyToDisk(mp3File, body)
        if (!writeResponseBodyToDisk) {
          // The partial file is removed so a failed write leaves nothing that looks like a
          // finished track.
          mp3File.delete()
          throw IOException("Writing ${mp3File.name} failed")
        }
        item.isBeingDownloaded = false
        item.isDownloaded = true
        downloadItemToShared(item)
        item
      }
      .onErrorReturn { error ->
        item.isBeingDownloaded = false
        // Any error in the chain becomes a normal emission with both flags false, so subscribers
        // receive the item rather than an error.
        item.isDownloaded = false
        downloadItemToShared(item)
        item
      }


    val disposable = observable.subscribe(
      {
        _itemStatusObservable.onNext(it)
      },
      {
        Log.e(TAG, "downloadAudioFile()", it)
      }
    )

    compositeDisposable.add(disposable)
  }

  private fun downloadImages(archiveItem: ArchiveItem): Boolean {
    val allItems = archiveItem.allImages
    // Flattens every version of every image into one URL list: 2 images with 3 versions each give
    // 6 URLs, fetched one after another.
    val imageUrls = allItems.map { it.versions.versions.values }.flatten().map { it.baseUrl }
    var downloadFailed: Boolean = true
    for (imageUrl in imageUrls) {
      
      // Each URL is fetched into Glide's disk cache as its data (DiskCacheStrategy.DATA, as
      // downloadOnly means: ALL would also cache the result, a File that Glide has no encoder
      // for, and fail every download), so every version of every image is cached as well as the
      // audio or document.
      val downloadedImage = Glide.with(application)
        .downloadOnly()
        .load(imageUrl)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .submit()

      // get() blocks until the image has been fetched into the disk cache
      val mp3File = downloadedImage.get()

      downloadFailed = mp3File == null
    }
    return downloadFailed
  }

  /**
   * Only images are cached here, yet the item is still marked downloaded once they are all
   * fetched.
   */
  private fun downloadImagesFile(item: ArchiveItem) {

    val observable = Observable.just(item)
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .map { archiveItem ->
        item.isBeingDownloaded = true
        item.isDownloaded = false
        downloadItemToShared(item)

        // Blocks the io thread until every image URL is cached; a Glide failure throws from get()
        // and lands in onErrorReturn.
        downloadImages(archiveItem)
        item.isBeingDownloaded = false
        item.isDownloaded = true
        downloadItemToShared(item)
        item
      }
      .onErrorReturn { errorItem ->
        item.isBeingDownloaded = false
        item.isDownloaded = false
        downloadItemToShared(item)
        item
      }


    val disposable = observable.subscribe(
      {
        _itemStatusObservable.onNext(it)
      },
      {
        Log.e(TAG, "downloadImagesFile()", it)
      }
    )

    compositeDisposable.add(disposable)
  }

  private fun downloadItemToShared(item: ArchiveItem) {
    // Items that aren't downloadable are never stored, so they never appear in
    // loadDownloadedItems.
    if (!item.downloadable) return

    // Read-modify-write of the whole JSON list on the computation scheduler. Calls run one at a
    // time on this instance, so no commit replaces another's change.
    val completable = Completable.fromCallable { synchronized(this) {
      val existingDownloads = loadDownloadedItems(false)
      // Entries match by id: an existing entry is replaced in place, keeping list order, and a new
      // one is appended.
      val found = existingDownloads.find { it.id == item.id }

      var list: ArrayList<ArchiveItem>
      if (found != null) {
        list = ArrayList(existingDownloads.map { if (it.id == item.id) item else it })
      } else {
        list = ArrayList(existingDownloads)
        list.add(item)
      }
      val listString = Gson().toJson(list)
      // commit() writes synchronously, so the write is done before the callable completes; it runs
      // off the main thread.
      getSharedPreferences().edit().putString(KEY_DOWNLOADED, listString).commit()
    } }

    // The pipelines don't wait for this write, so an emitted status can arrive before the list is
    // saved.
    val disposable = completable.subscribeOn(Schedulers.computation())
      .subscribe({
      }, { error ->
        Log.e(TAG, "downloadItemToShared()", error)
      })

    compositeDisposable.add(disposable)
  }

  /**
   * Like the audio path, but first resolves fileUrl through ProxyUrlBuilder and stores the result
   * in redirectedUrl, which openRemotePdf opens later.
   */
  private fun downloadPdfFile(item: ArchiveItem) {

    val observable = Observable.just(item)
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.io())
      .map {
        item.isBeingDownloaded = true
        item.isDownloaded = false
        downloadItemToShared(item)
        it
      }
      .map { item ->
        val urlBuilder = ProxyUrlBuilder(application)
        // URI.create throws for a malformed fileUrl; that error also ends in onErrorReturn.
        val url = URI.create(item.fileUrl)
        val publicUrl = urlBuilder.resolveRedirect(url).toString()
        item.redirectedUrl = publicUrl
        publicUrl
      }
      .flatMap { item ->
        archiveService.downloadFile(item)
      }
      .map { response ->

        downloadImages(item)

        val body: EmptyResponse = response.getRight()!!
        // name + ".pdf" in DocumentDownloads4 is the same path openLocalPdf checks, so both must
        // change together.
        val pdfFile = File(application.getExternalFilesDir("DocumentDownloads4"), item.name + ".pdf")
        val writeResponseBodyToDisk = writeResponseBodyToDisk(pdfFile, body)
        if (!writeResponseBodyToDisk) {
          pdfFile.delete()
          throw IOException("Writing ${pdfFile.name} failed")
        }
        item.isBeingDownloaded = false
        item.isDownloaded = true
        downloadItemToShared(item)
        item
      }
      .onErrorReturn { errorItem ->
        item.isBeingDownloaded = false
        item.isDownloaded = false
        downloadItemToShared(item)
        item
      }


    val disposable = observable.subscribe(
      {
        _itemStatusObservable.onNext(it)
      },
      {
        Log.e(TAG, "downloadPdfFile()", it)
      }
    )

    compositeDisposable.add(disposable)
  }

  fun loadDownloadedItems(downloadedOnly: Boolean): List<ArchiveItem> {
    val sharedPreferences = getSharedPreferences()
    // A missing key reads as "[]", so an account with nothing stored gets an empty list.
    val jsonList = sharedPreferences.getString(KEY_DOWNLOADED, "[]")
    val typeToken = object : TypeToken<List<ArchiveItem>>() {}.type
    val list: List<ArchiveItem> = Gson().fromJson<Any>(jsonList, typeToken) as List<ArchiveItem>
    // downloadedOnly drops in-progress and failed entries, which are stored too.
    if (downloadedOnly) {
      return list.filter { it.isDownloaded }
    }
    return list
  }

  private fun getSharedPreferences(): SharedPreferences {
    val account: Account? = accountRepository.getCurrentAccount()
    val userId = account?.id
    // With no current account this throws IllegalArgumentException; inside the Rx callables that
    // is only logged.
    requireNotNull(userId) { "Trying to access the user session data, but there is no active session" }

    // One file per account: package "a.b" and user id 7 give "a.barchive_shared7", so accounts
    // never read each other's lists.
    return application.getSharedPreferences("${application.packageName}archive_shared${userId}", Context.MODE_PRIVATE)
  }

  fun openPdf(archiveItem: ArchiveItem) {
    // The local copy wins; the remote URL is tried only when no downloaded file exists.
    val isOpenedFromLocal = openLocalPdf(archiceItem = archiveItem)
    if (!isOpenedFromLocal) {
      openRemotePdf(archiveItem = archiveItem)
    }
  }

  private fun openRemotePdf(archiveItem: ArchiveItem): Boolean {
    val intent = Intent(Intent.ACTION_VIEW)
    val uriFile = Uri.parse(archiveItem.redirectedUrl)
    intent.setDataAndType(uriFile, PDF_MIME_TYPE)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    try {
      application.startActivity(intent)
    } catch (e: Exception) {
      // If no app can view the URL, the PDF is downloaded instead, so a later openPdf finds it
      // locally.
      downloadPdfFile(archiveItem)
    }

    return true
  }

  private fun openLocalPdf(archiceItem: ArchiveItem): Boolean {
    val intent = Intent(Intent.ACTION_VIEW)

    val pdfFile = File(application.getExternalFilesDir("DocumentDownloads4"), archiceItem.name + ".pdf")
    if (pdfFile.exists()) {
      // A content URI with read permission lets an external viewer open the app's private file;
      // the authority must match a FileProvider declared for the app.
      val uriFile: Uri = FileProvider.getUriForFile(application, "uk.co.valroro.dadaf.provider", pdfFile)
      intent.setDataAndType(uriFile, "application/pdf")
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      try {
        application.startActivity(intent)
      } catch (e: Exception) {
        Log.d(TAG, "No pdf viewer, showing dialog", e)
        // NEW_TASK is needed because the activity is started from the Application context, not an
        // Activity.
        val noPdfIntent = Intent(application, NoPdfViewerActivity::class.java)
        noPdfIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        application.startActivity(noPdfIntent)
      }

      return true
    }
    return false
  }

  /**
   * Copies the body in 4096-byte chunks, returns false instead of throwing on any failure, and
   * closes both streams in every case.
   */
  private fun writeResponseBodyToDisk(file: File, body: EmptyResponse): Boolean {
    var inputStream: InputStream? = null
    var outputStream: FileOutputStream? = null

    try {
      val fileReader = ByteArray(4096)

      val fileSize = body.contentLength()
      var fileSizeDownloaded = 0

      inputStream = body.byteStream()
      outputStream = FileOutputStream(file)

      var read: Int;
      var oldprogress = 0
      while (true) {
        // read returns -1 at end of stream; otherwise 1 to 4096 bytes are written each pass.
        read = inputStream!!.read(fileReader)

        if (read == -1) {
          break
        }

        outputStream!!.write(fileReader, 0, read)

        fileSizeDownloaded += read

        val progress = ((fileSizeDownloaded.toFloat() / fileSize) * 100).toInt()
        if (progress > oldprogress) {
          oldprogress = progress
        }
      }

      outputStream!!.flush()

      return true
    } catch (e: Exception) {
      return false
    } finally {
      inputStream?.close()
      outputStream?.close()
    }
  }

  /**
   * Drops the item's entry from the stored list; files on disk are left in place, and an unknown
   * id changes nothing.
   */
  fun removeItem(archiveItem: ArchiveItem) {
    val completable = Completable.fromCallable {
      val existingDownloads = loadDownloadedItems(false)
      val found = existingDownloads.find { it.id == archiveItem.id }

      if (found != null) {
        val list: ArrayList<ArchiveItem> = ArrayList(existingDownloads)
        // remove(found) removes the first entry equal to found, the one matched by id above.
        list.remove(found)
        val listString = Gson().toJson(list)
        getSharedPreferences().edit().putString(KEY_DOWNLOADED, listString).commit()
      }
    }

    val disposable = completable.subscribeOn(Schedulers.computation())
      .subscribe({
      }, { error ->
        Log.e(TAG, "removeItem()", error)
      })

    compositeDisposable.add(disposable)

  }

  companion object {
    private val TAG = ArchiveItemDownloader::class.java.simpleName

    private const val KEY_DOWNLOADED = "DOWNLOAD"
    private const val PDF_MIME_TYPE = "application/pdf"
  }
}
