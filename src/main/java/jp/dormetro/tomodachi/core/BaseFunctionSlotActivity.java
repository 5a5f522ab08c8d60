/*
 * Full-screen activity base that puts a FunctionSlotFragment into the layout's slot container and
 * lets subclasses add their own fragments to the same transaction. On a fresh creation whose
 * intent carries INIT true, it also refreshes cached server data through jdeferred. Three
 * background tasks (white-list, menu, topics) each fetch a header first. Each downloads and saves
 * its full list only when the Last-Modified value differs from the one stored for that URL. The
 * done callback reads the menu task's diff, shows a change dialog or records the boot flag, and
 * posts a DiffEvent; the fail callback may show a MessageDialogFragment whose click ends the
 * activity while the subscriber registered in onResume is active. That launch may also show a
 * login notice and a monthly bookmark notice, and touches reset a shared idle-timeout handler.
 */
package jp.dormetro.tomodachi.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.MenuItemChangeDialogFragment;
import jp.dormetro.tomodachi.core.dialog.MessageDialogFragment;
import jp.dormetro.tomodachi.core.intent.IntentFactory;
import jp.dormetro.tomodachi.core.rest.ConnectivityAwareOkClient;
import jp.dormetro.tomodachi.core.rest.RestClient;
import jp.dormetro.tomodachi.core.rest.RestClientFactory;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.models.dto.MainMenuItemDiff;
import jp.dormetro.tomodachi.models.dto.SimpleProgress;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon;
import jp.dormetro.tomodachi.models.entity.LastModified;
import jp.dormetro.tomodachi.models.entity.MainMenuImage;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.entity.SafeDomains;
import jp.dormetro.tomodachi.models.entity.Topic;
import jp.dormetro.tomodachi.models.json.MainMenu;
import jp.dormetro.tomodachi.models.json.Topics;

import retrofit.client.Response;
import retrofit.RetrofitError;

/**
 * A {@link FunctionActivity} that hosts a {@link FunctionSlotFragment} and, when launched
 * for initialization, synchronizes the white-list, the menu and the topics.
 */
public abstract class BaseFunctionSlotActivity extends FunctionActivity implements FunctionSlotFragment.SlotButtonBinder {

    static final String TAG = BaseFunctionSlotActivity.class.getSimpleName();

    /**
     * Static, so one handler is shared by every instance of this class and its subclasses rather
     * than owned by a single activity.
     */
    private static Handler idleHandler;
    /**
     * Assigned in onCreate only when the layout has a functionSlotContainer, otherwise null; the
     * background tasks reach it through runOnUiThread.
     */
    FunctionSlotFragment slotFragment;

    /**
     * Set on each onCreate from the intent, with the Topics name as fallback; subclasses read it
     * directly or through getFunctionName.
     */
    protected String functionName;
    private boolean firstLaunch = true;

    /**
     * Called from onCreate to add fragments to the given transaction.
     *
     * @param savedInstanceState
     * @param transaction
     */
    protected abstract void setupFragments(final Bundle savedInstanceState, FragmentTransaction transaction);

