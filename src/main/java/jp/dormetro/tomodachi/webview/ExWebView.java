/*
 * A WebView whose back navigation skips a history entry that repeats the current URL, whose
 * loadData() percent-encodes its content before handing it on, and whose hardware Back key walks
 * page history before falling back to default key handling. Two reflected no-argument handles for
 * onPause and onResume are looked up once when the class loads, for callers to invoke on an
 * instance.
 */
package jp.dormetro.tomodachi.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

public class ExWebView extends WebView {
    /**
     * Each handle is null when findMethod() cannot look the method up.
     */
    static final Method pauseMethod = findMethod("onPause");
    static final Method resumeMethod = findMethod("onResume");

    public ExWebView(final Context context) {
        super(context);
    }

    public ExWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * getMethod() finds public methods, inherited ones included; on a lookup failure the trace is
     * printed and null is returned.
     */
    private static Method findMethod(final String name) {
        try {
            return ExWebView.class.getMethod(name);
        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void goBack() {
        final WebBackForwardList historyList = copyBackForwardList();
        // For history A, B, B with the current index at 2, prev is B, which matches the current
        // URL. canGoBackOrForward(-2) is true, so the view jumps straight to A.
        final WebHistoryItem prev = historyList.getItemAtIndex(historyList.getCurrentIndex() - 1);
        // Skip a history entry that only repeats the current URL.
        if (prev != null && getUrl().equals(prev.getUrl())
                && canGoBackOrForward(-2)) {
            goBackOrForward(-2);
        } else {
            super.goBack();
        }
    }

    @Override
    public void loadData(final String data, final String mimeType, final String encoding) {
        try {
            // The data is percent-encoded with the given charset first (a space as %20, not the
            // form encoding's +); an unsupported charset name loads nothing and only prints the trace.
            super.loadData(URLEncoder.encode(data, encoding).replace("+", "%20"), mimeType, encoding);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
