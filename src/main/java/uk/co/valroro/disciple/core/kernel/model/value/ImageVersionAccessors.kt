/*
 * A function form of the baseUrl property, for callers that use getter-call syntax.
 */
package uk.co.valroro.disciple.core.kernel.model.value

fun ImageVersion2.getBaseUrl(): String = baseUrl
