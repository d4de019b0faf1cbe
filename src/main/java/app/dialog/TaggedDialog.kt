/*
 * Its companion exposes the shared tag string for the purchase dialog.
 */
package app.dialog

interface TaggedDialog {
  companion object {
    const val PURCHASE_TAG = "PURCHASE_DIALOG"
    fun tag() = PURCHASE_TAG
  }
}
