/*
 * Holds the width, height, duration and thumbnail URL of one ad rendition.
 */
package uk.co.valroro.disciple.core.service.video.dto

class AdInnerDataDto {
    var width: Int = 0

    var height: Int = 0

    var duration: Int = 0

    var thumbnailUrl: String? = null
}
