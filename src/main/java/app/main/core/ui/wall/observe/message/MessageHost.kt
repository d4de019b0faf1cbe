package app.main.core.ui.wall.observe.message

/** A screen that shows its view model's messages (toasts and snackbars). */
interface MessageHost
