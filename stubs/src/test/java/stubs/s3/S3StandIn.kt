/*
 * A stand-in for Amazon S3, for tests and the start: the object calls of the app's uploader
 * (app/upload2/S3MediaUploader, through AmazonS3Client and TransferUtility), path-style on the JDK's
 * HttpServer at 127.0.0.1 (a free port), with the objects in memory. PUT stores an object (its body
 * plain or aws-chunked, as the SDK signs a stream) under bucket and key and answers the MD5 ETag the
 * SDK checks; it takes only session credentials that were issued for the key's prefix (the REST
 * stand-in issues them at POST /api/v1/federated_credentials). GET and HEAD serve an object back to
 * anyone, as a public bucket does. The app reaches it through ServerConfig.S3_ENDPOINT_OVERRIDE.
 */
package stubs.s3

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID

class S3Object(val contentType: String, val bytes: ByteArray)

/** Session credentials that let their holder write under [keyPrefix] of [bucket] until [expiration]. */
class S3Credentials(val bucket: String, val keyPrefix: String, val expiration: Instant) {
    val accessKeyId = "ASIA" + UUID.randomUUID().toString().replace("-", "").take(16).uppercase()
    val secretAccessKey = UUID.randomUUID().toString()
    val sessionToken = UUID.randomUUID().toString()
}

class S3StandIn : Closeable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val issued = mutableMapOf<String, S3Credentials>()

    /** The objects by "bucket/key". */
    val objects = mutableMapOf<String, S3Object>()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { exchange -> synchronized(this) { answer(exchange) } }
        http.start()
    }

    override fun close() = http.stop(0)

    fun issue(bucket: String, keyPrefix: String): S3Credentials = synchronized(this) {
        S3Credentials(bucket, keyPrefix, Instant.now().plusSeconds(3600)).also { issued[it.accessKeyId] = it }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trimStart('/')
        val bucket = URLDecoder.decode(path.substringBefore('/'), "UTF-8")
        val key = path.substringAfter('/', "").split('/').joinToString("/") { URLDecoder.decode(it, "UTF-8") }
        // The query string is never read, so a PUT always stores the whole body as the object, and
        // POST or DELETE gets 405. S3 also serves multipart uploads (POST ?uploads, PUT
        // ?partNumber=) and deletes.
        when (exchange.requestMethod) {
            "PUT" -> {
                val credentials = credentials(exchange)
                // Only the key id and the session token are matched against what issue handed out.
                // Neither the signature nor x-amz-content-sha256 is checked, whereas S3 recomputes
                // both from the secret key and the body and refuses a mismatch.
                if (credentials == null || credentials.bucket != bucket || !key.startsWith(credentials.keyPrefix + "/")
                    || credentials.expiration.isBefore(Instant.now())) {
                    return error(exchange, 403, "AccessDenied", "Access Denied")
                }
                val body = exchange.requestBody.use { it.readBytes() }
                val chunked = exchange.requestHeaders.getFirst("x-amz-content-sha256")?.startsWith("STREAMING-") == true
                val bytes = if (chunked) decodeChunks(body.inputStream()) else body
                objects["$bucket/$key"] = S3Object(exchange.requestHeaders.getFirst("Content-Type") ?: "binary/octet-stream", bytes)
                exchange.responseHeaders.add("ETag", "\"" + md5(bytes) + "\"")
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            "GET", "HEAD" -> {
                val stored = objects["$bucket/$key"] ?: return error(exchange, 404, "NoSuchKey", "The specified key does not exist.")
                exchange.responseHeaders.add("Content-Type", stored.contentType)
                exchange.responseHeaders.add("ETag", "\"" + md5(stored.bytes) + "\"")
                if (exchange.requestMethod == "HEAD") {
                    exchange.responseHeaders.add("Content-Length", stored.bytes.size.toString())
                    exchange.sendResponseHeaders(200, -1)
                    exchange.close()
                } else {
                    // The whole object is always sent, without Last-Modified, and a Range header
                    // is ignored, whereas S3 answers a range with 206 and only the bytes asked
                    // for.
                    exchange.sendResponseHeaders(200, stored.bytes.size.toLong())
                    exchange.responseBody.use { it.write(stored.bytes) }
                }
            }
            else -> error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.")
        }
    }

    /** The issued credentials the request is signed with (Signature V4 or V2) and whose session token it carries. */
    private fun credentials(exchange: HttpExchange): S3Credentials? {
        val authorization = exchange.requestHeaders.getFirst("Authorization") ?: return null
        val keyId = Regex("Credential=([^/]+)/").find(authorization)?.groupValues?.get(1)
            ?: Regex("^AWS ([^:]+):").find(authorization)?.groupValues?.get(1) ?: return null
        return issued[keyId]?.takeIf { it.sessionToken == exchange.requestHeaders.getFirst("x-amz-security-token") }
    }

    /** The data of an aws-chunked body: "size-in-hex;chunk-signature=…\r\n" then the chunk and "\r\n", up to a chunk of 0. */
    private fun decodeChunks(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        while (true) {
            val header = StringBuilder()
            while (true) {
                val c = input.read()
                if (c < 0 || c == '\n'.code) break
                if (c != '\r'.code) header.append(c.toChar())
            }
            val size = header.toString().substringBefore(';').trim().toIntOrNull(16) ?: break
            if (size == 0) break
            out.write(input.readNBytes(size))
            input.readNBytes(2)
        }
        return out.toByteArray()
    }

    private fun error(exchange: HttpExchange, status: Int, code: String, message: String) {
        val bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$message</Message>" +
            "<RequestId>${UUID.randomUUID()}</RequestId></Error>").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/xml")
        if (exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        } else {
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun md5(bytes: ByteArray): String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
