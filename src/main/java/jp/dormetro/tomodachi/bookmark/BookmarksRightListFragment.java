/*
 * Shows the bookmarks from the fragment arguments as rows with a name and an image, and can let
 * the user reorder them by dragging a handle. onCreateView binds the layout, hides the
 * display-title checkbox and builds the adapter. When the DRAG_SORT argument is true, it also
 * wires a drag controller and dropListener to the list. dropListener moves the item within the
 * adapter and passes the new order to Bookmark.updateOrder. The adapter's bindView reads dragSort
 * to show or remove each row's handle.
 */
package jp.dormetro.tomodachi.bookmark;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;
import jp.dormetro.tomodachi.models.entity.Bookmark;

public class BookmarksRightListFragment extends BookmarksRightFragment {

  private BookmarkAdapter adapter;

  @Bind(R.id.bookmark_list)
  DragSortListView listViewBookmark;

  /**
   * Copied from the DRAG_SORT argument in onCreateView just before the adapter is built, and read
   * by bindView for every row.
   */
  private boolean dragSort;

  public static BookmarksRightListFragment newInstance(ArrayList<Bookmark> bookmarks, boolean dragSort) {
    BookmarksRightListFragment fragment = new BookmarksRightListFragment();
    Bundle b = new Bundle();
    b.putSerializable("BOOKMARKS", bookmarks);
    b.putBoolean("DRAG_SORT", dragSort);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bookmarks_right_list, container, false);
    ButterKnife.bind(this, view);
    super.setupViews(view);

    if (savedInstanceState == null) {

      CheckBox checkBoxDisplayTitle = (CheckBox)view.findViewById(R.id.checkBoxDisplayTitle);
      // Rows always show their names, so the title toggle is hidden here.
      checkBoxDisplayTitle.setVisibility(View.GONE);

      List<Bookmark> bookmarks = (ArrayList<Bookmark>)getArguments().getSerializable("BOOKMARKS");
      dragSort = getArguments().getBoolean("DRAG_SORT");
      adapter = new BookmarkAdapter(getActivity(), bookmarks);
      listViewBookmark.setAdapter(adapter);

      if (dragSort) {

        // ドラッグ＆ソート
        DragSortController controller = new DragSortController(listViewBookmark);
        // Drags start only from the row's sort_grabber view, and they start on touch down. Removal
        // is disabled while sorting is enabled.
        controller.setDragHandleId(R.id.sort_grabber);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);

        // The same controller draws the floating row and receives the list's touch events, which
        // it needs in order to notice a grab on the handle. dropListener applies the result of the
        // drop.
        listViewBookmark.setFloatViewManager(controller);
        listViewBookmark.setOnTouchListener(controller);
        listViewBookmark.setDragEnabled(true);
        listViewBookmark.setDropListener(dropListener);

      }

      listViewBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          Bookmark bookmark = adapter.getItem(position);
          BookmarksRightListFragment.this.showBookmark(bookmark);
        }
      });

      attachListView(listViewBookmark);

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
    ButterKnife.unbind(this);
    if (adapter != null) {
      adapter.clear();
      adapter = null;
    }
  }

  private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
    @Override
    public void drop(int from, int to) {
      // A drop back onto the item's own position changes nothing and skips the save.
      if (from != to) {
        // Removing first shifts the later items down, so to acts as the final index. For A, B, C,
        // D, drop(0, 2) removes A to give B, C, D, then inserts A at 2 to give B, C, A, D.
        final Bookmark item = adapter.getItem(from);
        adapter.remove(item);
        adapter.insert(item, to);
        Bookmark.updateOrder(adapter.getItems());
      }
    }
  };

  final class BookmarkAdapter extends BindingArrayAdapter<Bookmark> {
    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
      super(context, R.layout.fragment_bookmarks_right_list_item, bookmarks);
    }

    @Override
    protected final View newView() {
      // With a null parent, the item layout's root params are ignored. The holder rides on the
      // view's tag so bindView skips the lookups.
      View view = getInflater().inflate(getLayoutId(), null);
      view.setTag(new ViewHolder(view));
      return view;
    }

    @Override
    public final void bindView(View view, int position) {
      Bookmark item = getItem(position);
      ViewHolder holder = (ViewHolder) view.getTag();
      holder.bookmark_item_title.setText(item.getName());

      if (!TextUtils.isEmpty(item.getImage())) {
        Picasso.with(getActivity())
            .load(item.getImage())
            .into(holder.bookmark_item_image, null);
      } else {
        // A recycled row drops the picture of the bookmark it showed before.
        Picasso.with(getActivity()).cancelRequest(holder.bookmark_item_image);
        holder.bookmark_item_image.setImageDrawable(null);
      }

      // With sorting on, each row shows the setting_sort drawable on its handle. With sorting off,
      // the handle is taken out of the row layout; the holder keeps its reference, and a reused
      // row runs the same removal again.
      if (dragSort) {
        holder.sort_grabber.setImageDrawable(getResources().getDrawable(R.drawable.setting_sort));
      } else {
        holder.bookmark_item_row_layout.removeView(holder.sort_grabber);
      }

    }

    class ViewHolder {
      @Bind(R.id.bookmark_item_title)
      TextView bookmark_item_title;
      @Bind(R.id.bookmark_item_image)
      ImageView bookmark_item_image;
      @Bind(R.id.bookmark_item_map)
      ImageView bookmark_item_map;
      @Bind(R.id.sort_grabber)
      ImageView sort_grabber;
      @Bind(R.id.bookmark_item_row_layout)
      LinearLayout bookmark_item_row_layout;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }
}
