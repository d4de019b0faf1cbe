/*
 * The three media kinds a PostMedia can carry.
 */
package app.feed.posts

enum class MediaType2 {
  IMAGE, GIF, VIDEO
}
