/*
 * Lists the outcomes and phases of joining a stream, from refusal to finish.
 */
package app.chat2

enum class StreamJoinState {
    NOT_ALLOWED_FREE_USER,
    FULL,
    ALLOWED,
    CONNECTING,
    CONNECTION_ERROR,
    STREAM_FINISHED,
    NOT_ALLOWED_PRIVATE_GROUP
}
