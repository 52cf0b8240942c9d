/*
 * Launches MainActivity under Robolectric and drives each job through its WebView's parts.
 */
package net.cysaren.checkers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String START = "https://appassets.androidplatform.net/index.html";
  private static final String OUT = "https://example.org/";
  private MainActivity act;
  private ShadowWebView web;
  private WebViewClient client;
  private Bridge bridge;

  @Before
  public void launch() {
    // Back callbacks registered with the dispatcher are only used when the app enables them, so
    // this must be set before launch.
    RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
    act = Robolectric.setupActivity(MainActivity.class);
    // The activity's content view is the WebView itself, so its shadow exposes the clients and
    // interfaces attached in onCreate.
    web = shadowOf((WebView) shadowOf(act).getContentView());
    client = web.getWebViewClient();
    bridge = (Bridge) web.getJavascriptInterface("Android");
  }

  private static WebResourceRequest req(final String url) {
    // The proxy answers every method call with the parsed Uri, so only getUrl gives a meaningful
    // value.
    return (WebResourceRequest) Proxy.newProxyInstance(Uri.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
  }

  @Test
  public void servesStartPageFromAssets() throws Exception {
    assertEquals(START, web.getLastLoadedUrl());
    assertEquals("android", bridge.platform());
    // The start address is answered locally as an HTML page whose markup starts a Checkers title.
    final var page = client.shouldInterceptRequest(null, req(START));
    assertEquals("text/html", page.getMimeType());
    assertTrue(new String(page.getData().readAllBytes()).contains("<title>Checkers"));
    // A longer path on the same host and the same file name on another host both fall through with
    // null.
    assertNull(client.shouldInterceptRequest(null, req(START + ".x")));
    assertNull(client.shouldInterceptRequest(null, req(OUT + "index.html")));
  }

  @Test
  public void opensLinksAndUrlsOutside() {
    // The start page stays inside the WebView, so overriding returns false and nothing is
    // launched.
    assertFalse(client.shouldOverrideUrlLoading(null, req(START)));
    final var view = new Intent(Intent.ACTION_VIEW, Uri.parse(OUT));
    // A foreign address is claimed by the client and opened outside as a VIEW intent; filterEquals
    // compares action and data but not extras.
    assertTrue(client.shouldOverrideUrlLoading(null, req(OUT)));
    assertTrue(view.filterEquals(shadowOf(act).getNextStartedActivity()));
    bridge.openUrl(OUT);
    assertTrue(view.filterEquals(shadowOf(act).getNextStartedActivity()));
  }

  @Test
  public void sharesText() {
    bridge.share("Checkers");
    // The started activity is the chooser, and the real SEND intent is carried inside it as
    // EXTRA_INTENT.
    final Intent send =
        shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("Checkers", send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void copiesText() {
    bridge.copy("move");
    final var clip = act.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0);
    assertEquals("move", clip.getText());
  }

  @Test
  public void vibrates() {
    bridge.vibrate(50);
    // The shadow vibrator records the duration of the last vibration, so 50 ms must pass through
    // unchanged.
    assertEquals(50, shadowOf(act.getSystemService(Vibrator.class)).getMilliseconds());
  }

  @Test
  public void exits() {
    bridge.exitApp();
    assertTrue(act.isFinishing());
  }

  @Test
  public void backGoesBackThenFinishes() {
    // The callback registered in onCreate is the top entry of the window's dispatcher, so invoking
    // it acts like a back press.
    final var back = act.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
    web.setCanGoBack(true);
    back.getTopCallback().onBackInvoked();
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(act.isFinishing());
    web.setCanGoBack(false);
    back.getTopCallback().onBackInvoked();
    assertTrue(act.isFinishing());
  }

  @Test
  public void pickerHandsFileOrNullToPage() {
    final var chrome = web.getWebChromeClient();
    final var got = new ArrayList<Uri[]>();
    final var file = Uri.parse("content://files/board");
    // Tracing it: the second open, made while the first is still pending, answers the first
    // callback with null; the OK result then delivers the file to the second; after the third
    // open, the cancel with no data yields null.
    assertTrue(chrome.onShowFileChooser(null, got::add, params));
    chrome.onShowFileChooser(null, got::add, params);
    final var pick = shadowOf(act).getNextStartedActivityForResult();
    shadowOf(act).receiveResult(pick.intent, MainActivity.RESULT_OK, new Intent().setData(file));
    chrome.onShowFileChooser(null, got::add, params);
    // The intent from the earlier pick is reused to route this result, and null data exercises the
    // activity's null path.
    shadowOf(act).receiveResult(pick.intent, MainActivity.RESULT_CANCELED, null);
    assertArrayEquals(new Uri[][] {null, {file}, null}, got.toArray());
  }

  /**
   * Only createIntent matters here, since it supplies the GET_CONTENT intent that the picker
   * starts.
   */
  private final FileChooserParams params = new FileChooserParams() {
    public int getMode() { return MODE_OPEN; }
    public String[] getAcceptTypes() { return null; }
    public boolean isCaptureEnabled() { return false; }
    public CharSequence getTitle() { return null; }
    public String getFilenameHint() { return null; }
    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
  };
}
