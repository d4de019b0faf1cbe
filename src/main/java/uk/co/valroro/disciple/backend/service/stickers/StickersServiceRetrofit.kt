/*
 * Declares a single Retrofit GET that loads sticker packs as an RxJava Observable of
 * StickerPackResponseDto, created from a supplied Retrofit instance through the companion's
 * create.
 */
package uk.co.valroro.disciple.backend.service.stickers

import retrofit2.http.GET
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

interface StickersServiceRetrofit {
    @GET("/api/v1/sticker_packs")
    fun getStickerPacks(): Observable<StickerPackResponseDto?>

    companion object StickersServiceRetrofitFactory {
        fun create(retrofit: Retrofit): StickersServiceRetrofit {
            return retrofit.create(StickersServiceRetrofit::class.java)
        }
    }
}
