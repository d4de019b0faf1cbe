/*
 * Supplies PubNub clients, and create may return null, which callers handle.
 */
package chat.messaging

import com.pubnub.api.PubNub

interface PubNubFactory {
    fun create(): PubNub?
}
