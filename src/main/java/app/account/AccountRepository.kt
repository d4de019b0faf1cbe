package app.account

/**
 * The account repository, as its Kotlin callers name the AccountApi that AccountRepositoryImpl
 * implements.
 */
typealias AccountRepository = AccountApi
