/*
 * Generated view binding for MainActivity that extends the parent's binder, so the top image's
 * views are bound before the menu grid.
 */
package jp.dormetro.tomodachi;

import android.view.View;

import butterknife.ButterKnife;

import jp.dormetro.common.android.view.NonScrollableGridView;

/**
 * Binds the parent's top image first, then the menu grid.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> extends TopImageActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so a subclass field is never set while inherited ones are missing.
    super.bind(finder, target, source);

    View view;
    // The description names the field in the error if the layout has no mainMenuGrid.
    view = finder.findRequiredView(source, jp.go.japan.japanapp.R.id.mainMenuGrid, "field 'mainMenuGrid'");
    target.mainMenuGrid = finder.<NonScrollableGridView>castView(view, jp.go.japan.japanapp.R.id.mainMenuGrid, "field 'mainMenuGrid'");
  }

  @Override public void unbind(T target) {
    // Clears the parent's fields too, so no view stays referenced after unbinding.
    super.unbind(target);

    target.mainMenuGrid = null;
  }
}
