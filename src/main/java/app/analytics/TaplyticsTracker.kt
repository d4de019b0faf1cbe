package app.analytics

/** The screens and the application read the event recorder under this name. */
typealias TaplyticsTracker = EventRecorder
