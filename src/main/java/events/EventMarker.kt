/*
 * Declares a stateless singleton with no members; only its identity distinguishes it.
 */
package events

object EventMarker
