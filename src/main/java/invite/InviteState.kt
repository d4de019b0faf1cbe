/*
 * Screen states: the view model acts in COPY, reloads on RETRY and refuses in LOADING.
 */
package invite

enum class InviteState {
    LOADING, RETRY, COPY
}
