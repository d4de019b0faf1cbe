/*
 * Gives app.loading.LoadingWidgetVM a second name here; both names refer to one type.
 */
package progress

typealias LoadingPlaceholder = app.loading.LoadingWidgetVM
