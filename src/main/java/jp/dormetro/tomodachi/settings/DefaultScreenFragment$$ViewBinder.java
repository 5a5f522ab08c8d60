/*
 * ButterKnife view binder for DefaultScreenFragment. bind looks up the required view
 * R.id.setting_default_screen_grid in source, casts it and assigns it to gridView, failing if the
 * view is missing. unbind sets the field back to null.
 */
package jp.dormetro.tomodachi.settings;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class DefaultScreenFragment$$ViewBinder<T extends DefaultScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_default_screen_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.setting_default_screen_grid, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.gridView = null;
  }
}
