/*
 * Finds the text view and image button of one main menu row inside the given source view and
 * stores them on that adapter's view holder. These are the same ids the category row binder uses,
 * since both adapters inflate the same row layout. Unbind sets both fields back to null.
 */
package jp.dormetro.tomodachi.bookmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.go.japan.japanapp.R;

public class BookmarksLeftFragment$MainMenuItemAdapter$ViewHolder$$ViewBinder<T extends jp.dormetro.tomodachi.bookmark.BookmarksLeftFragment.MainMenuItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.imageViewButton, "field 'imageViewButton'");
    target.imageViewButton = finder.castView(view, R.id.imageViewButton, "field 'imageViewButton'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imageViewButton = null;
  }
}
