/*
 * Both members return TaggedDialog's tag, fetched again on each call.
 */
package app.dialog

/** The tags the archive screens show their purchase dialogs under. */
object DialogTags {
    val archive: String
        get() = TaggedDialog.tag()

    fun tag() = TaggedDialog.tag()
}
