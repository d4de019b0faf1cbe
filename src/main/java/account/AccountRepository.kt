/*
 * Lets code in the account package name app.account.AccountApi as AccountRepository.
 */
package account

typealias AccountRepository = app.account.AccountApi
