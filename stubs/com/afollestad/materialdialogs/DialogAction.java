/*
 * Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs.DialogAction), which is not
 * served here. Working replacement: names the button a SingleButtonCallback is called for. The
 * dialog tags each of its buttons with the matching value (view.getTag()).
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
  POSITIVE,
  NEUTRAL,
  NEGATIVE
}
