package uk.co.valroro.disciple.backend.service.rallavik

import app.auth.e0_2
import fg.m_2
import ig.a_2
import ig.o_2
import ig.t_2
import retrofit2.Retrofit
import io.reactivex.Observable

interface RallavikServiceRetrofit {
    /**
     * The body takes the dummy argument, so a POST can be sent with only the url query.
     */
    @o_2("/api/v2/external_links")
    fun getLinkPreview(@a_2 dummy: Any?, @t_2("url") url: String?): Observable<m_2<e0_2?>?>

    companion object RallavikServiceRetrofitFactory {
        fun create(retrofit: Retrofit): RallavikServiceRetrofit {
            return retrofit.create(RallavikServiceRetrofit::class.java)
        }
    }
}
