/*
 * Resolves ColorStateList and Drawable resources for a Context. On API 23 and later,
 * getColorStateList defers to the framework. Below that, it looks in a per-Context cache, then
 * inflates the XML itself, and falls back to ContextCompat when the resource is a plain color or
 * inflation fails. The cache is a WeakHashMap from Context to a SparseArray keyed by resource id,
 * guarded by cacheLock. Each entry is tagged with the Configuration it was built under, so a later
 * configuration change invalidates it.
 */
package resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.res.ColorStateListInflaterCompat;

import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

/**
 * Silences lint for restricted library APIs such as ResourceManagerInternal in getDrawable.
 */
@SuppressLint("RestrictedAPI")
public final class ResourceLoader {

    private static final String LOG_TAG = "AppCompatResources";

    /**
     * Holds one reusable TypedValue per thread, so isColorResource can run on several threads
     * without allocating on each call.
     */
    public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<>();

    /**
     * Weak keys let a Context be collected along with its cached lists; the map is not
     * synchronized itself, so every access holds cacheLock.
     */
    public static final WeakHashMap<Context, SparseArray<CachedColorStateList>> colorStateListCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(final Context context, final int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        final ColorStateList tint = getCachedColorStateList(context, resId);
        if (tint != null) {
            return tint;
        }

        final ColorStateList inflatedTint = inflateColorStateList(context, resId);
        // Null means the id holds a plain color value or the XML failed to parse; the framework
        // then handles it, and nothing is cached.
        if (inflatedTint == null) {
            return ContextCompat.getColorStateList(context, resId);
        }
        addColorStateListToCache(context, resId, inflatedTint);
        return inflatedTint;
    }

    public static TypedValue getTypedValue() {
        TypedValue tv = typedValueHolder.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueHolder.set(tv);
        }
        return tv;
    }

    public static void addColorStateListToCache(final Context context, final int resId, final ColorStateList value) {
        synchronized (cacheLock) {
            SparseArray<CachedColorStateList> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // Entries are keyed by resId, so a second add for the same id replaces the earlier
            // one; the configuration captured here is what later lookups compare against.
            entries.append(resId, new CachedColorStateList(value, context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList getCachedColorStateList(final Context context, final int resId) {
        synchronized (cacheLock) {
            final SparseArray<CachedColorStateList> entries = colorStateListCache.get(context);
            if (entries == null || entries.size() <= 0) {
                return null;
            }
            final CachedColorStateList entry = entries.get(resId);
            if (entry == null) {
                return null;
            }
            // Example: a list cached in portrait and read after rotating to landscape fails this
            // equals check, so it is removed, and the null return sends the caller back to inflate
            // and re-cache it.
            if (entry.configuration.equals(context.getResources().getConfiguration())) {
                return entry.colorStateList;
            }
            // Stale entry from another configuration
            entries.remove(resId);
        }
        return null;
    }

    public static class CachedColorStateList {

        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public CachedColorStateList(final ColorStateList colorStateList, final Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    public static ColorStateList inflateColorStateList(final Context context, final int resId) {
        // Plain color values have no XML to parse, so returning null here hands them to
        // ContextCompat.
        if (isColorResource(context, resId)) {
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    public static boolean isColorResource(final Context context, final int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();
        // Passing true for resolveRefs follows references, so an id that points at another color
        // resource is judged by its final value.
        r.getValue(resId, value, true);
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    public static Drawable getDrawable(final Context context, final int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
