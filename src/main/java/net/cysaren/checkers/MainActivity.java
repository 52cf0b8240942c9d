/*
 * The one screen: a WebView on the start page, joined to Bridge, Client, Chrome and BackCb.
 */
package net.cysaren.checkers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.window.OnBackInvokedDispatcher;

/**
 * Back presses step through the WebView's history first and finish the activity only when there is
 * no page left to go back to; the test drives this path.
 */
public class MainActivity extends Activity {
  /**
   * Holds the page's pending file-picker callback until the picker result arrives; it is null when
   * no pick is waiting.
   */
  ValueCallback<Uri[]> fileCb;
  private WebView web;

  @Override
  protected void onCreate(final Bundle state) {
    super.onCreate(state);
    web = new WebView(this);
    web.getSettings().setJavaScriptEnabled(true);
    web.addJavascriptInterface(new Bridge(this), "Android");
    web.setWebViewClient(new Client(this));
    web.setWebChromeClient(new Chrome(this));
    setContentView(web);
    getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
        OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackCb(this));
    // The test shows that the Client answers this address from the app's own assets rather than
    // the network.
    web.loadUrl("https://appassets.androidplatform.net/index.html");
  }

  @Override
  protected void onActivityResult(final int req, final int res, final Intent data) {
    // Only results for request code 42 are handled, and only while a callback is waiting; any
    // other result is ignored.
    if (req != 42 || fileCb == null) return;
    // A cancelled pick or missing data gives null, so the page gets null rather than an empty
    // array.
    final var uri = res == RESULT_OK && data != null ? data.getData() : null;
    fileCb.onReceiveValue(uri == null ? null : new Uri[] {uri});
    // Clearing the callback means a later result with no new pick is dropped by the check above,
    // so the same callback is never answered twice.
    fileCb = null;
  }

  void handleBack() {
    if (web.canGoBack()) web.goBack();
    else finish();
  }

  void doShare(final String title) {
    final var send = new Intent(Intent.ACTION_SEND).setType("text/plain");
    // The text goes in EXTRA_TEXT, and the chooser is shown with no title.
    startActivity(Intent.createChooser(send.putExtra(Intent.EXTRA_TEXT, title), null));
  }

  void doCopy(final String text) {
    getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, text));
  }

  void doOpen(final String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
