/*
 * Tags a video as remote HLS, remote MP4, local MP4 or Unknown.
 */
package uk.co.valroro.disciple.core.repository.video.model.value

enum class VideoFormat {
    RemoteHls,
    RemoteMp4,
    LocalMp4,
    Unknown
}
