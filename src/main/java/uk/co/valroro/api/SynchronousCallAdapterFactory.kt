/*
 * Makes Retrofit service methods return the parsed response body directly instead of a Call. Each
 * request runs synchronously on the calling thread, and any failure is rethrown as a
 * RuntimeException.
 */
package uk.co.valroro.api

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class SynchronousCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

        // A declared type of Call gets null here, so Retrofit moves on to its other adapter
        // factories.
        if (returnType.toString().contains("retrofit2.Call")) {
            return null
        }

        return object: CallAdapter<Any, Any> {

            /**
             * execute() blocks until the response arrives. body() gives the value the converter
             * parsed into responseType(), and it may be null.
             */
            override fun adapt(call: Call<Any>): Any? {
                try {
                    val executeResult = call.execute()
                    val answer = executeResult.body()
                    return answer
                } catch (ex: Exception) {
                    throw RuntimeException(ex)
                }
            }

            override fun responseType(): Type {
                return returnType
            }

        }
    }

    companion object {
        fun create(): CallAdapter.Factory {
            return SynchronousCallAdapterFactory()
        }
    }
}
