package app.tracking

import app.analytics.AnalyticsEventTracker

/** The tracker of video plays (start, finish, abort), under the name the video screen uses. */
typealias VideoAnalytics = AnalyticsEventTracker
