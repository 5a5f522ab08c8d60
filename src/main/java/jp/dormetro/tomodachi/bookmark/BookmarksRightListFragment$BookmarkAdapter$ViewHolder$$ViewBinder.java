/*
 * Fills the five view fields of a list row holder from a row view: title, image, map icon, sort
 * handle and the row's layout. Unbind sets all five to null. Every lookup is required, so a row
 * layout that is missing any of these ids, or has a view of the wrong type there, fails with the
 * field's name in the error.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksRightListFragment$BookmarkAdapter$ViewHolder$$ViewBinder<T extends BookmarksRightListFragment.BookmarkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bookmark_item_title, "field 'bookmark_item_title'");
    target.bookmark_item_title = finder.castView(view, R.id.bookmark_item_title, "field 'bookmark_item_title'");
    view = finder.findRequiredView(source, R.id.bookmark_item_image, "field 'bookmark_item_image'");
    target.bookmark_item_image = finder.castView(view, R.id.bookmark_item_image, "field 'bookmark_item_image'");
    view = finder.findRequiredView(source, R.id.bookmark_item_map, "field 'bookmark_item_map'");
    target.bookmark_item_map = finder.castView(view, R.id.bookmark_item_map, "field 'bookmark_item_map'");
    // The handle is looked up while it is still a child of the row, because the holder is built in
    // newView, before bindView may take the handle out of the row layout.
    view = finder.findRequiredView(source, R.id.sort_grabber, "field 'sort_grabber'");
    target.sort_grabber = finder.castView(view, R.id.sort_grabber, "field 'sort_grabber'");
    view = finder.findRequiredView(source, R.id.bookmark_item_row_layout, "field 'bookmark_item_row_layout'");
    target.bookmark_item_row_layout = finder.castView(view, R.id.bookmark_item_row_layout, "field 'bookmark_item_row_layout'");
  }

  @Override public void unbind(T target) {
    target.bookmark_item_title = null;
    target.bookmark_item_image = null;
    target.bookmark_item_map = null;
    target.sort_grabber = null;
    target.bookmark_item_row_layout = null;
  }
}
