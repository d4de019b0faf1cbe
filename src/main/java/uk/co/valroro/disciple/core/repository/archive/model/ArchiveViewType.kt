/*
 * Turns a view type string into its enum constant and falls back to FOLDER when nothing matches.
 */
package uk.co.valroro.disciple.core.repository.archive.model

enum class ArchiveViewType(val value: String) {
    GALLERY ("gallery"),
    ARTICLE_LIST("article_list"),
    FOLDER("folder"),
    LIST("list");

    companion object {
        /**
         * The fold starts from FOLDER and swaps in a constant whose value equals name exactly,
         * case-sensitive, so "gallery" gives GALLERY while "Gallery" or "grid" gives FOLDER.
         */
        fun getByName(name: String): ArchiveViewType = ArchiveViewType.values().fold(ArchiveViewType.FOLDER) {
            type, archiveViewType -> if (archiveViewType.value == name) archiveViewType else type
        }
    }

}
