/*
 * Shows one chat message as a single styled line in a list row: the sender's name plus a space,
 * then the message text, each under its own typeface span. The owner sets the typeface fields on
 * the holder before bind runs, and bind reads them at call time.
 */
package app.livestream2

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import app.chat2.ChatMessage
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.livechat.CustomTypefaceSpan

class ChatMessageViewHolder(
  val root: View,
  onItemClick: (ChatMessage, Int) -> Unit
) : BaseEndlessListViewHolder<ChatMessage>(root, onItemClick) {
  var usernameTypeface: Typeface? = null
  var messageTypeface: Typeface? = null
  var highlighted: Boolean = false

  /**
   * Looked up once, on first use, and then reused each time this row is bound again.
   */
  private val messageView: TextView by lazy { root.findViewById(R.id.username_and_message) as TextView }

  override fun bind(element: ChatMessage) {
    // An empty user gives no prefix, so the username span covers zero characters; user "ann" gives
    // "ann ", of length 4.
    val username = if (element.user.isNotEmpty()) "${element.user} " else ""
    val messageBuilder = SpannableStringBuilder(
        username)

    val usernameLength = messageBuilder.length
    messageBuilder.setSpan(CustomTypefaceSpan("", usernameTypeface), 0, usernameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    messageBuilder.append(element.message)
    // The message span starts where the username ends, so "ann " plus "hi" spans 4 to 6;
    // INCLUSIVE_EXCLUSIVE means text inserted at that start takes the message typeface.
    messageBuilder.setSpan(CustomTypefaceSpan("", messageTypeface), usernameLength, messageBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    val prettyUsername = messageBuilder

    messageView.text = prettyUsername
  }
}
