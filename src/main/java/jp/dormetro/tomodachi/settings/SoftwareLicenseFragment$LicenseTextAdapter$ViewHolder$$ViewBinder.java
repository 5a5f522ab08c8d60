/*
 * Connects a license row holder's text field to that row's text view, and clears the field when
 * the row is unbound.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SoftwareLicenseFragment$LicenseTextAdapter$ViewHolder$$ViewBinder<T extends SoftwareLicenseFragment.LicenseTextAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.text = finder.castView((View) finder.findRequiredView(source, R.id.setting_license_text, "field 'text'"), R.id.setting_license_text, "field 'text'");
    }

    @Override
    public void unbind(T target) {
        target.text = null;
    }
}
