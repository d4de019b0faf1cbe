/*
 * A button record whose extra members rename its fields: both premium names read isPremiumOnly,
 * and isExternal is the negation of isSecret, so every secret button is internal.
 */
package uk.co.valroro.disciple.core.repository.events.model.entity

/**
 * A link button shown on an event. A premium-only button needs a subscription; a secret one is
 * opened inside the app rather than handed to the browser.
 */
data class EventButton(
    val id: String,
    val title: String,
    val url: String,
    val isPremiumOnly: Boolean,
    val isSecret: Boolean
) {
    val label: String get() = title
    val subscriptionRequired: Boolean get() = isPremiumOnly
    val internalRendering: Boolean get() = isSecret
    val isTouristAccessRestricted: Boolean get() = isPremiumOnly
    val isExternal: Boolean get() = !internalRendering
    val href: String get() = url
}
