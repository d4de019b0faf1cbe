package uk.co.valroro.disciple.backend.service.stickers

import ig.f_2
import retrofit2.Retrofit
import uc.i_2
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

interface StickersServiceRetrofit {
    /**
     * Takes no arguments; every pack is requested at once.
     */
    @f_2("/api/v1/sticker_packs")
    fun getStickerPacks(): i_2<StickerPackResponseDto?>

    companion object StickersServiceRetrofitFactory {
        fun create(retrofit: Retrofit): StickersServiceRetrofit {
            return retrofit.create(StickersServiceRetrofit::class.java)
        }
    }
}
