/*
 * One named field inside a search filter; its value may be any type or null.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

data class FieldParam(val name: String, val value: Any?)
