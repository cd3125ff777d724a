/*
 * Writes tagged warnings to the Android log, each message preceded by a prefix. The prefix is the
 * given messagePrefix or, when that is null, the simple class name of the first stack frame that
 * is not a system or Logger frame. The no-argument constructor uses the tag "tensorflow" and this
 * derived prefix.
 */
package it.pritavik.silcamykeys.vision;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class Logger {

  private static final Set<String> IGNORED_CLASSES = new HashSet<>(3);

  static {
    IGNORED_CLASSES.add("dalvik.system.VMStack");
    IGNORED_CLASSES.add("java.lang.Thread");
    // The logger's own name is skipped so the derived prefix names whoever created the logger, not
    // Logger itself.
    IGNORED_CLASSES.add(Logger.class.getCanonicalName());
  }

  private final String prefix;
  private final String tag;
  // Minimum priority that is logged regardless of Log.isLoggable.
  private int minLevel = Log.DEBUG;

  public Logger() {
    this("tensorflow", null);
  }

  public Logger(final String tag, final String messagePrefix) {
    this.tag = tag;
    String prefixInner = (messagePrefix == null) ? getCallerTag() : messagePrefix;
    // An empty prefix stays empty, so no stray ": " appears before messages.
    this.prefix = prefixInner.length() > 0 ? prefixInner + ": " : prefixInner;
  }

  // Simple name of the first class on the stack that is neither a system frame nor the logger.
  private static String getCallerTag() {
    final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    for (final StackTraceElement element : stackTrace) {
      String cname = element.getClassName();
      if (!IGNORED_CLASSES.contains(cname)) {
        String[] tokens = cname.split("\\.");
        return tokens[tokens.length - 1];
      }
    }
    // Fallback when every stack frame is ignored.
    return Logger.class.getSimpleName();
  }

  private String formatMessage(final String template, final Object... args) {
    // String.format runs only when arguments are given, so w("50%") prints as is, while w("%d
    // keys", 3) with prefix "Foo: " gives "Foo: 3 keys".
    return prefix + (args.length > 0 ? String.format(template, args) : template);
  }



  public void w(final String template, final Object... args) {
    if (isLoggable(Log.WARN)) {
      Log.w(tag, formatMessage(template, args));
    }
  }


  public boolean isLoggable(final int priority) {
    // With minLevel at DEBUG, WARN always passes; lower levels depend on the tag's log property.
    return priority >= minLevel || Log.isLoggable(tag, priority);
  }

}
