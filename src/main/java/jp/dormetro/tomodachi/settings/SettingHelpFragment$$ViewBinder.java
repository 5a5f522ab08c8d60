/*
 * Binds the help fragment's list field to the required view with id list, cast to the field's
 * type. unbind sets that field back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class SettingHelpFragment$$ViewBinder<T extends SettingHelpFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
