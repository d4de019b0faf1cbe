/*
 * Lets Retrofit service methods return a body type directly instead of a Call, by running the call
 * synchronously and returning its body.
 */
package app.network.di

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.Type

class DirectResponseAdapterFactory : CallAdapter.Factory() {

    /**
     * Decides by the type's text form: a type containing retrofit2.Call is left to other factories
     * by returning null, and any other type, such as a plain model class, is adapted.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val callString = "retrofit2.Call"
        return if (!returnType.toString().contains(callString)) DirectResponseAdapter(returnType) else null
    }

    private class DirectResponseAdapter(private val type: Type) : CallAdapter<Any, Any> {

        override fun responseType(): Type {
            return type
        }

        override fun adapt(call: Call<Any>): Any? {
            // Blocks the calling thread. A response that is not 2xx gives a null body, not an
            // exception, while network errors throw from execute.
            return call.execute().body()
        }
    }
}
