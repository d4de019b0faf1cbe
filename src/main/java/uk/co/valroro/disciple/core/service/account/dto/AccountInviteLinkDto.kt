/*
 * Wraps one optional InviteLink in the single property invite_link.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class AccountInviteLinkDto(
  val invite_link: InviteLink?
)
