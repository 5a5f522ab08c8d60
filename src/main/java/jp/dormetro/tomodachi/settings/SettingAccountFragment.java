/*
 * Shows two check boxes that turn the login notice and the bookmark notice on or off, each stored
 * in shared preferences as the string "1" or "0". On view creation it reads both values, writes
 * them back, sets the boxes from them and then attaches listeners that commit every later toggle
 * at once. Views are bound through ButterKnife when the view is created and unbound when it is
 * destroyed.
 */
package jp.dormetro.tomodachi.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingAccountFragment extends BaseSettingFragment {

    @Bind(R.id.checkBoxLoginNotice) CheckBox checkBoxLoginNotice;
    @Bind(R.id.checkBoxBookmarkNotice) CheckBox checkBoxBookmarkNotice;

    /**
     * Stores the title string resource id in the arguments under ARG_TITLE, which comes from
     * BaseSettingFragment; arguments survive re-creation of the fragment, unlike constructor
     * parameters.
     */
    public static SettingAccountFragment newInstance(int titleResourceId) {
        SettingAccountFragment fragment = new SettingAccountFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_setting_account, container, false);
        ButterKnife.bind(this, rootView);

        SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
        // A missing key reads as "1", so both notices start enabled on first use.
        String displayLoginNotice = pref.getString("DISPLAY_LOGIN_NOTICE", "1");
        String displayBookmarkNotice = pref.getString("DISPLAY_BOOKMARK_NOTICE", "1");
        // Writing the values just read back to preferences makes both keys exist after the first
        // visit, holding "1" when they were missing.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("DISPLAY_LOGIN_NOTICE", displayLoginNotice);
        editor.putString("DISPLAY_BOOKMARK_NOTICE", displayBookmarkNotice);
        editor.commit();

        // Only the exact string "1" checks a box; "0" or any other stored value leaves it
        // unchecked.
        checkBoxLoginNotice.setChecked(displayLoginNotice.equals("1"));
        checkBoxBookmarkNotice.setChecked(displayBookmarkNotice.equals("1"));

        // The listeners are attached after setChecked, so setting the initial state does not
        // trigger a write; attaching them first would commit the values again on every view
        // creation.
        checkBoxLoginNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to "1" and unchecked to "0", and each toggle is committed straight
                // away with no separate save step.
                String displayLoginNotice = isChecked ? "1" : "0";
                SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("DISPLAY_LOGIN_NOTICE", displayLoginNotice);
                editor.commit();
            }
        });

        checkBoxBookmarkNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String displayBookmarkNotice = isChecked ? "1" : "0";
                SharedPreferences pref = jp.common.android.util.prefs.PreferenceUtils.getPreferences(getActivity());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("DISPLAY_BOOKMARK_NOTICE", displayBookmarkNotice);
                editor.commit();
            }
        });

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls both check box fields so the fragment stops referring to the destroyed
        // view hierarchy; they are bound again on the next onCreateView.
        ButterKnife.unbind(this);
    }
}
