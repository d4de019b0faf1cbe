package uk.co.valroro.disciple.core.repository.account.model.value

import app.logging.Logger2

/**
 * Constants are lowercase so valueOf matches the raw server strings directly.
 */
enum class SubscriptionStatus {
    active,
    expired,
    none;

    companion object {

        /**
         * Gets a enum type by a name.
         *
         * @param value A name of the enum type.
         * @return The value of the enum type.
         * Default value is [SubscriptionStatus.none]
         */
        fun parse(value: String?): SubscriptionStatus {
            return try {
                value?.let {
                    try {
                        // Case-sensitive: "Active" is rejected and logged, and only the exact
                        // constant names match.
                        SubscriptionStatus.valueOf(value)
                    } catch (e: IllegalArgumentException) {
                        Logger2.error("SubscriptionStatus" + "parse", e.message ?: "")
                        none
                    }
                } ?: none
            } catch (e: Throwable) {
                // Any other failure also degrades to none, so parse never throws.
                none
            }
        }
    }
}
