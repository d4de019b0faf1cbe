package video

import android.content.Context
import cache.CacheProxy

/** The video cache under the name the application module and its factories provide it by. */
class VideoSource(context: Context) : CacheProxy(context)
