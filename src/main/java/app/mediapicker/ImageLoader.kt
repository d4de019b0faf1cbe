package app.mediapicker

/**
 * The media picker's image loader, one per app, as the module provides it; nothing reads a member
 * of it.
 */
class ImageLoader
