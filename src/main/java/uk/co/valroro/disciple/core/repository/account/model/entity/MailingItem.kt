/*
 * Mailing list entry whose optOut flag can be changed after creation.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class MailingItem(
    val id: Int,
    val name: String,
    var optOut: Boolean
)
