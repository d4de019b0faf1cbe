/*
 * A single method that reports an integer count.
 */
package app.ext

interface CountProvider {
    fun getCount(): Int
}
