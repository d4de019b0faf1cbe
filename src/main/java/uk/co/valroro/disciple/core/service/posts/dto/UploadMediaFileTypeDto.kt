/*
 * Lists the three media kinds an upload can declare: video, image, GIF.
 */
package uk.co.valroro.disciple.core.service.posts.dto

enum class UploadMediaFileTypeDto {
  VIDEO,
  IMAGE,
  GIF
}
