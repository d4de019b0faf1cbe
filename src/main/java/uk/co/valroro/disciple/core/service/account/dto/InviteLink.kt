/*
 * Groups an id, code, active flag and url, each nullable so any may be absent.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class InviteLink(val id: Long?, val code: String?, val active: Boolean?, val url: String?)