    /**
     * When a MessageDialogFragment.ClickEvent arrives while errorDialogSubscriber is registered,
     * errorDialogClicked finishes the activity, so messages shown through here end the screen once
     * clicked.
     */
    private void showMessageDialog(final String message) {
        MessageDialogFragment.newInstance(message)
                .show(getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    /**
     * Wraps the menu diff produced by the INIT sync so it can be sent through Buses.Holder.bus.
     */
    public final class DiffEvent {
        private MainMenuItemDiff diff;

        public DiffEvent(final MainMenuItemDiff diff) {
            this.diff = diff;
        }
    }

    /**
     * Every slot button starts disabled, and only the one whose setting name equals the Bookmarks
     * function string is enabled again; e.g. a Topics slot stays disabled. The method is not
     * final, so subclasses can enable others.
     */
    @Override
    public void bindButton(final FunctionSlotSettingCommon setting, final ImageButton button) {
        button.setEnabled(false);
        if (setting.getName().equals(getString(R.string.function_slot_Bookmarks))) {
            button.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window goes full screen before any content view is set.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);

        // The extra's key is itself a string resource; a missing or empty extra falls back to the
        // Topics function name.
        functionName = getIntent().getStringExtra(
                getString(R.string.extra_key_function_name));
        if (TextUtils.isEmpty(functionName)) {
            functionName = getResources().getString(
                    R.string.function_slot_Topics);
        }

        final Context appContext = getApplicationContext();

        // The sync and the notices run only on a fresh creation; a recreation with saved state
        // goes straight to the fragment setup below, so the INIT work is not repeated.
        if (savedInstanceState == null) {
            // INIT defaults to false, so a launch without this extra makes no network calls here.
            if (getIntent().getBooleanExtra("INIT", false)) {
                // One client serves all three tasks.
                final RestClient client = RestClientFactory
                        .createDefault(appContext);

                // when() takes the three tasks in this order. done fires only after all of them
                // resolve, with results in argument order (white-list 0, menu 1, topics 2). fail
                // fires on the first rejection.
                new org.jdeferred.android.AndroidDeferredManager()
                        .when(new org.jdeferred.android.DeferredAsyncTask[]{
                                new org.jdeferred.android.DeferredAsyncTask<Void, Object, Object>() {
                                    @Override
                                    protected Object doInBackgroundSafe(Void... params) {
                                        // Header-only request. A status other than 200 ends the
                                        // task with an empty list, which still counts as a success
                                        // for done.
                                        final Response response = client
                                                .listSafeDomainsHeader();

                                        if (200 != response.getStatus()) {
                                            return Collections.emptyList();
                                        }

                                        final String url = response.getUrl();
                                        // prev is the Last-Modified value stored for this exact
                                        // URL by an earlier sync; header is the value from this
                                        // response.
                                        final String prev = LastModified
                                                .get(url);
                                        final String header = LastModified
                                                .fromHeader(response.getHeaders());

                                        // Progress uses step 1 for the header fetch and step 2 for
                                        // the outcome of each task.
                                        notify(new SimpleProgress(1, "fetch white-list header"));

                                        // The full white-list is fetched only when isModified
                                        // reports a change; otherwise the stored domains stay as
                                        // they are.
                                        if (LastModified.isModified(header,
                                                prev)) {
                                            // Each full request passes a new random UUID string,
                                            // so no two requests carry the same argument.
                                            final List<SafeDomains> lists = SafeDomains
                                                    .from(client.listSafeDomains(UUID
                                                            .randomUUID()
                                                            .toString()));
                                            // The domains are saved before the header is recorded,
                                            // so if saving throws, no header is stored and the
                                            // next INIT launch downloads again.
                                            SafeDomains.clearAndSave(lists);
                                            LastModified
                                                    .insertOrUpdate(
                                                            url,
                                                            header);

                                            notify(new SimpleProgress(2, "update white-list"));

                                            return lists;
                                        }

                                        notify(new SimpleProgress(2, "white-list not modified"));

                                        return Collections.emptyList();
                                    }
                                },
                                new org.jdeferred.android.DeferredAsyncTask<Void, Object, Object>() {
                                    @Override
                                    protected Object doInBackgroundSafe(Void... params)
                                            throws IOException {
                                        // Starts as EMPTY and is replaced only when the menu is
                                        // downloaded, so a non-200 status or an unchanged header
                                        // hands EMPTY to done.
                                        MainMenuItemDiff diff = MainMenuItemDiff.EMPTY;
                                        final Response response = client
                                                .listMenuItemsHeader();

                                        if (200 != response.getStatus()) {
                                            return diff;
                                        }

                                        final String url = response.getUrl();
                                        final String prev = LastModified
                                                .get(url);
                                        final String header = LastModified
                                                .fromHeader(response.getHeaders());

                                        notify(new SimpleProgress(1, "fetch menu header"));

                                        if (LastModified.isModified(header,
                                                prev)) {
                                            jp.dormetro.tomodachi.TomodachiApplication.picassoCache.clear();

                                            final MainMenu menu = client
                                                    .listMenuItems(UUID
                                                            .randomUUID()
                                                            .toString());
                                            // Keeps items with a non-empty name whose type is none
                                            // of VERSION1, Photos, Videos or Publications. For
                                            // example, an item named News of type Photos is
                                            // dropped, and an item with an empty name is dropped
                                            // whatever its type. The filtered list replaces the
                                            // menu's items before images and the diff are
                                            // computed.
                                            menu.setItems(Lists
                                                    .newArrayList(com.google.common.collect.Iterables
                                                            .filter(menu.getItems(),
                                                                    new Predicate() {
                                                                        @Override
                                                                        public boolean apply(final Object input) {
                                                                            final MainMenuItem item = (MainMenuItem) input;
                                                                            return !TextUtils.isEmpty(item.getName())
                                                                                    && !"VERSION1".equals(item.getType())
                                                                                    && !"Photos".equals(item.getType())
                                                                                    && !"Videos".equals(item.getType())
                                                                                    && !"Publications".equals(item.getType())
                                                                                    ;
                                                                        }
                                                                    })));

                                            menu.fetchImage(appContext);

                                            notify(new SimpleProgress(2, "update menu images"));

                                            // The diff is taken after filtering and before
                                            // MainMenuItem.clearAndSave replaces the stored items;
                                            // moving it past that call would change what storage
                                            // holds when it runs.
                                            diff = menu.difference();

                                            MainMenuItem
                                                    .clearAndSave(menu.getItems());
                                            MainMenuImage.from(menu)
                                                    .insertOrUpdate();
                                            // Slot settings are deleted whenever a new menu is
                                            // saved. refreshSlots is then queued with
                                            // runOnUiThread because this code runs on a background
                                            // thread.
                                            FunctionSlotSettingCommon.deleteAll();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Null when the layout has no functionSlotContainer.
                                                    // The runnable is posted from a background thread,
                                                    // so it runs on the UI thread only after the current
                                                    // onCreate call has returned.
                                                    if (slotFragment != null) {
                                                        slotFragment.refreshSlots();
                                                    }
                                                }
                                            });

                                            // The header is recorded last, after items, images and
                                            // slot settings are saved, so a failure partway leaves
                                            // the next launch to download again.
                                            LastModified
                                                    .insertOrUpdate(
                                                            url,
                                                            header);
                                        }

                                        notify(new SimpleProgress(2, "menu images not modified"));

                                        return diff;
                                    }
                                },
                                new org.jdeferred.android.DeferredAsyncTask<Void, Object, Object>() {
                                    @Override
                                    protected Object doInBackgroundSafe(Void... params) {
                                        // Same header-then-download pattern as the white-list
                                        // task, applied to topics.
                                        final Response response = client.listTopicsHeader();

                                        if (200 != response.getStatus()) {
                                            return Collections.emptyList();
                                        }

                                        final String url = response.getUrl();
                                        final String prev = LastModified
                                                .get(url);
                                        final String header = LastModified
                                                .fromHeader(response.getHeaders());

                                        notify(new SimpleProgress(1, "fetch topics header"));

                                        if (LastModified.isModified(header,
                                                prev)) {
                                            final List<Topic> topics = Topics
                                                    .from(client
                                                            .listTopics(UUID
                                                                    .randomUUID()
                                                                    .toString()));

                                            // Saves only topics whose type is not Photos, Videos
                                            // or Publications; e.g. a News topic is kept. The list
                                            // returned below is the unfiltered one.
                                            Topic.clearAndSave(Lists
                                                    .newArrayList(com.google.common.collect.Iterables
                                                            .filter(topics,
                                                                    new Predicate() {
                                                                        @Override
                                                                        public boolean apply(
                                                                                final Object input) {
                                                                            final Topic topic = (Topic) input;
                                                                            return !"Photos"
                                                                                    .equals(topic
                                                                                            .getType())
                                                                                    && !"Videos"
                                                                                    .equals(topic
                                                                                            .getType())
                                                                                    && !"Publications"
                                                                                    .equals(topic
                                                                                            .getType());
                                                                        }
                                                                    })));

                                            // As in the other tasks, the header is stored only
                                            // after the topics are saved.
                                            LastModified
                                                    .insertOrUpdate(
                                                            url,
                                                            header);

                                            notify(new SimpleProgress(2, "update topics"));

                                            // Refreshes the slots on the UI thread after new
                                            // topics are stored, with the same null guard as the
                                            // menu task.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (slotFragment != null) {
                                                        slotFragment.refreshSlots();
                                                    }
                                                }
                                            });

                                            return topics;
                                        }

                                        notify(new SimpleProgress(2, "topics not modified"));

                                        return Collections
                                                .emptyList();
                                    }
                                }
                        })
                        .fail(new org.jdeferred.FailCallback() {
                            // Runs for the first task that fails. The rejection is a OneReject
                            // because when() received several tasks, and getReject gives what that
                            // task's doInBackgroundSafe threw.
                            @Override
                            public void onFail(final Object rejection) {
                                // For a RetrofitError, connection-type causes are treated as recoverable. Any
                                // other cause, or any other Throwable, shows the exit message.
                                final Object rejected = ((org.jdeferred.multiple.OneReject) rejection).getReject();
                                if (rejected instanceof RetrofitError) {
                                    final RetrofitError error = (RetrofitError) rejected;

                                    final Throwable cause = error
                                            .getCause();
                                    // Connection problems (or no cause) only matter when nothing is cached
                                    if (cause instanceof ConnectivityAwareOkClient.NoConnectivityException
                                            || cause instanceof ConnectException
                                            || cause instanceof NoRouteToHostException
                                            || cause instanceof SocketException
                                            || cause instanceof SocketTimeoutException
                                            || cause instanceof UnknownHostException
                                            || cause instanceof ProtocolException
                                            || cause == null) {
                                        // For example, an UnknownHostException while 12 menu items
                                        // are cached shows nothing, and the activity keeps using
                                        // stored data. A null or empty result shows the offline
                                        // message.
                                        final List<MainMenuItem> all = MainMenuItem
                                                .all();
                                        if (all == null || all.isEmpty()) {
                                            showMessageDialog(getString(R.string.msg_error_offline));
                                        }
                                    } else {
                                        showMessageDialog(getString(R.string.msg_error_application_error_and_exit));
                                    }
                                } else if (rejected instanceof Throwable) {
                                    // Covers throwables that are not RetrofitError, e.g. an
                                    // IOException the menu task lets through.
                                    showMessageDialog(getString(R.string.msg_error_application_error_and_exit));
                                }
                            }
                        })
                        .done(new org.jdeferred.DoneCallback() {
                            @Override
                            public void onDone(final Object results) {
                                // Results keep the order in which the tasks were passed, so index
                                // 1 holds the menu task's MainMenuItemDiff. Indexes 0 and 2 are
                                // not read.
                                final org.jdeferred.multiple.MultipleResults p = (org.jdeferred.multiple.MultipleResults) results;
                                MainMenuItemDiff diff = (MainMenuItemDiff) p.get(1).getResult();

                                // When no boot screen is due, the change dialog may be shown.
                                // Otherwise only the boot flag is stored, so a launch that still
                                // shows the boot screen never shows the change dialog.
                                if (Prefs.shouldShowBootScreen(appContext) == false) {
                                    final LinkedHashSet<MainMenuItem> added = diff.getAdded();
                                    final LinkedHashSet<MainMenuItem> removed = diff.getRemoved();
                                    // && binds tighter than ||, so this reads (added non-empty) or
                                    // (removed non-empty); e.g. two added and zero removed items
                                    // still open the dialog.
                                    if (added != null && !added.isEmpty() || removed != null && !removed.isEmpty()) {
                                        MenuItemChangeDialogFragment.newInstance(added, removed)
                                                .show(getSupportFragmentManager(), MenuItemChangeDialogFragment.class.getSimpleName());
                                    }
                                } else {
                                    // commit writes synchronously on the UI thread.
                                    jp.common.android.util.prefs.PreferenceUtils.getPreferences(appContext).edit()
                                            .putBoolean(appContext.getString(R.string.sp_key_boot_app), true).commit();
                                }

                                // Posted after every successful sync, including one where the menu
                                // was unchanged and the diff is EMPTY.
                                Buses.Holder.bus.post(new DiffEvent(diff));
                            }
                        });

                // The notices below are built in the same INIT launch right after the sync starts,
                // without waiting for its result.
                final SharedPreferences prefs = jp.common.android.util.prefs.PreferenceUtils
                        .getPreferences(BaseFunctionSlotActivity.this);

                // Both notice flags are strings that default to "1", so each notice is on unless
                // another value is stored.
                String displayLoginNotice = prefs.getString(
						"DISPLAY_LOGIN_NOTICE", "1");
				String displayBookmarkNotice = prefs.getString(
						"DISPLAY_BOOKMARK_NOTICE", "1");
                // The login notice also requires the enable_bookmark_server integer resource to
                // equal exactly 1.
                if (displayLoginNotice.equals("1") && getResources().getInteger(R.integer.enable_bookmark_server) == 1) {
                    final String email = prefs.getString(
                            "EMAIL", null);
                    final String accessToken = prefs.getString(
                            "TOKEN", null);

                    // Shown when an email is stored but no access token is; OK opens the settings
                    // screen for setting_title_9, and Cancel only dismisses.
                    if (TextUtils.isEmpty(email) == false
                            && TextUtils.isEmpty(accessToken) == true) {

                        new AlertDialog.Builder(this)
                                .setMessage(
                                        getResources().getString(R.string.msg_login_notification))
                                .setPositiveButton(R.string.ok,
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // The intent is built with the application context
                                                // but started from this activity.
                                                Intent intent = IntentFactory.createSettingFragmentIntent(getApplicationContext(), R.string.setting_title_9);
                                                startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                            }
                                        }).show();
                    }

                }

                // Same resource gate as the login notice, but checked on its own, so both dialogs
                // can appear in one launch.
                if (displayBookmarkNotice.equals("1") && getResources().getInteger(R.integer.enable_bookmark_server) == 1) {

                    boolean useLogin = prefs.getBoolean(
                            "USE_LOGIN", false);

                    List<Bookmark> all = Bookmark.all();

                    // Only for users with at least one saved bookmark and USE_LOGIN false.
                    if (all.isEmpty() == false && useLogin == false) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        // Calendar.MONTH is zero-based, so in March the key is
                        // BOOKMARK_NOTICE_MONTH2. The key has no year part, so once a month's flag
                        // is true the notice stays off in that month.
                        int month = cal.get(Calendar.MONTH);
                        boolean isShowed = prefs.getBoolean(
                                "BOOKMARK_NOTICE_MONTH" + month, false);

                        if (isShowed == false) {
                            new AlertDialog.Builder(this)
                                    .setMessage(getResources().getString(R.string.msg_saving_bookmarks_notification))
                                    .setPositiveButton(R.string.ok,
                                            new android.content.DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = IntentFactory.createSettingFragmentIntent(getApplicationContext(), R.string.setting_title_3);
                                                    startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton(R.string.cancel,
                                            new android.content.DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                }
                                            }).show();

                            // The month is marked as shown as soon as the dialog appears, before
                            // the user picks OK or Cancel, so either choice counts.
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putBoolean("BOOKMARK_NOTICE_MONTH" + month, true);
                            edit.commit();
                        }
                    }

                }

            }
        }

        // Runs on every onCreate, including recreation. setupFragments must add its fragments to
        // this same transaction before transaction.commit() below.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        lockPortraitIfNeeded();

        // The layout comes from the subclass and must be set before ButterKnife.bind, which looks
        // up views in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // The slot fragment is added only if the layout has the container. On recreation, a new
        // fragment replaces whatever the container held.
        if (findViewById(R.id.functionSlotContainer) != null) {
            slotFragment = FunctionSlotFragment.newInstance();
            transaction.replace(R.id.functionSlotContainer, slotFragment);
        }

        // savedInstanceState is passed on so subclasses can tell a fresh creation from a restore.
        setupFragments(savedInstanceState, transaction);

        transaction.commit();
    }

    /**
     * Override accordingly.
     *
     * @return layout-id.
     */
    protected abstract int getLayoutId();

    public final String getFunctionName() {
        return functionName;
    }

    /**
     * Finishes the activity on any MessageDialogFragment click, whichever message was shown.
     */
    @Subscribe
    public void errorDialogClicked(MessageDialogFragment.ClickEvent event) {
        finish();
    }

    /**
     * Otto only finds subscriber methods declared on the registered object's own class, so this
     * object is registered on the bus in place of the activity and passes the event on.
     */
    private final Object errorDialogSubscriber = new Object() {
        @Subscribe
        public void errorDialogClicked(MessageDialogFragment.ClickEvent event) {
            BaseFunctionSlotActivity.this.errorDialogClicked(event);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch cancels the pending idle message and schedules a new one, so message 0 is
        // delivered only after the stored number of minutes passes with no touch.
        if (idleHandler != null) {
            idleHandler.removeCallbacksAndMessages(null); // clear

            Context ctx = getBaseContext();
            SharedPreferences prfs = jp.common.android.util.prefs.PreferenceUtils.getPreferences(ctx);
            // The delay is stored minutes times 60000 ms; e.g. the default 1 gives 60000 ms and 5
            // gives 300000 ms. The product is an int, so it stays in range only up to 35791
            // minutes.
            idleHandler.sendEmptyMessageDelayed(
                    0,
                    prfs.getInt(ctx.getString(R.string.sp_key_slideshow_invoke_at), 1) * 60 * 1000);
        }
        // The touch is always passed on; resetting the timer never consumes it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so error-dialog clicks finish the
        // activity only while it is in the foreground. The pair must stay balanced because Otto's
        // unregister throws for an object that is not registered.
        Buses.Holder.bus.unregister(errorDialogSubscriber);

        // Clearing and nulling the static handler drops any pending idle message. Later touches
        // schedule nothing until the field is set again.
        if (idleHandler != null) {
            idleHandler.removeCallbacksAndMessages(null); // clear
            idleHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Buses.Holder.bus.register(errorDialogSubscriber);
    }
}
