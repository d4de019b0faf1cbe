/*
 * A one-method callback through which the archive dialog reports completion.
 */
package app.dialog

/** Told when the archive item's dialog has done its action (the item was bought). */
interface ArchiveDialogListener {
    fun onActionComplete()
}
