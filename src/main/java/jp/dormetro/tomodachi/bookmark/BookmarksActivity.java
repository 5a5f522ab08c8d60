/*
 * Browses bookmarks in two panes. The left container holds a BookmarksLeftFragment for the current
 * category and categoryId, and the right container holds a list or grid of the bookmarks loaded
 * for them in the current sort order. Callbacks from the left, folder and right fragments change
 * category, categoryId or sortOrder, then call showBookmarks to rebuild the panes. Display method
 * and sort order are read from preferences in setupFragments and saved in onDestroy. On phones a
 * navigation drawer is set up and the action bar title follows the category.
 */
package jp.dormetro.tomodachi.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapsInitializer;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.FunctionSlotFragment;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.helpers.HelpPages;
import jp.dormetro.tomodachi.helpers.PushHelper;
import jp.dormetro.tomodachi.helpers.Strings;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.settings.HelpDialogFragment;
import jp.dormetro.tomodachi.webview.WebViewActivity;

public class BookmarksActivity extends BaseFunctionSlotActivity implements BookmarksLeftFragment.OnBookmarkLeftListener,
        BookmarksMyfolderFragment.OnFolderChangedListener,
        BookmarksRightFragment.OnBookmarkActionListener {
    public enum DisplayMethod {
        LIST("LIST"),
        MAP("MAP"),
        GRID("GRID");

        String label;

        DisplayMethod(String label) {
            this.label = label;
        }

        /**
         * Matching is exact and case-sensitive, so "MAP" gives MAP and "map" gives null. Callers
         * receive null for any unmatched label.
         */
        public static DisplayMethod fromLabel(String label) {
            for (DisplayMethod m : DisplayMethod.values()) {
                if (m.label.equals(label)) {
                    return m;
                }
            }
            return null;
        }
    }

    public enum SortOrder {
        /**
         * These labels serve as the preference value, as the sort argument of the bookmark query
         * and as the string compared in onSortChanged.
         */
        DATE("Date"),
        NAME("Name");

        String label;

        SortOrder(String label) {
            this.label = label;
        }

        public static SortOrder fromLabel(String label) {
            for (SortOrder s : SortOrder.values()) {
                if (s.label.equals(label)) {
                    return s;
                }
            }
            return null;
        }
    }

    DisplayMethod displayMethod = DisplayMethod.LIST;
    SortOrder sortOrder = SortOrder.DATE;
    /**
     * The session starts in the menu category with no category id; resetToAll restores these same
     * values.
     */
    String category = Bookmark.CATEGORY_MENU;
    String categoryId = null;
    /**
     * Back stack size seen on the last change; onBackStackChanged compares against it to detect a
     * pop.
     */
    private int lastBackStackCount = 0;

    /**
     * The drawer and its toggle are assigned only on non-tablets, and every use below is guarded
     * by the same isTablet check.
     */
    private DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so
        // onActivatedFunctionSlotClicked is delivered only to a resumed activity.
        Buses.Holder.bus.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is displayed; no items are inflated in this method.
        return true;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_bookmarks;
    }

    @Override
    protected void setupFragments(Bundle savedInstanceState, FragmentTransaction transaction) {
        setContentView(R.layout.activity_bookmarks);
        ButterKnife.bind(this);
        // Initializes the Maps library with the application context before any map pane can be
        // shown.
        MapsInitializer.initialize(getApplicationContext());

        SharedPreferences preferences = jp.common.android.util.prefs.PreferenceUtils.getPreferences(this);
        String label = preferences.getString("BOOKMARKS_DISPLAY",null);
        if (label != null) {
            displayMethod = DisplayMethod.fromLabel(label);
        }
        label = preferences.getString("BOOKMARKS_SORT",null);
        if (label != null) {
            sortOrder = SortOrder.fromLabel(label);
        }

        if (PushHelper.isTablet(getApplicationContext())) {
            getSupportActionBar().setTitle("Bookmarks");
        } else {
            getSupportActionBar().setTitle("ALL");
        }

        if (!PushHelper.isTablet(getApplicationContext())) {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                    this,
                    drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            };

            drawerLayout.setDrawerListener(drawerToggle);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);


            // 初回起動の場合はヘルプダイアログを表示
            boolean boot = jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).getBoolean(getString(R.string.sp_key_boot_bookmarks), false);
            // The help dialog shows only until the boot flag is stored; commit writes it
            // synchronously right after the dialog is shown.
            if (!boot) {
                // ヘルプ
                HelpPages.createBookmarkHelp().show(getSupportFragmentManager(), HelpDialogFragment.class.getSimpleName());
                // 初回起動プリファレンスセット true
                jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).edit().putBoolean(getString(R.string.sp_key_boot_bookmarks), true).commit();
            }
        }

        //フラグメントマネージャーにリスナークラスセット
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener(){

            @Override
            public void onBackStackChanged() {
                // A drop in count means entries were popped, so the left fragment's onResume is
                // called directly to refresh it. Going from 2 entries to 1 triggers it; going from
                // 1 to 2 only records the new count.
                FragmentManager fm = getSupportFragmentManager();
                if(fm != null){
                    //バックスタック数取得
                    int backStackCount = fm.getBackStackEntryCount();
                    if( backStackCount < lastBackStackCount )
                    {
                        fm.findFragmentById(R.id.left_container).onResume();
                    }
                    lastBackStackCount = backStackCount;   //バックスタック数をセット
                }
            }});

        // A fresh start builds both panes for the menu category. After recreation, resetToAll
        // first clears the restored back stack and then rebuilds.
        if (savedInstanceState == null) {
            showBookmarks(true, false);
        } else {
            resetToAll();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!PushHelper.isTablet(getApplicationContext())) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!PushHelper.isTablet(getApplicationContext())) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * renewLeft replaces the left pane, and backStack makes that replacement undoable with Back.
     * The tag joins category and categoryId, so category "X" with a null id gives "left X null".
     */
    private void showBookmarks(boolean renewLeft, boolean backStack) {
        if (renewLeft) {
            if (backStack) {
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.left_container,
                        BookmarksLeftFragment.newInstance(category, categoryId),
                        "left " + category + " "
                                         + categoryId).addToBackStack(
                        "left " + category + " "
                        + categoryId).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.left_container,
                        BookmarksLeftFragment.newInstance(category, categoryId),
                        "left " + category + " "
                        + categoryId).commit();
            }
        }

        // The bookmarks are reloaded on every call, with sortOrder's label as the sort argument.
        List<Bookmark> bookmarks = Bookmark.findByCategoryAndCategoryId(category, categoryId, sortOrder.label);

        BookmarksRightFragment rightFragment = null;
        if (displayMethod == DisplayMethod.LIST) {
            // Categories starting with the literal "MYFOLDER_PREFIX" get true as the list
            // fragment's second argument.
            if (category.startsWith("MYFOLDER_PREFIX")) {
                rightFragment =
                        BookmarksRightListFragment.newInstance(Lists.newArrayList(bookmarks), true);
            } else {
                rightFragment =
                        BookmarksRightListFragment.newInstance(Lists.newArrayList(bookmarks), false);
            }
        } else if (displayMethod == DisplayMethod.GRID) {
            rightFragment =
                    BookmarksRightGridFragment.newInstance(Lists.newArrayList(bookmarks));
        }
        // MAP has no pane of its own, so the current right fragment stays.
        if (rightFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.right_container,
                    rightFragment,
                    "right " + category + " "
                    + categoryId).commit();
        }

        if (!PushHelper.isTablet(getApplicationContext())) {
            String title = category;
            if (title.startsWith("MYFOLDER_PREFIX")) {
                // マイフォルダだったら接頭辞を削除してフォルダ名を得る。
                title = Strings.removeFolderPrefix(title);
            }
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Popping inclusively up to the first back stack entry empties the whole stack before the menu
     * category is rebuilt without a back stack entry.
     */
    private void resetToAll() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        category = Bookmark.CATEGORY_MENU;
        categoryId = null;
        showBookmarks(true, false);
        if (!PushHelper.isTablet(getApplicationContext())) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On phones the drawer toggle handles the home button first and ends handling here.
        if (!PushHelper.isTablet(getApplicationContext()) && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_display_method:
                // Each tap advances LIST to MAP, MAP to GRID and GRID back to LIST, and sets the
                // icon for the new mode.
                if (displayMethod == DisplayMethod.LIST) {
                    item.setIcon(getResources().getDrawable(R.drawable.btn_map));
                    displayMethod = DisplayMethod.MAP;
                } else if (displayMethod == DisplayMethod.MAP) {
                    item.setIcon(getResources().getDrawable(R.drawable.btn_thum));
                    displayMethod = DisplayMethod.GRID;
                } else if (displayMethod == DisplayMethod.GRID) {
                    item.setIcon(getResources().getDrawable(R.drawable.btn_list));
                    displayMethod = DisplayMethod.LIST;
                }
                break;
            default:
                break;
        }

        // Runs for every item the toggle did not consume, so the right pane is rebuilt even for
        // items other than the display toggle.
        showBookmarks(false, false);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackClicked() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBookmarkSelected(String category, String categoryId, boolean clearLeft, boolean backStack) {
        this.category = category;
        this.categoryId = categoryId;
        showBookmarks(!clearLeft, backStack);
    }

    @Override
    public void onSortChanged(String sort) {
        // An unchanged sort label does nothing; otherwise only the right pane is rebuilt in the
        // new order.
        if (!sort.equals(sortOrder.label)) {
            sortOrder = SortOrder.fromLabel(sort);
            showBookmarks(false,false);
        }
    }

    @Override
    public void onFolderChanged() {
        // In the menu category the left pane is rebuilt along with the right; elsewhere only the
        // right pane is rebuilt.
        if (category.equals(Bookmark.CATEGORY_MENU)) {
            showBookmarks(true,false);
        } else {
            showBookmarks(false,false);
        }
    }

    @Override
    public void onBookmarkOpen(Bookmark bookmark) {
        // The URL is chosen for the current device, and the bookmark's category is passed under
        // the function-name extra key.
        String url = bookmark.getUrlByDevice(this);
        String category = bookmark.getCategory();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra(getString(R.string.extra_key_function_name), category);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the registration made after super.onResume.
        Buses.Holder.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the current labels so that the next setupFragments restores this display method
        // and sort order.
        SharedPreferences.Editor editor = jp.common.android.util.prefs.PreferenceUtils.getPreferences(this).edit();
        editor.putString("BOOKMARKS_DISPLAY", displayMethod.label);
        editor.putString("BOOKMARKS_SORT", sortOrder.label);
        editor.commit();
     }

    @Subscribe
    public void onActivatedFunctionSlotClicked(FunctionSlotFragment.LaunchIntentEvent launchIntent) {
        // A function slot event drops any folder navigation and returns to the menu category.
        resetToAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER marks a result that carries a Bookmark in the "BOOKMARK" extra; it is
        // passed to the current right pane if there is one.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            BookmarksRightFragment rightFragment =
                    (BookmarksRightFragment) getSupportFragmentManager().findFragmentById(R.id.right_container);
            if (rightFragment != null) {
                rightFragment.onBookmarkSelected((Bookmark) data.getSerializableExtra("BOOKMARK"));
            }
        }
    }

}
