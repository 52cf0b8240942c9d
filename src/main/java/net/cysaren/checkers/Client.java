/*
 * Serves requests for the appassets host from the app's assets, opening the file named by the URL
 * path and typing it by extension. Links to any other host go to the activity's doOpen instead of
 * loading in the WebView.
 */
package net.cysaren.checkers;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Client extends WebViewClient {
  private final MainActivity act;

  public Client(final MainActivity act) {
    this.act = act;
  }

  public static boolean isLocal(final Uri uri) {
    return "appassets.androidplatform.net".equals(uri.getHost());
  }

  /**
   * Matching is by suffix and case-sensitive, so "img/a.PNG" falls through to
   * application/octet-stream.
   */
  public static String mime(final String path) {
    if (path.endsWith(".html")) return "text/html";
    if (path.endsWith(".js")) return "text/javascript";
    if (path.endsWith(".css")) return "text/css";
    if (path.endsWith(".png")) return "image/png";
    if (path.endsWith(".woff2")) return "font/woff2";
    if (path.endsWith(".svg")) return "image/svg+xml";
    if (path.endsWith(".json")) return "application/json";
    if (path.endsWith(".jpg")) return "image/jpeg";
    if (path.endsWith(".webp")) return "image/webp";
    return "application/octet-stream";
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(
      final WebView v, final WebResourceRequest req) {
    final var uri = req.getUrl();
    if (!isLocal(uri)) return null;
    final var urlPath = uri.getPath();
    if (urlPath == null) return null;
    // Drops the leading slash, so "/index.html" becomes the asset name "index.html".
    final var path = urlPath.substring(1);
    try {
      final var stream = act.getAssets().open(path);
      return new WebResourceResponse(mime(path), "UTF-8", stream);
    } catch (Exception e) {
      // Returning null lets the WebView handle the request itself rather than serving a missing or
      // unreadable asset here.
      return null;
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView v, final WebResourceRequest req) {
    final var uri = req.getUrl();
    if (isLocal(uri)) return false;
    act.doOpen(uri.toString());
    return true;
  }
}
