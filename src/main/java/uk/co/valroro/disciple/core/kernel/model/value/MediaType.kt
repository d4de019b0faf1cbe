/*
 * Pairs media kinds with string values; getByName returns the constant whose value matches exactly
 * and falls back to IMAGE, so it never returns null.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class MediaType(val value: String) {
    TEXT ("none"),
    IMAGE ("image"),
    VIDEO ("video"),
    GIF ("gif"),
    AUDIO ("");

    companion object {
        fun getByName( name : String ) : MediaType? {
            var type = IMAGE
            values().forEach{
                if (it.value == name) {
                    type = it
                }
            }
            return type
        }
    }
}
