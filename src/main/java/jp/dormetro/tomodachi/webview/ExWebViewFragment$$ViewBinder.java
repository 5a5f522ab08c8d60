/*
 * Fills ExWebViewFragment's four bound view fields from an inflated layout, and clears them again.
 * bind() looks up each id in source through the ButterKnife finder, which requires the view to
 * exist and casts it to the field's type. unbind() sets all four fields to null, so the fragment
 * must bind again before it uses them.
 */
package jp.dormetro.tomodachi.webview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class ExWebViewFragment$$ViewBinder<T extends jp.dormetro.tomodachi.webview.ExWebViewFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.webView = (ExWebView) finder.castView(
                (View) finder.findRequiredView(source, R.id.webview, "field 'webView'"),
                R.id.webview, "field 'webView'");
        target.progressBar = (ProgressBar) finder.castView(
                (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"),
                R.id.progressBar, "field 'progressBar'");
        target.downloadProgressBar = (ProgressBar) finder.castView(
                (View) finder.findRequiredView(source, R.id.downloadProgressBar, "field 'downloadProgressBar'"),
                R.id.downloadProgressBar, "field 'downloadProgressBar'");
        target.downloadLayout = (RelativeLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.downloadLayout, "field 'downloadLayout'"),
                R.id.downloadLayout, "field 'downloadLayout'");

    }

    @Override
    public void unbind(final T target) {
        target.webView = null;
        target.progressBar = null;
        target.downloadProgressBar = null;
        target.downloadLayout = null;
    }
}
