/*
 * Binds the bookmark fragment's list view and cancel button from its inflated layout. Each id is
 * looked up as a required view and cast to the field's type. unbind nulls both fields, and the
 * fragment calls it from onDestroyView.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarkFragment$$ViewBinder<T extends BookmarkFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the layout lacks this id, so a renamed id shows up when
    // the view is created rather than as a later null field.
    view = finder.findRequiredView(source, R.id.fragment_bookmark_list, "field 'listViewBookmark'");
    target.listViewBookmark = finder.castView(view, R.id.fragment_bookmark_list, "field 'listViewBookmark'");
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel'");
    target.buttonCancel = finder.castView(view, R.id.button_cancel, "field 'buttonCancel'");
  }

  @Override public void unbind(final T target) {
    target.listViewBookmark = null;
    target.buttonCancel = null;
  }
}
