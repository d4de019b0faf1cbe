/*
 * Maps relationship strings to Relationship constants.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class Relationship(val value: String) {

    SELF("self"),
    FRIEND("friend"),
    OUTGOING_FRIEND_REQUEST("outgoing_friend_request"),
    INCOMING_FRIEND_REQUEST("incoming_friend_request"),
    NO_RELATION("no_relation");

    companion object {

        /**
         * Unmatched names, including null, fall back to SELF rather than NO_RELATION; the
         * comparison is exact and case-sensitive.
         */
        fun getByName(name: String?): Relationship {

            var relationship = SELF

            for (r in Relationship.values()) {
                if (r.value == name) {
                    relationship = r
                }
            }

            return relationship
        }
    }
}
