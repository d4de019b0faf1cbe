/*
 * Joins the common-supertypes and type-system contexts into one interface that adds no members of
 * its own.
 */
package kotlin.reflect.jvm.internal.impl.types.model

interface TypeSystemInferenceExtensionContext : TypeSystemCommonSuperTypesContext, TypeSystemContext
