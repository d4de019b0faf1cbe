package app.main.core.host

/** A screen that opens conversations. */
interface ConversationHost
