/*
 * Gson fills the errors map from the JSON "errors" field, while the private setter keeps other
 * code from replacing it. toString prints the map inside ErrorResponse{...}.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

class ErrorResponseDto {
    @SerializedName("errors")
    var errors: LinkedTreeMap<String, String>? = null
        private set

    override fun toString(): String {
        return "ErrorResponse{" +
                errors +
                '}'
    }
}
