/*
 * Marks classes or fields for Gson to skip, and provides the exclusion strategy that looks for the
 * mark.
 */
package app.network.di

import com.google.gson.FieldAttributes

/**
 * Runtime retention is needed because the strategy reads the annotation by reflection.
 */
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FIELD, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class GsonExclude {
    object ExclusionStrategy : com.google.gson.ExclusionStrategy {
        /**
         * A null class or field is never skipped.
         */
        override fun shouldSkipClass(clazz: Class<*>?): Boolean =
                clazz?.getAnnotation(GsonExclude::class.java)?.let { true } ?: false

        override fun shouldSkipField(f: FieldAttributes?): Boolean =
                f?.getAnnotation(GsonExclude::class.java)?.let { true } ?: false

    }
}
