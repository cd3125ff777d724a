/*
 * A Glide app module that lets Glide load images directly from Firebase Storage references.
 */
package it.pritavik.silcamykeys;

import android.content.Context;

import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public final class SilcaGlideApp extends AppGlideModule {

  /**
   * Registers a model loader that streams Firebase Storage references.
   * */
  @Override
  public void registerComponents(Context context, Glide glide, com.bumptech.glide.Registry registry) {
    // append adds the Firebase loader after those already registered, turning a StorageReference
    // model into an InputStream that Glide then decodes.
    super.registerComponents(context, glide, registry);
    // Register an image loader
    registry.append(StorageReference.class,
            InputStream.class,
            new com.firebase.ui.storage.images.FirebaseImageLoader.Factory());
  }
}
