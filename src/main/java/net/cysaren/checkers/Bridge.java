/*
 * Exposes methods to page JavaScript. Share, copy, openUrl and exitApp are wrapped in a Task and
 * posted to the activity's UI thread with a numeric op code. Vibrate instead runs directly on the
 * calling thread and ignores any failure.
 */
package net.cysaren.checkers;

import android.os.Vibrator;
import android.webkit.JavascriptInterface;

public class Bridge {
  private final MainActivity act;

  public Bridge(final MainActivity act) {
    this.act = act;
  }

  @JavascriptInterface
  public String platform() {
    return "android";
  }

  @JavascriptInterface
  public void share(final String title) {
    post(0, title);
  }

  @JavascriptInterface
  public void copy(final String text) {
    post(1, text);
  }

  @JavascriptInterface
  public void vibrate(final int ms) {
    try {
      final var v = act.getSystemService(Vibrator.class);
      if (v != null) v.vibrate(ms);
    } catch (Exception e) {
    }
  }

  @JavascriptInterface
  public void openUrl(final String url) {
    post(2, url);
  }

  @JavascriptInterface
  public void exitApp() {
    post(3, null);
  }

  /**
   * The op number picks the action in Task.run, so these codes and that if-chain must change
   * together.
   */
  private void post(final int op, final String arg) {
    act.runOnUiThread(new Task(act, op, arg));
  }
}
