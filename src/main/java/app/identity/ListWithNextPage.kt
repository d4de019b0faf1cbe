package app.identity

/**
 * One page of a list with the link to the next page; nextPage is null on the last page.
 */
data class ListWithNextPage<T>(val list: List<T>, val nextPage: String?)
