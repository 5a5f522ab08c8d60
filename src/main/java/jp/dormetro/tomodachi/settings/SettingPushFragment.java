/*
 * A settings page with one checkbox for push notifications. It starts from the state Prefs
 * reports. Each toggle writes the new state to shared preferences under sp_key_push_enabled and
 * passes it to PushHelper.updateGrowthPush.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.helpers.Prefs;
import jp.dormetro.tomodachi.helpers.PushHelper;

public class SettingPushFragment extends BaseSettingFragment {
    private static final String TAG = SettingPushFragment.class.getSimpleName();

    /**
     * Set by ButterKnife.bind in onCreateView and set back to null in onDestroyView, so it is
     * valid only between the two.
     */
    @Bind(R.id.pushNotificationEnabled)
    CheckBox pushNotificationEnabled;

    /**
     * The title resource goes in the arguments Bundle under ARG_TITLE; BaseSettingFragment.onActivityCreated reads
     * it back with getInt.
     */
    public static SettingPushFragment newInstance(int title) {
        SettingPushFragment fragment = new SettingPushFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_push, container, false);
        ButterKnife.bind(this, view);

        boolean pushEnabled = Prefs.isPushEnabled(getActivity());
        // The state is set before the listener is attached, so showing the saved value does not
        // trigger a write or a PushHelper call.
        pushNotificationEnabled.setChecked(pushEnabled);
        pushNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Context context = SettingPushFragment.this.getActivity();
                // commit() writes the preference synchronously on the main thread before
                // PushHelper is told.
                jp.common.android.util.prefs.PreferenceUtils.getPreferences(context).edit()
                        .putBoolean(context.getString(R.string.sp_key_push_enabled), isChecked).commit();
                // Uses the application context so that PushHelper holds no reference to the
                // activity.
                PushHelper.updateGrowthPush(isChecked, SettingPushFragment.this.getActivity().getApplicationContext());
            }
        });
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
