/*
 * Holds a thumbnail's width and height as plain data, with value equality.
 */
package app.identity

data class ThumbnailDimensions(val width: Int, val height: Int)
