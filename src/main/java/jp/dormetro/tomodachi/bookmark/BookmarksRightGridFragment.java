/*
 * Shows the bookmarks passed in the fragment arguments as a grid of image cells with an optional
 * name under each, and opens a bookmark when its cell is tapped or when it is selected through
 * onBookmarkSelected. onCreateView inflates and binds the layout, reads the saved display-title
 * choice (default true) and builds the adapter through setupGrid. Toggling the checkbox saves the
 * choice and rebuilds the adapter with the new flag. The adapter field is shared by the click
 * listener, getAdapter and onBookmarkSelected, and onDestroyView clears it and sets it to null.
 */
package jp.dormetro.tomodachi.bookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.common.android.util.prefs.PreferenceUtils;
import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;
import jp.dormetro.tomodachi.models.entity.Bookmark;

public class BookmarksRightGridFragment extends BookmarksRightFragment {

  @Bind(R.id.bookmarks_grid)
  GridView bookmarks_grid;

  private BookmarkAdapter adapter;

  /**
   * Stores the list in the arguments bundle under BOOKMARKS, the key setupGrid reads back, so the
   * bookmarks travel with the fragment's arguments rather than with constructor state.
   */
  public static BookmarksRightGridFragment newInstance(ArrayList<Bookmark> bookmarks) {
    BookmarksRightGridFragment fragment = new BookmarksRightGridFragment();
    Bundle b = new Bundle();
    b.putSerializable("BOOKMARKS", bookmarks);
    fragment.setArguments(b);
    return fragment;
  }

  /**
   * Builds a fresh adapter over the bookmarks in the arguments each time it runs, replacing any
   * earlier one. The click listener reads the adapter field at tap time, so it resolves positions
   * against whichever adapter is current.
   */
  private void setupGrid(boolean displayTitle) {
    List<Bookmark> bookmarks = (ArrayList<Bookmark>)getArguments().getSerializable("BOOKMARKS");
    adapter = new BookmarkAdapter(getActivity(), bookmarks, displayTitle);
    bookmarks_grid.setAdapter(adapter);
    bookmarks_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bookmark bookmark = adapter.getItem(position);
        BookmarksRightGridFragment.this.showBookmark(bookmark);
      }
    });
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bookmarks_right_grid, container, false);
    ButterKnife.bind(this, view);

    super.setupViews(view);

    if (savedInstanceState == null) {
      boolean displayTitle = PreferenceUtils.getPreferences(getActivity()).getBoolean("BOOKMARKS_GRID_DISPLAY_TITLE", true);
      CheckBox checkBoxDisplayTitle = (CheckBox)view.findViewById(R.id.checkBoxDisplayTitle);
      // The checked state is set before the listener is attached, so this initial value neither
      // writes the preference nor rebuilds the grid a second time.
      checkBoxDisplayTitle.setChecked(displayTitle);
      checkBoxDisplayTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          SharedPreferences.Editor editor = PreferenceUtils.getPreferences(BookmarksRightGridFragment.this.getActivity()).edit();
          editor.putBoolean("BOOKMARKS_GRID_DISPLAY_TITLE", isChecked);
          editor.commit();
          setupGrid(isChecked);
        }
      });
      setupGrid(displayTitle);

      attachListView(bookmarks_grid);
    }

    return view;
  }

  @Override
  protected final ListAdapter getAdapter() {
    return adapter;
  }

  @Override
  public final void onBookmarkSelected(Bookmark bookmark) {
    adapter.notifyDataSetChanged();
    showBookmark(bookmark);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Unbinding sets bookmarks_grid to null. Dropping the adapter as well means getAdapter returns
    // null until onCreateView builds a new one.
    ButterKnife.unbind(this);

    if (adapter != null) {
      adapter.clear();
      adapter = null;
    }

  }

  /**
   * Binds one bookmark per cell. displayTitle is fixed for the life of an adapter, so the checkbox
   * takes effect by creating a new adapter rather than by changing this field.
   */
  final class BookmarkAdapter extends BindingArrayAdapter<Bookmark> {
    boolean displayTitle;

    public BookmarkAdapter(Context context, List<Bookmark> bookmarks, boolean displayTitle) {
      super(context, R.layout.fragment_bookmarks_right_grid_item, bookmarks);
      this.displayTitle = displayTitle;
    }

    @Override
    protected final View newView() {
      // With a null parent, the root layout params of the item layout are ignored. The holder is
      // stored as the view's tag so bindView reuses its bound views without looking them up again.
      View view = getInflater().inflate(getLayoutId(), null);
      view.setTag(new ViewHolder(view));
      return view;
    }

    @Override
    public final void bindView(View view, int position) {
      Bookmark item = getItem(position);
      ViewHolder holder = (ViewHolder) view.getTag();

      if (!TextUtils.isEmpty(item.getImage())) {
        Picasso.with(getActivity()).load(item.getImage()).into(holder.bookmarks_grid_image, null);
      } else {
        // A recycled cell drops the picture of the bookmark it showed before.
        Picasso.with(getActivity()).cancelRequest(holder.bookmarks_grid_image);
        holder.bookmarks_grid_image.setImageDrawable(null);
      }

      // Both branches set the visibility, so a reused cell never keeps the title state of the
      // bookmark it showed before.
      if(displayTitle) {
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setText(item.getName());
      } else {
        holder.textView.setVisibility(View.GONE);
      }

    }

    class ViewHolder {
      @Bind(R.id.bookmarks_grid_image)
      ImageView bookmarks_grid_image;
      @Bind(R.id.textView)
      TextView textView;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }
}
