/*
 * Part of the host that runs the app (stubs/host), not of the app: the phone's WebView. Robolectric's
 * WebView loads nothing and calls back no client. Like a phone's, this one keeps the history, reads
 * the page from the server, and tells the app's WebViewClient about each load after the call that
 * asked for it; a tap on a link first asks the client's shouldOverrideUrlLoading.
 */
package apphost;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

    @RealObject
    private WebView real;
    private String html = "";

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        pushEntryToHistory(url);
        loaded();
    }

    @Implementation
    protected void reload() {
        super.reload();
        loaded();
    }

    @Implementation
    protected void goBack() {
        super.goBack();
        loaded();
    }

    @Implementation
    protected void goForward() {
        super.goForward();
        loaded();
    }

    /** Like a phone's, it takes a null bundle and restores nothing. */
    @Implementation
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }

    @Implementation
    protected String getTitle() {
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
        return m.find() ? m.group(1) : getUrl();
    }

    /** The page's links, text to address. */
    Map<String, String> links() {
        Map<String, String> links = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(html);
        while (m.find()) {
            links.put(m.group(2), URI.create(getUrl()).resolve(m.group(1)).toString());
        }
        return links;
    }

    /** A finger on the link with this text: the app's client may keep it, else the view follows it. */
    public void tapLink(String text) {
        String url = links().get(text);
        if (url == null) {
            throw new AssertionError("no link '" + text + "' on " + getUrl());
        }
        WebViewClient client = getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(real, url)) {
            loadUrl(url);
        }
    }

    private void loaded() {
        String url = getUrl();
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) {
                return;
            }
            client.onPageStarted(real, url, null);
            html = fetch(url);
            client.doUpdateVisitedHistory(real, url, false);
            client.onPageFinished(real, url);
        });
    }

    /** The page, or nothing when the phone has no network or the page cannot be read. */
    private String fetch(String url) {
        ConnectivityManager network = real.getContext().getSystemService(ConnectivityManager.class);
        if (network.getActiveNetworkInfo() == null || !url.startsWith("http")) {
            return "";
        }
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
