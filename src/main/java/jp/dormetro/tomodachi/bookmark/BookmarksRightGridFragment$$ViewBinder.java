/*
 * Extends the parent fragment's view binding with the grid: the parent binds its own fields first,
 * then the required bookmarks_grid view is looked up and cast into the fragment's field, and
 * unbind clears that field after the parent's.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksRightGridFragment$$ViewBinder<T extends BookmarksRightGridFragment>
    extends BookmarksRightFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.bookmarks_grid, "field 'bookmarks_grid'");
    target.bookmarks_grid = finder.castView(view, R.id.bookmarks_grid, "field 'bookmarks_grid'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.bookmarks_grid = null;
  }
}
