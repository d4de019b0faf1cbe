/*
 * Configures Glide when it starts by capping its in-memory resource cache, and registers no extra
 * components.
 */
package uk.co.valroro.application;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class DiscipleGlideModule implements GlideModule {
  @Override
  public void applyOptions(final Context context, final GlideBuilder builder) {
    int MEGABYTES = 1024 * 1024;
    // LruResourceCache is sized in bytes, so 1 * 1,048,576 caps it at one megabyte and evicts the
    // least recently used resources past that.
    builder.setMemoryCache(new LruResourceCache(1 * MEGABYTES));
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {

  }
}
