/*
 * Connects SettingPushFragment's pushNotificationEnabled field to the view with the same id when
 * the page is bound, and clears it when it is unbound.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingPushFragment$$ViewBinder<T extends SettingPushFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the given field description if the layout lacks this id.
        target.pushNotificationEnabled = finder.castView((View) finder.findRequiredView(source, R.id.pushNotificationEnabled, "field 'pushNotificationEnabled'"), R.id.pushNotificationEnabled, "field 'pushNotificationEnabled'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference lets the view hierarchy be freed after onDestroyView.
        target.pushNotificationEnabled = null;
    }
}
