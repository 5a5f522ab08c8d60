package jp.dormetro.tomodachi.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import butterknife.Bind;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.models.entity.Bookmark;

/**
 * Base of the right-hand bookmark panes (list and grid). It holds the sort selector and opens a
 * long-tapped bookmark for editing. The attaching activity must implement OnBookmarkActionListener.
 */
public abstract class BookmarksRightFragment extends Fragment {
  OnBookmarkActionListener listener;

  @Bind(R.id.radioGroupSort)
  RadioGroup radioGroupSort;

  public interface OnBookmarkActionListener {
    /**
     * sort is a SortOrder label, "Date" or "Name".
     */
    public void onSortChanged(String sort);
    public void onBookmarkOpen(Bookmark bookmark);
  }

  protected abstract ListAdapter getAdapter();

  /**
   * Receives the bookmark BookmarkActivity returned.
   */
  public abstract void onBookmarkSelected(Bookmark bookmark);

  /**
   * Checks the activity's current sort, then reports each new choice to the listener. Needs the
   * views bound.
   */
  protected final void setupViews(View view) {
    boolean byName = ((BookmarksActivity) getActivity()).sortOrder == BookmarksActivity.SortOrder.NAME;
    radioGroupSort.check(byName ? R.id.radioButtonSortName : R.id.radioButtonSortDate);
    radioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        listener.onSortChanged(checkedId == R.id.radioButtonSortName ? Bookmark.SORT_NAME : Bookmark.SORT_DATE);
      }
    });
  }

  /**
   * A long tap opens the bookmark in BookmarkActivity. Its result, the saved bookmark under
   * "BOOKMARK", comes back to the activity's onActivityResult.
   */
  protected final void attachListView(AbsListView listView) {
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BookmarkActivity.class);
        intent.putExtra("BOOKMARK", (Bookmark) getAdapter().getItem(position));
        getActivity().startActivityForResult(intent, 0);
        return true;
      }
    });
  }

  /**
   * Opens the bookmark through the listener.
   */
  protected final void showBookmark(Bookmark bookmark) {
    listener.onBookmarkOpen(bookmark);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (OnBookmarkActionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnBookmarkActionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
}
