/*
 * Function forms of two properties, for call sites that use getter syntax; both return the
 * property unchanged.
 */
package uk.co.valroro.disciple.core.repository.archive.model

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.PostImage

fun PostImage.getImageFromApi(): ImageFromApi? = imageFromApi

fun ArchiveItemType.getValue(): String = value
