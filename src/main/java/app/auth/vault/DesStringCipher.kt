/*
 * Decryption runs in three steps: Base64-decode the input, decrypt it with a DES key built from
 * the UTF-8 bytes of the key string, then cut the result at the salt.
 */
package app.auth.vault

import android.annotation.SuppressLint
import android.util.Base64
import android.util.Log
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Decrypts Base64-encoded, DES-encrypted strings and keeps only the text before the salt.
 */
@SuppressLint("GetInstance")
class DesStringCipher(private val key: String, private val salt: String) {

    fun decryptWithoutSalt(data: String?): String {
        // A null input or a failed decryption gives an empty string. Otherwise the result is the
        // decrypted text up to the first occurrence of the salt.
        return decrypt(key, data)?.let { it.substring(0, it.indexOf(salt)) } ?: ""
    }

    /**
     * Returns null when the key or data is null. Any exception is logged under the Encryption tag
     * and also gives null, never a throw.
     */
    private fun decrypt(key: String?, data: String?): String? {
        if (key != null && data != null) {
            try {
                val decodedValue = Base64.decode(data, mode)
                val keySpec = DESKeySpec(key.toByteArray(Charset.forName(charsetName)))
                val keyFactory = SecretKeyFactory.getInstance(algorithm)
                val secretKey = keyFactory.generateSecret(keySpec)

                val dcipher = Cipher.getInstance(algorithm)
                dcipher.init(Cipher.DECRYPT_MODE, secretKey)
                val decryptedValue = dcipher.doFinal(decodedValue)

                return String(decryptedValue, Charsets.UTF_8)
            } catch (exception: Exception) {
                Log.e("Encryption", exception.toString())
            }
        }

        return null
    }

    private val charsetName = "UTF8"
    private val algorithm = "DES"
    /**
     * Base64.DEFAULT tolerates line breaks in the encoded input.
     */
    private var mode = Base64.DEFAULT

    companion object
}
