/*
 * Response whose error pair is nullable and defaults to null when absent.
 */
package uk.co.valroro.disciple.core.service.settings.dto

import kotlin.Pair

class ChangeDisplayNameResponseDto(val error: Pair<String, String>? = null)
