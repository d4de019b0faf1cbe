/*
 * Pairs a sticker id with optional PNG and WebP images.
 */
package app.comment2

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi

class Sticker2(val id: String, val png: ImageFromApi?, val webp: ImageFromApi?)
