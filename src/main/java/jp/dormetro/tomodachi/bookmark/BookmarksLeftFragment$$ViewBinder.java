/*
 * Binds the fragment's category list field to the view with the bookmark category list id, and
 * clears that field on unbind.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksLeftFragment$$ViewBinder<T extends jp.dormetro.tomodachi.bookmark.BookmarksLeftFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the lookup fail at bind time, with the quoted field description in the
    // message.
    view = finder.findRequiredView(source, R.id.bookmark_category_list, "field 'bookmark_category_list'");
    target.bookmark_category_list = finder.castView(view, R.id.bookmark_category_list, "field 'bookmark_category_list'");
  }

  @Override public void unbind(T target) {
    target.bookmark_category_list = null;
  }
}
