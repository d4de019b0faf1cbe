/*
 * Lets a progress-counting stream be told which Graph request is being written, or null for none.
 */
package app.facebook

import com.facebook.GraphRequest

internal interface ProgressRequestListener
{
    fun setCurrentRequest(request: GraphRequest?)
}
