/*
 * Fills a settings row holder. bind looks up the required title view by id and casts it into the
 * title field, and unbind sets that field back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingMenuListFragment$SettingAdapter$ViewHolder$$ViewBinder<T extends SettingMenuListFragment.SettingAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_row_title, "field 'title'");
    target.title = finder.castView(view, R.id.setting_row_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
