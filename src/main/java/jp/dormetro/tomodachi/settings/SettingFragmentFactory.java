/*
 * Maps a settings title string id to the page fragment for it. The same id is passed on as that
 * page's action bar title.
 */
package jp.dormetro.tomodachi.settings;

import android.support.v4.app.Fragment;

import jp.go.japan.japanapp.R;

public final class SettingFragmentFactory {
    /**
     * Example: R.string.setting_title_9 gives a PrivacyPolicyFragment whose title is
     * setting_title_9.
     */
    public static Fragment create(int stringRes) {
        Fragment fragment = null;
        switch (stringRes) {
            case R.string.setting_title_1:
                fragment = DefaultScreenFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_2:
                fragment = SettingFunctionSlotFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_3:
                fragment = SettingBookmarksFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_4:
                fragment = SettingAccountFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_5:
                fragment = SettingPushFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_6:
                fragment = SettingHelpFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_7:
                fragment = DisclaimerFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_8:
                fragment = SoftwareLicenseFragment.newInstance(stringRes);
                break;
            case R.string.setting_title_9:
                fragment = PrivacyPolicyFragment.newInstance(stringRes);
                break;
            default:
                // Any id outside the nine titles throws instead of returning null, so callers
                // never get a null fragment.
                throw new IllegalArgumentException(String.format(stringRes + " is invalid"));
        }

        return fragment;
    }
}
