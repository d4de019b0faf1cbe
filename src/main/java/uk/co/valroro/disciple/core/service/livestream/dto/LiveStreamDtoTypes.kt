/*
 * Lists the livestream types, of which bambuser is the only constant.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

enum class LiveStreamDtoTypes { bambuser }
