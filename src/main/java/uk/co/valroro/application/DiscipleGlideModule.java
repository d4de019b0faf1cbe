package uk.co.valroro.application;

import android.content.Context;

import g.d.a.d_2;
import g.d.a.o.n.a0.h_2;
import g.d.a.q.c;

public class DiscipleGlideModule implements c {
  @Override
  public void a(final Context context, final d_2 builder) {
    int MEGABYTES = 1024 * 1024;
    // Caps the in-memory cache at one megabyte, 1 * 1024 * 1024 = 1048576 bytes.
    builder.b(new h_2(1 * MEGABYTES));
  }

  /**
   * Left empty, so no components are registered here.
   */
  @Override
  public void b(Context context, g.d.a.c glide, g.d.a.h_2 registry) {

  }
}
