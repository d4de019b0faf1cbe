/*
 * Carries a list of chat messages that Gson reads from and writes to the JSON key "object", not
 * "message".
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChatPubNubMessage(
    @SerializedName("object")
    val message: ArrayList<ChatMessageDto>
)
