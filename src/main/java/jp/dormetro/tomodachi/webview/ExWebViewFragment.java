/*
 * Hosts an ExWebView for a URL passed in the arguments, configures it, and relays navigation state
 * over the shared event bus. The inner WebViewClient sends mailto and PDF links to other apps and
 * downloads image links through DownloadManager, asking for storage permission first where needed.
 * It hands URLs outside the safe-domain list to ExternalLinkDialogFragment and loads the rest in
 * place, posting Back, Forward, Reload and Bookmark button states as it goes. Bus subscriptions
 * are live only between onResume() and onPause(). The instance is retained across configuration
 * changes, and onDestroyView() keeps the webView reference so that onDestroy() can tear it down.
 */
package jp.dormetro.tomodachi.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.a.naming.ClassNames;
import com.a.network.ConnectivityUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.bookmark.BookmarkEditFragment;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.FunctionSlotFragment;
import jp.dormetro.tomodachi.core.PairCollector;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.helpers.FilenameUtils;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.SafeDomains;

/**
 * ExWebView を使う。 戻るボタン(KEYCODE_BACK)でブラウザの戻る機能を実行し、 戻れるページが無ければ Activity
 * を終了させる。
 */
public class ExWebViewFragment extends Fragment {
    private final static String TAG = ExWebViewFragment.class.getSimpleName();

    /**
     * Keys are qualified by the class name and are used both for the arguments and for the
     * saved-state bundle.
     */
    private static final String KEY_URL = ClassNames.qualifiedNameOf(
            ExWebViewFragment.class, "URL");
    private static final String KEY_TITLE = ClassNames.qualifiedNameOf(
            ExWebViewFragment.class, "TITLE");
    private static final String KEY_SCREENKEY = ClassNames.qualifiedNameOf(
            ExWebViewFragment.class, "SCREENKEY");

    /**
     * This is the URL last loaded in place. It is the source for bookmark URLs and for saved
     * state.
     */
    private String currentUrl;
    /**
     * Set from the view's title each time a page finishes; bookmarks use it as their name.
     */
    private String pageTitle;
    /**
     * Loaded and compiled once in onCreate(); shouldOverrideUrlLoading() checks each URL against
     * it.
     */
    private List<SafeDomains> safeDomains;

