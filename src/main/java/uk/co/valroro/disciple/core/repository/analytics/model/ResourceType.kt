/*
 * Names the resource kinds, where value is the string sent as resourceType with each tracked
 * event.
 */
package uk.co.valroro.disciple.core.repository.analytics.model

enum class ResourceType(val value: String) {
    POST("Post"),
    VIDEO("Video"),
    TRACK("Track"),
    USER("User"),
    SEARCH("Search")
}
