/*
 * A callback that reports progress as a Double, and it can be written as a lambda.
 */
package app.posts

fun interface ProgressListener {
    fun onProgress(progress: Double)
}