    @Bind(R.id.webview) ExWebView webView;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.downloadProgressBar) ProgressBar downloadProgressBar;
    @Bind(R.id.downloadLayout) RelativeLayout downloadLayout;

    /**
     * False from each page start until that page finishes. WebViewActivity.bindButton() reads it
     * to enable the Bookmark slot.
     */
    boolean bookmarked;

    /**
     * Fragment の初期化に URL が必要なので、このメソッドで呼び出すべし
     */
    public static ExWebViewFragment newInstance(final String url) {
        final ExWebViewFragment fragment = new ExWebViewFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its fields survive configuration changes, so onCreate() runs
        // once for each fragment instance.
        setRetainInstance(true);
        currentUrl = getArguments().getString(KEY_URL);
        pageTitle = getArguments().getString(KEY_TITLE);

        safeDomains = SafeDomains.all();
        // The list must be compiled here, before shouldOverrideUrlLoading() first consults it.
        SafeDomains.compile(safeDomains);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView() has already started loading currentUrl. A saved bundle
        // replaces that load with the saved history, and the URL and title are then read from the
        // same bundle so that they match it.
        webView.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString(KEY_URL);
            pageTitle = savedInstanceState.getString(KEY_TITLE);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // The view fields are bound here; everything below uses webView, so it must follow the
        // inflate.
        ButterKnife.bind(this, view);

        // Enable javascript.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Append webview specific UA string.
        String ua = webSettings.getUserAgentString();
        // On builds where is_kindle is 1, the "Mobile " token is removed, so "… Mobile
        // Safari/537.36" becomes "… Safari/537.36".
        if (ua != null && getResources().getInteger(R.integer.is_kindle) == 1) {
            ua = ua.replaceAll("Mobile ", "");
        }
        final String webViewUA = getString(R.string.webview_ua);
        // The edited ua is applied only together with a non-empty suffix. With an empty
        // webview_ua, the default user agent stays as it is.
        if (!TextUtils.isEmpty(webViewUA)) {
            webSettings.setUserAgentString(ua + " " + webViewUA);
        }

        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The clients are attached before any load, so the first page already goes through the URL
        // routing and the progress callbacks.
        webView.setWebViewClient(new ExWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        // History, form data and cache are cleared on every view creation. A null currentUrl then
        // leaves the view empty.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
        if (progressBar != null) {
            // The bar stays hidden until onPageStarted() shows it.
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The image URL is remembered while a permission request is pending, so that
     * onRequestPermissionsResult() can download it.
     */
    String pendingDownloadUrl;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because the request asks for a single permission. A
        // denial downloads nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(pendingDownloadUrl);
        }
    }

    /**
     * Polls the active download. It is cancelled on success, on failure or in onPause().
     */
    Timer downloadTimer = null;

    final void startDownload(String url) {
        // A visible downloadLayout marks a download in progress, so a new request is ignored until
        // that layout is hidden.
        if (downloadLayout.getVisibility() != View.VISIBLE) {
            final DownloadManager downloadManager = (DownloadManager) getActivity()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription("Downloading...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            final String baseName = FilenameUtils.getBaseName(url);
            String extension;
            if (url == null) {
                extension = null;
            } else {
                final int extensionIndex = FilenameUtils.indexOfExtension(url);
                if (extensionIndex == -1) {
                    extension = "";
                } else {
                    extension = url.substring(extensionIndex + 1);
                }
            }
            // The file name is getBaseName(url) plus "." plus the text after the extension dot.
            // That text is empty when indexOfExtension() returns -1.
            String fileName = baseName + "." + extension;
            request.setDestinationUri(Uri.fromFile(new File(dir, fileName)));
            // The returned id is the only link to this download; the polling query filters on it.
            final long downloadId = downloadManager.enqueue(request);

            downloadLayout.setVisibility(View.VISIBLE);
            downloadTimer = new Timer();
            // The Timer thread polls DownloadManager every 10 ms from the start. View updates are
            // posted to the UI thread because this thread must not touch views.
            downloadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor c = downloadManager.query(q);
                    // The filter by id yields the single row for this download.
                    c.moveToFirst();
                    int bytes_downloaded = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = c
                            .getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    c.close();
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25. A size not known yet (-1) counts as 0 until the download
                    // is done.
                    final int progress = status == DownloadManager.STATUS_SUCCESSFUL ? 100
                            : bytes_total > 0 ? (bytes_downloaded * 100) / bytes_total : 0;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadProgressBar.setProgress(progress);
                            // A failed download stops polling too; the phone's download
                            // notification tells of the failure.
                            if (progress >= 100 || status == DownloadManager.STATUS_FAILED) {
                                downloadLayout.setVisibility(View.GONE);
                                if (progress >= 100) {
                                    Toast.makeText(getActivity(), "Saved successfully.", Toast.LENGTH_SHORT).show();
                                }
                                // Cancelling the Timer, not only this task, ends its thread.
                                downloadTimer.cancel();
                            }
                        }
                    });
                }
            }, 0, 10);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls all four bound view fields; webView is kept for onDestroy()'s teardown.
        final ExWebView view = webView;
        ButterKnife.unbind(this);
        webView = view;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // WebView history, URL and title share this bundle; onActivityCreated() restores all three from it.
        webView.saveState(outState);
        outState.putString(KEY_URL, currentUrl);
        outState.putString(KEY_TITLE, pageTitle);
    }

    @Subscribe
    public void onActivatedFunctionSlotClicked(final FunctionSlotFragment.LaunchIntentEvent event) {
        if (webView != null) {
            currentUrl = event.intent.getStringExtra("URL");
            webView.loadUrl(currentUrl);
        }
    }

    private final class ExWebViewClient extends WebViewClient {
        public ExWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (url.startsWith("mailto:")) {
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                view.stopLoading();
                return true;
            }
            if (url.toLowerCase().endsWith(".pdf")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                view.stopLoading();
                return true;
            }

            if (url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".jpg")
                    || url.toLowerCase().endsWith(".png")) {

                // The URL is stored before the permission check, so either branch downloads the
                // same link.
                pendingDownloadUrl = url;
                // Images are downloaded; ask for storage permission first where needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    startDownload(pendingDownloadUrl);
                }
                // Image links never load in the view, whether the download starts now or after the
                // permission answer.
                return true;
            }

            if (!SafeDomains.include(safeDomains, url)) {
                // The dialog decides what happens next; its ExternalIntentEvent reaches
                // openExternalIntent(), which opens the URL in another app.
                final ExternalLinkDialogFragment dialog = ExternalLinkDialogFragment
                        .newInstance(url);
                dialog.show(getFragmentManager(), ExternalLinkDialogFragment.class.getSimpleName());
                view.stopLoading();
                return true;
            }
            // currentUrl changes only for URLs that are accepted for loading in place.
            currentUrl = url;
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(final WebView view, final String url,
                final boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (webView != null) {
                final PairCollector pairs = new PairCollector();
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Back), webView.canGoBack()));
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Forward), webView.canGoForward()));
                Buses.Holder.bus.post(pairs);
            }
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            pageTitle = view.getTitle();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (webView != null) {
                final PairCollector pairs = new PairCollector();
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Reload), true));
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Back), webView.canGoBack()));
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Forward), webView.canGoForward()));
                Buses.Holder.bus.post(pairs);
            }

            // The flag is set before the post. getString() throws IllegalStateException when the
            // fragment is detached, and the catch drops only that post.
            bookmarked = true;
            try {
                final PairCollector pairs = new PairCollector();
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Bookmark), true));
                Buses.Holder.bus.post(pairs);
            } catch (final IllegalStateException ise) {
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getActivity() != null && !ConnectivityUtils.isConnected(getActivity())) {
                getChildFragmentManager().executePendingTransactions();
                if (getChildFragmentManager().findFragmentByTag(OfflineDialogFragment.class.getSimpleName()) == null) {
                    OfflineDialogFragment.newInstance(url,
                            getString(R.string.msg_webview_offline)).show(
                            getChildFragmentManager(), OfflineDialogFragment.class.getSimpleName());
                }
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Bookmarking is disabled while a page loads; onPageFinished() enables it again.
            bookmarked = false;
            try {
                final PairCollector pairs = new PairCollector();
                pairs.add(new Pair<String, Boolean>(getString(
                        R.string.function_slot_Bookmark), false));
                Buses.Holder.bus.post(pairs);
            } catch (final IllegalStateException ise) {
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                final String failingUrl) {
        }
    }

    public final class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
        }
    }

    @Subscribe
    public void onWarningDialogClicked(final OfflineDialogFragment.WarningDialogEvent event) {
    }

    @Subscribe
    public void onBookmarkButtonClick(final FunctionSlotFragment.BookmarkEvent event) {
        switch (event.index) {
            case 3:
                final Bookmark bookmark = new Bookmark();
                bookmark.setPlaceId("");
                bookmark.setPlaceName("");
                bookmark.setImage("");
                bookmark.setName(pageTitle);
                bookmark.setPositionText(pageTitle);
                // This requires the host activity to be a BaseFunctionSlotActivity.
                String category = ((BaseFunctionSlotActivity) getActivity()).getFunctionName();
                bookmark.setCategory(category);
                bookmark.setPc_url(currentUrl);
                bookmark.setSp_url(currentUrl);
                bookmark.setTb_url(currentUrl);
                bookmark.setZoom("");
                bookmark.setLatitude("");
                bookmark.setLongitude("");
                final Bookmark bookmarkToSave = BookmarkEditFragment.mergeWithSaved(bookmark);
                bookmarkToSave.setUpdatedAt(new Date());

                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle("Bookmark");
                dialog.setMessage("Do you want to add to bookmark？");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Save and Dismiss.
                                bookmarkToSave.save();
                                Toast.makeText(getActivity(),
                                        "Saved : " + bookmarkToSave.getName(),
                                        Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismiss.
                                dialog.dismiss();
                            }
                        });

                // show it
                dialog.show();

                break;
        }
    }

    @Subscribe
    public void onWebViewButtonClick(final FunctionSlotFragment.NavigationEvent event) {
        switch (event.action) {
            case 0: // Reload
                webView.reload();
                break;
            case 1: // Back
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case 2: // Forward
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
        }
    }

    @Subscribe
    public void openExternalIntent(final ExternalLinkDialogFragment.ExternalIntentEvent event) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.url));
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        // The view resumes before super.onResume() and bus registration; onPause() undoes these in reverse
        // order. Reflection errors are only printed.
        try {
            ExWebView.resumeMethod.invoke(webView);
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onResume();
        // Bus events are received only between here and onPause().
        Buses.Holder.bus.register(this);
        // Posting the states on resume makes the slot buttons match the history that survived the
        // pause.
        final PairCollector pairs = new PairCollector();
        pairs.add(new Pair<String, Boolean>(getString(
                R.string.function_slot_Back), webView.canGoBack()));
        pairs.add(new Pair<String, Boolean>(getString(
                R.string.function_slot_Forward), webView.canGoForward()));
        Buses.Holder.bus.post(pairs);
    }

    @Override
    public final void onPause() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadLayout.setVisibility(View.GONE);
        }
        Buses.Holder.bus.unregister(this);
        super.onPause();
        try {
            ExWebView.pauseMethod.invoke(webView);
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            final ViewGroup mContentView = (ViewGroup) webView.getParent();
            // removeAllViews() empties the whole parent, siblings of the WebView included.
            mContentView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearAnimation();
            webView.clearDisappearingChildren();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
