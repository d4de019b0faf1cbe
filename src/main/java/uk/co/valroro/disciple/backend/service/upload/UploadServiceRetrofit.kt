/*
 * Declares a Retrofit POST to the federated_credentials endpoint that emits S3 upload parameters
 * as an RxJava Observable, built from a Retrofit instance through the companion's create.
 */
package uk.co.valroro.disciple.backend.service.upload

import retrofit2.http.POST
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto

interface UploadServiceRetrofit {
    @POST("/api/v1/federated_credentials")
    fun retrieveUploadParameters(): Observable<S3UploadParametersDto?>

    companion object UploadServiceRetrofitFactory {
        fun create(retrofit: Retrofit): UploadServiceRetrofit {
            return retrofit.create(UploadServiceRetrofit::class.java)
        }
    }
}
