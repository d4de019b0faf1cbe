/*
 * Splits a link into an optional base URL and a relative part. The relative part is exposed as
 * indexed segments and as a query map, both built once at construction.
 */
package uk.co.valroro.disciple.core.deeplink

sealed class DeepLinkPath(val relativeUrl: String?) {

    companion object {
        fun parse(url: String?) =
                if(url.isHttp()) {
                    val relativePathIndex = if(url != null) url.findAnyOf(listOf("/"), url.indexOf("//") + 2)?.first else null
                    val baseUrl = if (relativePathIndex != null) url!!.substring(0, relativePathIndex) else url ?: ""
                    val relativeUrl = if(relativePathIndex != null && relativePathIndex < url!!.length) url.substring(relativePathIndex) else ""
                    Absolute(baseUrl, relativeUrl)
                } else
                    Relative(url)

        private fun String?.isHttp() = this?.startsWith("http://") == true || this?.startsWith("https://") == true
    }

    val params = relativeUrl?.dropLeading("/")?.split("/", "?") ?: emptyList()

    /**
     * With no '?', indexOf gives -1, so the substring starts at 0 and the whole relative URL is
     * split.
     */
    private val queryParams = relativeUrl?.substring(relativeUrl.indexOf("?") + 1)?.dropLeading("/")?.split("/") ?: emptyList()

    // each query part is read as "key=value"; a missing key or value becomes null
    val queryMap = queryParams.map {
        // Parts are split on '/', not '&'. Through toMap, a later duplicate key replaces an
        // earlier one.
        val param = it.split("=")
        param.getOrNull(0) to param.getOrNull(1)
    }.toMap()

    class Relative(relativeUrl: String?): DeepLinkPath(relativeUrl) {
        override fun toString() = relativeUrl ?: ""
    }

    class Absolute(val baseUrl: String, relativeUrl: String?): DeepLinkPath(relativeUrl) {
        override fun toString() = baseUrl + relativeUrl
    }

    /**
     * Indexes at or past the end give null, so callers can probe optional segments.
     */
    fun safeParam(index: Int) = if (index < params.size) params[index] else null

    fun safeParamNoQuery(index: Int) = safeParam(index)?.let{ if(it.indexOf("?") != -1) it.substring(0, it.indexOf("?")) else it }

    fun safeIntParam(index: Int) = safeParam(index)?.toIntOrNull()

    fun safeLongParam(index: Int) = safeParam(index)?.toLongOrNull()
}
