/*
 * Because this is a typealias, LoadingState and PostLoadState are the same type everywhere.
 */
package uk.co.valroro.domain.wall.model

typealias LoadingState = app.post.model.PostLoadState
