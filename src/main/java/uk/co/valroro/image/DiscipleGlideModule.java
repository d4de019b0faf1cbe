/*
 * Glide setup for the app. It caps the in-memory cache at 1 MB and adds an SVG path in which an
 * InputStream is decoded to a String and that String is transcoded to a Picture.
 */
package uk.co.valroro.image;

import android.content.Context;
import android.graphics.Picture;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import app.image.SvgTranscoder;
import app.image.SvgDecoder;

public class DiscipleGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int memoryCacheSizeBytes = 1024 * 1024; // 1 MB
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide does not read modules declared in the manifest, so only this
        // module's setup applies.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry
                .register(String.class, Picture.class,  new SvgTranscoder())
                .append(InputStream.class, String.class, new SvgDecoder());
    }
}
