/*
 * Extends the parent fragment's binding with the list: the parent binds its fields first, then the
 * required bookmark_list view is cast into listViewBookmark, and unbind clears it after the
 * parent's fields.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksRightListFragment$$ViewBinder<T extends BookmarksRightListFragment>
    extends BookmarksRightFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.bookmark_list, "field 'listViewBookmark'");
    target.listViewBookmark = finder.castView(view, R.id.bookmark_list, "field 'listViewBookmark'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.listViewBookmark = null;
  }
}
