package annotations

/**
 * Marks a parameter that holds the address of a file to be played or fetched.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class PlayerMode
