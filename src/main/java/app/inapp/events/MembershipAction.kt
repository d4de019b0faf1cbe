/*
 * Lists the membership changes that a MemberEvent carries as its type.
 */
package app.inapp.events

enum class MembershipAction {
    JOIN, LEAVE, CANCEL, ACCEPT, DECLINE
}
