/*
 * Holds one chat line; its id joins user, message and time token into a single string.
 */
package app.chat2

import app.identity.Identifiable

data class ChatMessage(
    val user: String,
    val message: String,
    val timeToken: Long
) : Identifiable {
    override val id = user + message + timeToken
}
