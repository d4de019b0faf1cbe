/*
 * Identifies an access token by its token string and application ID so it can be compared and
 * hashed by value. The secondary constructor takes the token from an AccessToken and the ID from
 * FacebookSdk. When serialized, writeReplace writes a SerializedKey holding both values, and its
 * readResolve rebuilds the key through the primary constructor, so the token check in init runs
 * again.
 */
package facebook.token

import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import java.io.ObjectStreamException
import java.io.Serializable

class AccessTokenKey(accessTokenString: String?, applicationId: String) : Serializable {

    val accessTokenString: String?
    val applicationId: String

    constructor(accessToken: AccessToken) : this(accessToken.token, FacebookSdk.getApplicationId())

    init {
        // When Utility.isNullOrEmpty holds for the token it is stored as null, so such keys hash like keys
        // without a token.
        this.accessTokenString = if (Utility.isNullOrEmpty(accessTokenString)) null else accessTokenString
        this.applicationId = applicationId
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AccessTokenKey) {
            return false
        }
        // Two keys are equal only when token and application ID both match, the same two fields
        // hashCode combines.
        return Utility.areObjectsEqual(other.accessTokenString, this.accessTokenString) && Utility.areObjectsEqual(other.applicationId, this.applicationId)
    }

    override fun hashCode(): Int {
        // With no token the hash is just applicationId.hashCode(), since 0 xor h equals h.
        var result = if (this.accessTokenString == null) 0 else this.accessTokenString.hashCode()
        result = result xor this.applicationId.hashCode()
        return result
    }

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any {
        return SerializedKey(this.accessTokenString, this.applicationId)
    }

    class SerializedKey(
        private val accessTokenString: String?,
        private val appId: String
    ) : Serializable {
        @Throws(ObjectStreamException::class)
        private fun readResolve(): Any {
            return AccessTokenKey(this.accessTokenString, this.appId)
        }

        companion object {

            private const val serialVersionUID = -2488473066578201069L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
