package app.result

/**
 * The new email address that the user typed, to be sent as the account's email.
 */
data class EmailChangeRequest(val value: String)
