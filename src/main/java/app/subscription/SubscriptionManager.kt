package app.subscription

/** The billing client under the name the purchase screens give it. */
typealias SubscriptionManager = BillingClient
