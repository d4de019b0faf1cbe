/*
 * The single constant's name becomes the footer entry's list id.
 */
package uk.co.valroro.disciple.core.repository.groups.model.entity

enum class GroupListFooter { GROUP_FOOTER }
