/*
 * Sets up every settings page in the same way once the host activity exists. It sets the action
 * bar title from the string resource id passed in the arguments, then calls
 * postFunctionSlotEvent(true) on the host.
 */
package jp.dormetro.tomodachi.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseSettingFragment extends Fragment {
    public static final String ARG_TITLE = com.a.naming.ClassNames.qualifiedNameOf(BaseSettingFragment.class, "title");

    /**
     * Final, so subclasses cannot skip it. The host must be a SettingActivity that is also an
     * AppCompatActivity, or the casts below throw.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getInt returns 0 when ARG_TITLE is absent, and getString(0) then throws, so every
        // subclass's newInstance must store the title here.
        int title = getArguments().getInt(ARG_TITLE);

        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(title));
        ((SettingActivity) getActivity()).postFunctionSlotEvent(true);
    }
}
