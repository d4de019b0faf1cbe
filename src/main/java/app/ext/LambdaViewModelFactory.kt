/*
 * Another name for CreatorViewModelFactory; the two can be used interchangeably.
 */
package app.ext

typealias LambdaViewModelFactory<T> = CreatorViewModelFactory<T>
