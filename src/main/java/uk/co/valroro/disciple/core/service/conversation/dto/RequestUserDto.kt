/*
 * Mutable user holder with a no-argument constructor; unlike the data classes here, it gets no
 * generated equals, hashCode or toString.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

class RequestUserDto {
    var id: Long? = null
    var avatar: CommonImageVersionsDto?=null
    var displayName: String? = null
    var relationship: String? = null
    /**
     * Every reference field starts null and both flags start false, so a value that is never set
     * reads as absent or false.
     */
    var verified: Boolean = false
    var acceptsFriendsRequests: Boolean = false
}
