/*
 * Tints an EditText's text cursor. The API level decides how: the public cursor-drawable property
 * is used on Android 10 and later, and reflection on TextView's private fields is used below that.
 */
package app.cursor

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * Paints the text cursor in the colour. From Android 10 through the public cursor drawable;
 * before it through the editor's private cursor fields, left as they are when a release has none.
 */
fun EditText.setCursorColorRefl(@ColorInt color: Int) {
    // On Android 10 and later the public property is enough, so the reflection path below never
    // runs there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the drawable. A null cursor drawable stays null.
        textCursorDrawable = textCursorDrawable?.mutate()?.apply { setTint(color) }
        return
    }
    try {
        // The int read from this field is used as the drawable resource id of the cursor.
        val resField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        resField.isAccessible = true
        // If no drawable loads, the method returns with the cursor untouched. mutate() again keeps
        // the colour filter on this copy only.
        val drawable = ContextCompat.getDrawable(context, resField.getInt(this))?.mutate() ?: return
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the given one.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        val editorField = TextView::class.java.getDeclaredField("mEditor")
        editorField.isAccessible = true
        // A null editor means there is no cursor field to set, so the method stops here.
        val editor = editorField.get(this) ?: return
        val cursorField = editor.javaClass.getDeclaredField("mCursorDrawable")
        cursorField.isAccessible = true
        // The field is set to a two-element array, and both slots hold the same tinted drawable.
        cursorField.set(editor, arrayOf<Drawable>(drawable, drawable))
    } catch (e: ReflectiveOperationException) {
        // this release keeps the cursor elsewhere: the cursor keeps its colour
    }
}
