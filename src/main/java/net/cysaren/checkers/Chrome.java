/*
 * Opens a system file picker for page file inputs, storing the pending callback in act.fileCb
 * under request code 42.
 */
package net.cysaren.checkers;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class Chrome extends WebChromeClient {
  private final MainActivity act;

  public Chrome(final MainActivity act) {
    this.act = act;
  }

  @Override
  public boolean onShowFileChooser(
      final WebView view, final ValueCallback<Uri[]> cb, final FileChooserParams params) {
    // An earlier unanswered callback gets null first, so that page is not left waiting.
    if (act.fileCb != null) act.fileCb.onReceiveValue(null);
    act.fileCb = cb;
    try {
      act.startActivityForResult(params.createIntent(), 42);
      return true;
    } catch (Exception e) {
      act.fileCb = null;
      return false;
    }
  }
}
