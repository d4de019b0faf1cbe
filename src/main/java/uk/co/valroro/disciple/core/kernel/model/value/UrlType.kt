/*
 * Maps service name strings to UrlType constants, with NONE as the fallback.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class UrlType(val value: String) {

    FACEBOOK("facebook"),
    INSTAGRAM("instagram"),
    SOUNDCLOUD("soundcloud"),
    SPOTIFY("spotify"),
    LINKEDIN("linkedin"),
    TWITTER("twitter"),
    REDDIT("reddit"),
    NONE("");

    companion object {

        /**
         * Every value is checked and the last exact, case-sensitive match wins; names matching no
         * constant yield NONE.
         */
        fun getByName(name: String): UrlType {

            var type = NONE

            for (value in UrlType.values()) {
                if (value.value == name) {
                    type = value
                }
            }

            return type
        }
    }
}
