package jp.dormetro.tomodachi.settings;

import android.os.Bundle;
import android.support.v4.app.l;

public abstract class BaseSettingFragment extends l {
    public static final String ARG_TITLE = com.a.d.a_2.a(BaseSettingFragment.class, "title");

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // getInt yields 0 if ARG_TITLE is missing; the casts below need the host to be a
        // SettingActivity.
        int title = h().getInt(ARG_TITLE);

        ((android.support.v7.a.d) j()).e().a(a(title));
        ((SettingActivity) j()).postFunctionSlotEvent(true);
    }
}
