/*
 * Lists the archive item kinds, each paired with the string the api uses for it, and maps such
 * strings back to a kind.
 */
package uk.co.valroro.disciple.core.repository.archive.model

enum class ArchiveItemType(val value: String) {

    IMAGE("Image"),
    VIDEO("Video"),

    LIVE_STREAM("LiveStream"),

    AUDIO("Track"),
    FOLDER("Folder"),
    DOCUMENT("Document"),
    UNKNOWN("Unknown"),
    ARTICLE("Article");

    companion object {
        // Last type whose value matches wins; FOLDER when none matches
        fun getByName(name: String?): ArchiveItemType {
            val fn: ArchiveItemType.(ArchiveItemType) -> ArchiveItemType = {
                if (it.value == name) it else this

            }
            val rv = values().fold(FOLDER, fn)
            return rv
        }
    }
    /**
     * Prints the api value, so AUDIO shows as "Track", while name still gives "AUDIO" for
     * parceling.
     */
    override fun toString(): String {
        return value.toString()
    }
}
