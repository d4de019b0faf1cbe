package app.conversation2

/**
 * The conversation repository, as ConversationRepositoryImpl names the ConversationService it
 * implements.
 */
typealias ConversationRepository = ConversationService
