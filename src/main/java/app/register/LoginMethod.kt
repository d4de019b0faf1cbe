/*
 * Lists the three sign-in methods, named email, facebook and gmail.
 */
package app.register

enum class LoginMethod {
    email, facebook, gmail
}
