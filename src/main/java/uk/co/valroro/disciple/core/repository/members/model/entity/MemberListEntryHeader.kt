/*
 * Names the two fixed header rows of the member list.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

enum class MemberListEntryHeader {
    REQUEST_HEADER,
    MEMBERS_HEADER
}
