package jp.dormetro.tomodachi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.AdapterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.testing.ShadowServerAddress;
import jp.dormetro.tomodachi.testing.StubServerRule;
import jp.go.japan.japanapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServerAddress.class)
public class SettingsSmokeTest {
    @Rule public StubServerRule server = new StubServerRule();

    ActivityController<SettingActivity> ctl;
    SettingActivity act;

    void start() {
        ctl = Robolectric.buildActivity(SettingActivity.class, jp.dormetro.tomodachi.core.intent.IntentFactory.createSettingIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup();
        act = ctl.get();
    }
    void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    Fragment main() { return act.getSupportFragmentManager().findFragmentById(R.id.main_container); }
    void tapRow(int pos) {
        ListView lv = (ListView) act.findViewById(R.id.list);
        lv.measure(0, 0); lv.layout(0, 0, 720, 5000);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle();
    }
    void await(java.util.concurrent.Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200 && !c.call(); i++) { Thread.sleep(50); idle(); }
        assertTrue(c.call());
    }

    @Test public void listAndScreens() throws Exception {
        start();
        ListView lv = (ListView) act.findViewById(R.id.list);
        assertEquals(9, lv.getAdapter().getCount());
        Class<?>[] want = {DefaultScreenFragment.class, SettingFunctionSlotFragment.class, SettingBookmarksFragment.class,
                SettingAccountFragment.class, SettingPushFragment.class, SettingHelpFragment.class, DisclaimerFragment.class,
                SoftwareLicenseFragment.class, PrivacyPolicyFragment.class};
        for (int i = 0; i < 9; i++) {
            tapRow(i);
            assertEquals(want[i], main().getClass());
            assertEquals(act.getString(R.string.class.getField("setting_title_" + (i + 1)).getInt(null)), act.getSupportActionBar().getTitle());
            if (i == 8) { act.onBackPressed(); } else {
                android.view.MenuItem home = org.robolectric.fakes.RoboMenuItem.class.getConstructor(int.class).newInstance(android.R.id.home);
                act.onOptionsItemSelected(home);
            }
            idle();
            assertEquals(SettingMenuListFragment.class, main().getClass());
        }
    }

    android.view.View find(android.view.View v, String name) {
        if (v.getTag() instanceof jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon
                && name.equals(((jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon) v.getTag()).getName())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View r = find(((android.view.ViewGroup) v).getChildAt(i), name); if (r != null) return r; }
        return null;
    }

    @Test public void setupSlotReturnsToList() throws Exception {
        start();
        tapRow(6);
        assertEquals(DisclaimerFragment.class, main().getClass());
        android.view.View setup = find(act.findViewById(R.id.functionSlotContainer), act.getString(R.string.function_slot_Setup));
        assertNotNull(setup);
        assertTrue(setup.isEnabled());
        setup.performClick(); idle();
        assertEquals(SettingMenuListFragment.class, main().getClass());
        assertFalse(find(act.findViewById(R.id.functionSlotContainer), act.getString(R.string.function_slot_Setup)).isEnabled());
    }

