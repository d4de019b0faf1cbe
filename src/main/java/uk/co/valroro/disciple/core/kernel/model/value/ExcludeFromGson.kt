package uk.co.valroro.disciple.core.kernel.model.value

/**
 * This annotation indicates that the given field should be excluded from Gson serialization and
 * deserialization.
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ExcludeFromGson
