/*
 * Generated binding that fills and clears BookmarksRightFragment's radioGroupSort from a bound
 * view tree.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksRightFragment$$ViewBinder<T extends BookmarksRightFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Both pane layouts must contain R.id.radioGroupSort as a RadioGroup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroupSort, "field 'radioGroupSort'");
    // castView converts the found view to the field's type; the description goes into the error if
    // the types do not match.
    target.radioGroupSort = finder.castView(view, R.id.radioGroupSort, "field 'radioGroupSort'");
  }

  @Override public void unbind(T target) {
    // Clears the field so the fragment does not hold the view after unbinding.
    target.radioGroupSort = null;
  }
}
