/*
 * One analytics event; id and name are var and attributes is a mutable HashMap, so all three can
 * change after construction.
 */
package uk.co.valroro.disciple.core.service.analytics.dto

import java.util.HashMap

data class EventDto(var id: String,
                    val attributes: HashMap<String, String>,
                    val at: Long,
                    var name: String)
