/*
 * A single onRefresh callback for the code that handles refresh requests.
 */
package groupdetail

interface RefreshListener{
    fun onRefresh()
}
