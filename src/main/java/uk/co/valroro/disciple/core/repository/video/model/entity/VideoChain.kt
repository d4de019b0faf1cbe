/*
 * Ordered, iterable sequence of videos built from varargs.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity


class VideoChain(vararg var _videosArg: Video) : Iterable<Video> {

    /**
     * toList copies the array, so later reassigning _videosArg or changing its elements leaves the
     * chain unchanged.
     */
    val videos: List<Video> = _videosArg.toList()

    override fun iterator(): Iterator<Video> {
        return object : Iterator<Video> {

            /**
             * Each iterator() call gets its own cursor, so separate passes over the chain don't
             * interfere.
             */
            var ptr = 0

            override fun hasNext() : Boolean {
                return ptr < videos.size
            }

            override fun next(): Video {
                return videos[ptr++]
            }
        }
    }
}
