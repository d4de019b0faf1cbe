package app.analytics

/** The Taplytics events, under the name the video screens inject them by. */
typealias TaplyticsTracker = EventRecorder
