/*
 * Three load states: a first load, a next-page load, or none.
 */
package app.post.model

enum class PostLoadState {
    LOADING,
    LOADING_NEXT_PAGE,
    NONE
}
