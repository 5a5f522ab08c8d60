/*
 * Connects SoftwareLicenseFragment's listView field to the license list view when the page is
 * bound, and sets it to null when it is unbound.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SoftwareLicenseFragment$$ViewBinder<T extends SoftwareLicenseFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.setting_license_list, "field 'listView'"), R.id.setting_license_list, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
