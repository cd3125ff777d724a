package it.pritavik.silcamykeys;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import io.fotoapparat.Fotoapparat;

import it.pritavik.silcamykeys.server.StandInServer;

import org.junit.rules.ExternalResource;

/**
 * One app run per test: the stand-in server is up, and the stand-ins start empty again afterwards
 * (Robolectric keeps static state between tests).
 */
public class StandIns extends ExternalResource {

  @Override
  protected void before() {
    StandInServer.start();
  }

  @Override
  protected void after() {
    StandInServer.reset();
    FirebaseDatabase.reset();
    FirebaseAuth.resetForTests();
    FirebaseJobDispatcher.resetForTests();
    Fotoapparat.setNextPicture(null);
    enableButterKnifeClicks();
    forgetFileProviderRoots();
  }

  /**
   * ButterKnife's click debounce turns clicks on again by a post to the main looper; a test that
   * ends right after a click leaves that post to be dropped, and every later click is ignored.
   */
  private static void enableButterKnifeClicks() {
    try {
      java.lang.reflect.Field enabled =
          butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
      enabled.setAccessible(true);
      enabled.setBoolean(null, true);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * FileProvider keeps each authority's roots in a static map; a new test has new app folders, so
   * the old roots would refuse its files.
   */
  private static void forgetFileProviderRoots() {
    try {
      java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
      cache.setAccessible(true);
      synchronized (cache.get(null)) {
        ((java.util.Map<?, ?>) cache.get(null)).clear();
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
