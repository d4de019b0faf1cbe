/*
 * A stand-in for the app's REST server, for tests and the start: the community's web pages that
 * the menu's web sections open (the store, the support page, about the community), as HTML.
 */
package stubs.server

/** Puts the community's pages among the files the server serves as they are. */
fun StandInServer.webPages() {
    listOf("store" to "Store", "faqs" to "Support", "about" to "About the community").forEach { (path, title) ->
        media["/$path"] = "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>".toByteArray()
    }
}
