/*
 * Declares one call that sends a RegisterForPushDto as the request body and emits a Result typed
 * by BasicError and the raw response.
 */
package uk.co.valroro.disciple.core.service.gcm

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.Body

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

import core.kernel.Result

interface GcmService {
    fun registerForPush(@Body request: RegisterForPushDto): Observable<Result<BasicError, Response<ResponseBody?>?>?>?
}
