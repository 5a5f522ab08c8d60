/*
 * Hosts the setting screens in a function-slot activity, using one container on phones and a list
 * pane plus a detail pane when the layout has main_container2. Only on first creation does
 * setupFragments read a requested setting id from the intent and choose which fragments to add;
 * after re-creation the fragment manager restores them. While resumed, the activity is registered
 * on the shared bus, so a LaunchIntentEvent pops the back stack. On phones, postFunctionSlotEvent
 * posts a progress flag for the setup slot.
 */
package jp.dormetro.tomodachi.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.MenuItem;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.BaseFunctionSlotActivity;
import jp.dormetro.tomodachi.core.FunctionSlotFragment;
import jp.dormetro.tomodachi.core.PairCollector;
import jp.dormetro.tomodachi.helpers.Buses;
import jp.dormetro.tomodachi.helpers.PushHelper;

public class SettingActivity extends BaseFunctionSlotActivity {
    @Override
    protected final void setupFragments(Bundle savedInstanceState, FragmentTransaction transaction) {
        // Fragment management
        if (!PushHelper.isTablet(this.getApplicationContext())) {
            // Only phones get the Up arrow; onOptionsItemSelected answers it by popping the back
            // stack.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A non-null saved state means the system already restored the fragments, so adding them
        // again here would stack duplicates.
        if (savedInstanceState == null) {
            // Resolve which setting fragment to display from the intent's arguments
            int selectedFragment = -1;
            // -1 stands for no requested setting, both when the intent lacks the extra and when
            // there is no intent at all.
            if (this.getIntent() != null) {
                selectedFragment = this.getIntent().getIntExtra(
                        this.getString(R.string.extra_key_setting_fragment), -1);
            }
            // Example: a phone launched with a setting id shows that setting directly, while a
            // tablet with the same id shows the list, which gets the id in its arguments, and
            // shows the setting itself in the second container below.
            if (selectedFragment != -1 && !PushHelper.isTablet(this.getApplicationContext())) {
                // Display the specified setting category fragment (phone)
                transaction.add(R.id.main_container, SettingFragmentFactory.create(selectedFragment));
            } else {
                // Display the setting list
                SettingMenuListFragment settingListFragment = new SettingMenuListFragment();
                if (selectedFragment != -1 && PushHelper.isTablet(this.getApplicationContext())) {
                    // If a setting category was specified in the intent, pass that in to the list.
                    Bundle args = new Bundle();
                    args.putInt(this.getString(R.string.extra_key_setting_fragment),
                            selectedFragment);
                    settingListFragment.setArguments(args);
                }
                transaction.add(R.id.main_container, settingListFragment);
            }
            // findViewById returns null when the inflated layout has no main_container2, which
            // skips the detail pane; with no id requested, the fragment made from
            // R.string.setting_title_1 fills the pane as the default.
            if (this.findViewById(R.id.main_container2) != null) {
                // Display the specified setting category fragment (tablet)
                if (selectedFragment != -1) {
                    transaction.add(R.id.main_container2,
                            SettingFragmentFactory.create(selectedFragment));
                } else {
                    transaction.add(R.id.main_container2,
                            SettingFragmentFactory.create(R.string.setting_title_1));
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while the activity is resumed, and unregistering happens before
        // super.onPause, so bus events are not delivered to a paused activity.
        Buses.Holder.bus.register(this);
    }

    @Override
    public void onPause() {
        Buses.Holder.bus.unregister(this);
        super.onPause();
    }

    /**
     * Nothing is posted on tablets; on phones a PairCollector holding a single pair of the setup
     * slot string and startProgress is posted on the bus.
     */
    public final void postFunctionSlotEvent(boolean startProgress) {
        if (!PushHelper.isTablet(this.getApplicationContext())) {
            PairCollector collector = new PairCollector();
            collector.add(new Pair<>(this.getString(R.string.function_slot_Setup),
                    startProgress));
            Buses.Holder.bus.post(collector);
        }
    }

    // If user clicks on a function slot, pop the back stack
    @com.squareup.otto.Subscribe
    public void onActivatedFunctionSlotClicked(FunctionSlotFragment.LaunchIntentEvent event) {
        // Any function slot launch clears the back stack of this activity, the same as pressing Up
        // on a phone.
        popTopFragment();
    }

    // Pop the FragmentManager's back stack if it has any entries.
    private void popTopFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            // Popping inclusively to the id of entry 0 removes every back stack entry, not just
            // the top one, and leaves only the fragments added without a back stack entry.
            supportFragmentManager.popBackStack(supportFragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On tablets every item returns false without reaching super, so this activity consumes no
        // menu selection there.
        if (PushHelper.isTablet(this.getApplicationContext())) {
            // Only handle the default action if on a phone
            return false;
        } else {
            // On phones only the Up item is consumed here; every other item goes to the default
            // handling.
            switch (item.getItemId()) {
                case android.R.id.home:
                    popTopFragment();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
