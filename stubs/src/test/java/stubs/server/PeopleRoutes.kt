/*
 * A stand-in for the app's REST server, for tests and the start: the community's member lists.
 */
package stubs.server

fun StandInServer.peopleRoutes() {
    route("GET", "/api/v2/new_members") { call ->
        call.page("users", members.sortedByDescending { it.joinedAt }.map { participant(it, call.member) })
    }
}
