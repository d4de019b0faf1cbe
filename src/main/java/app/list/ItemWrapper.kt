package app.list

import app.identity.Identifiable

/**
 * Wraps list items so headers can occupy positions with no item.
 */
data class ItemWrapper<T : Identifiable>(
    val item: T? = null
) : Identifiable {

    // Header placeholders carry no item.
    override val id: String
        get() = item?.id ?: "HEADER_ID"
}
