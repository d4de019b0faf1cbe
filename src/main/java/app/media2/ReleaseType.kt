/*
 * Lists release kinds, each with the lowercase name used by the server.
 */
package app.media2

enum class ReleaseType(val serverName: String) {
    EXCLUSIVE("exclusive"),
    ALBUM("album"),
    EP("ep"),
    SINGLE("single"),
}
