/*
 * Kotlin helpers for two kinds of listener. textChangedListener builds a TextChangedListener, runs
 * the init block on it (where setup is called) and adds it to the EditText. checkedChangeListener
 * forwards a CompoundButton's check changes to a lambda.
 */
package app.ui.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import android.widget.EditText

/**
 * A text watcher whose setup block receives the text after each change.
 */
class TextChangedListener : TextWatcher {
    /**
     * Defaults to a no-op, so a watcher whose init block never calls setup ignores every change.
     */
    private var onChanged: (CharSequence?) -> Unit = {}

    fun setup(onChanged: (CharSequence?) -> Unit) {
        this.onChanged = onChanged
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only the after-change hook is forwarded, and it receives the whole Editable, not the range
     * that changed.
     */
    override fun afterTextChanged(s: Editable?) = onChanged(s)
}

fun EditText.textChangedListener(init: TextChangedListener.() -> Unit) {
    addTextChangedListener(TextChangedListener().apply(init))
}

fun CompoundButton.checkedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
    // Setting this replaces any check listener set earlier on the button.
    setOnCheckedChangeListener { button, isChecked -> listener(button, isChecked) }
}
