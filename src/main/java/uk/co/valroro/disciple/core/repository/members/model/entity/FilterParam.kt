/*
 * Names a search filter, with an optional id, and lists the fields it carries.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

data class FilterParam(val name: String, val id: String?, val fields: List<FieldParam>)
