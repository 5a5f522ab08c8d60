/*
 * Fills the two view fields of a grid cell holder, the image and the title text, from a cell view,
 * and sets both to null on unbind. Each lookup is required, so a cell layout that lacks either id,
 * or holds a view of another type there, fails with the quoted field name in the error instead of
 * leaving a null field.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksRightGridFragment$BookmarkAdapter$ViewHolder$$ViewBinder<T extends BookmarksRightGridFragment.BookmarkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bookmarks_grid_image, "field 'bookmarks_grid_image'");
    target.bookmarks_grid_image = finder.castView(view, R.id.bookmarks_grid_image, "field 'bookmarks_grid_image'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.bookmarks_grid_image = null;
    target.textView = null;
  }
}
