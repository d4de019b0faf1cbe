/*
 * Display modes for the subscription dialog: on-hold subscription or plain list.
 */
package app.injection3

enum class DialogState {
    ON_HOLD,
    LIST;
}
