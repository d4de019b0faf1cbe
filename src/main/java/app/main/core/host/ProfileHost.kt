package app.main.core.host

/** A screen that shows a member's profile. */
interface ProfileHost