    @Test @Config(qualifiers = "large") public void tablet() throws Exception {
        android.content.Intent it = jp.dormetro.tomodachi.core.intent.IntentFactory.createSettingFragmentIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), R.string.setting_title_3);
        ctl = Robolectric.buildActivity(SettingActivity.class, it).setup();
        act = ctl.get();
        assertEquals(SettingMenuListFragment.class, main().getClass());
        assertEquals(SettingBookmarksFragment.class, act.getSupportFragmentManager().findFragmentById(R.id.main_container2).getClass());
        ListView lv = (ListView) act.findViewById(R.id.list);
        System.out.println("CHECKED " + lv.getCheckedItemPosition() + " mode " + lv.getChoiceMode());
        tapRow(7);
        assertEquals(SettingMenuListFragment.class, main().getClass());
        assertEquals(SoftwareLicenseFragment.class, act.getSupportFragmentManager().findFragmentById(R.id.main_container2).getClass());
    }

    @Test public void defaultScreenAndPushAndNotices() throws Exception {
        start();
        tapRow(0);
        android.widget.GridView g = (android.widget.GridView) act.findViewById(R.id.setting_default_screen_grid);
        g.performItemClick(null, 0, 0);
        assertEquals(act.getString(R.string.function_slot_Menu), jp.dormetro.tomodachi.helpers.Prefs.getDefaultScreenId(act));
        act.onBackPressed(); idle();
        tapRow(4);
        CheckBox cb = (CheckBox) act.findViewById(R.id.pushNotificationEnabled);
        assertTrue(cb.isChecked());
        cb.performClick();
        assertFalse(jp.dormetro.tomodachi.helpers.Prefs.isPushEnabled(act));
        act.onBackPressed(); idle();
        tapRow(3);
        ((CheckBox) act.findViewById(R.id.checkBoxLoginNotice)).performClick();
        assertEquals("0", PreferenceUtils.getPreferences(act).getString("DISPLAY_LOGIN_NOTICE", null));
        act.onBackPressed(); idle();
        tapRow(5);
        ListView help = (ListView) act.findViewById(R.id.list);
        help.performItemClick(null, 0, 0); idle();
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(HelpDialogFragment.class.getSimpleName()));
        help.performItemClick(null, 3, 3);
        assertEquals(Intent.ACTION_VIEW, shadowOf(act).getNextStartedActivity().getAction());
        help.performItemClick(null, 5, 5);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Version"));
    }

    @Test public void functionSlots() throws Exception {
        for (String nm : new String[]{"Reload", "Back", "Forward"}) {
            jp.dormetro.tomodachi.models.entity.MainMenuItem m = new jp.dormetro.tomodachi.models.entity.MainMenuItem();
            m.setName(nm); m.setType("common"); m.setImage(""); m.setImageActive(""); m.setImageOff("");
            m.setIndex(nm.length() * 10 + nm.charAt(0)); m.setCreatedAt(new java.util.Date()); m.save();
        }
        start();
        tapRow(1);
        ListView lv = (ListView) act.findViewById(R.id.id_function_list);
        lv.measure(0, 0); lv.layout(0, 0, 720, 5000);
        int n = lv.getAdapter().getCount();
        assertTrue(n > 3);
        int pos = -1;
        for (int i = 0; i < n; i++) if (lv.getAdapter().isEnabled(i)) { pos = i; break; }
        assertTrue(pos >= 0);
        SettingFunctionSlotFragment f = (SettingFunctionSlotFragment) main();
        jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon s =
                (jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon) lv.getAdapter().getItem(pos);
        boolean was = s.isActive();
        lv.performItemClick(null, pos, pos);
        boolean now = false;
        for (jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon x : jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon.getFunctionSetting())
            if (x.getName().equals(s.getName())) now = x.isActive();
        assertEquals(!was, now);
        android.widget.Spinner sp = (android.widget.Spinner) act.findViewById(R.id.spinner);
        sp.setSelection(sp.getCount() - 1); idle();
        assertEquals((long) ((SettingFunctionSlotFragment.DurationOption) sp.getSelectedItem()).duration,
                jp.dormetro.tomodachi.helpers.Prefs.getSlotDurationToHide(act));
        shadowOf(act).clickMenuItem(R.id.menu_setting_functionslot);
        assertTrue(((com.mobeta.android.dslv.DragSortListView) lv).isDragEnabled());
        java.util.List<String> before = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) before.add(((jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon) lv.getAdapter().getItem(i)).getName());
        f.drop(3, 4);
        java.util.List<String> after = new java.util.ArrayList<>();
        for (jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon x : jp.dormetro.tomodachi.models.entity.FunctionSlotSettingCommon.getFunctionSetting()) after.add(x.getName());
        System.out.println("ORDER " + before + " -> " + after);
        assertEquals(before.get(3), after.get(4));
    }

    @Test public void bookmarkSync() throws Exception {
        start();
        tapRow(2);
        final View root = main().getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginLayout).getVisibility());
        ((android.widget.EditText) root.findViewById(R.id.editTextId)).setText("demo@example.com");
        ((android.widget.EditText) root.findViewById(R.id.editTextPassword)).setText("bad");
        root.findViewById(R.id.buttonLogin).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("incorrect"));
        ((android.widget.EditText) root.findViewById(R.id.editTextPassword)).setText("demo1234");
        root.findViewById(R.id.buttonLogin).performClick();
        await(() -> root.findViewById(R.id.accountLayout).getVisibility() == View.VISIBLE);
        SharedPreferences p = PreferenceUtils.getPreferences(act);
        assertNotNull(p.getString("TOKEN", null));
        assertTrue(p.getBoolean("USE_LOGIN", false));

        Bookmark b = new Bookmark();
        b.setPlaceId(""); b.setPlaceName(""); b.setImage(""); b.setName("Saved one"); b.setPositionText("x");
        b.setCategory("Topics"); b.setPc_url("http://a/"); b.setSp_url("http://a/"); b.setTb_url("http://a/");
        b.setZoom(""); b.setLatitude(""); b.setLongitude("");
        b.save();
        root.findViewById(R.id.buttonSave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !root.findViewById(R.id.buttonSave).isEnabled());
        b.delete();
        assertTrue(Bookmark.all().isEmpty());
        root.findViewById(R.id.buttonRestore).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !root.findViewById(R.id.buttonRestore).isEnabled());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertEquals(1, Bookmark.all().size());
        assertEquals("Saved one", Bookmark.all().get(0).getName());

        root.findViewById(R.id.buttonLogout).performClick();
        assertNull(p.getString("TOKEN", null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginLayout).getVisibility());

        root.findViewById(R.id.textViewForgot).performClick();
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().endsWith("/reset_mail"));
        root.findViewById(R.id.buttonRegister).performClick();
        idle();
        AlertDialog d = (AlertDialog) ((PrivacyPolicyDialog) act.getSupportFragmentManager()
                .findFragmentByTag(PrivacyPolicyDialog.class.getSimpleName())).getDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(act).getNextStartedActivity().getDataString().endsWith("/sign_up"));
        ctl.pause().stop().saveInstanceState(new Bundle());
    }
}
