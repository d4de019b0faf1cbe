package app.subscription

/** The profile screens' name for the subscription state they pass on to the group wall. */
typealias ProfileService = SubscriptionState
