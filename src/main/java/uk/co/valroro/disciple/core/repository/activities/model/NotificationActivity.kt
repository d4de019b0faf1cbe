/*
 * Holds one notification entry as an immutable record identified through Identifiable's id, and
 * seen defaults to false when omitted.
 */
package uk.co.valroro.disciple.core.repository.activities.model

import app.identity.Identifiable
import org.joda.time.DateTime

data class NotificationActivity (
    override val id: String,
    val seen: Boolean = false,
    val text: String,
    val happenedAt: DateTime,
    val action: String,
    val actionV2: String?,
    val imageUrl: String,
    val userId: Long) : Identifiable
