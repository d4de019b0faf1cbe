/*
 * Gives PagedListState a second name; both refer to one type.
 */
package app.paging

typealias DefaultEndlessManager<T> = PagedListState<T>
