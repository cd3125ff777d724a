package it.pritavik.silcamykeys;

import android.content.Context;

import com.google.firebase.storage.l_2;

import g.c.a.e_2;
import g.c.a.q.a;

import java.io.InputStream;

public final class SilcaGlideApp extends a {

  /**
   * Registers a model loader that streams Firebase Storage references.
   * */
  @Override
  public void a(Context context, e_2 glide, g.c.a.j_2 registry) {
    super.a(context, glide, registry);
    // Register an image loader
    registry.a(l_2.class,
            InputStream.class,
            new g.e.a.b.a.a.a_2());
  }
}
