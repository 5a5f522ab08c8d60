/*
 * Shows a two-row list for adding the current page as a bookmark: an "All" section header and a
 * row built from the host activity's intent extras URL, TITLE and SCREENKEY. Taps on non-header
 * rows, and the cancel button, go to the host activity, which must implement
 * BookmarkInteractionListener. onAttach enforces this and onDetach clears it. The adapter styles
 * each row as a header, as already stored, or as not yet stored, by looking the row up in bookmark
 * storage.
 */
package jp.dormetro.tomodachi.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;
import jp.dormetro.tomodachi.models.entity.Bookmark;

public class BookmarkFragment extends Fragment {
    private static final String TAG = BookmarkFragment.class.getSimpleName();
    @Bind(R.id.fragment_bookmark_list) ListView listViewBookmark;
    @Bind(R.id.button_cancel) Button buttonCancel;

    /**
     * Set in onAttach and nulled in onDetach; the click handlers dereference it, so they depend on
     * being called only while the fragment is attached.
     */
    BookmarkInteractionListener listener;

    /**
     * bindView reads the ViewHolder that newView stored as the view's tag, so every row view
     * passed to bindView must have been created by this adapter's newView.
     */
    final class BookmarkAdapter extends BindingArrayAdapter<Bookmark> {

        public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
            super(context, R.layout.fragment_bookmark_item, bookmarks);
        }

        @Override
        protected View newView() {
            // Inflated with no parent, so the row is not attached here; the list adds it itself.
            View view = getInflater().inflate(getLayoutId(), null);
            view.setTag(new ViewHolder(view));
            return view;
        }

        @Override
        public void bindView(View view, int position) {
            Bookmark bookmark = getItem(position);
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.bookmark_item_title.setText(bookmark.getPositionText());

            // A null or empty image skips the Picasso load; the target row's image is set to "",
            // so it never loads an image.
            if (!TextUtils.isEmpty(bookmark.getImage())) {
                // Loads asynchronously into the row's image view, with no callback for success or
                // failure.
                Picasso.with(getActivity())
                    .load(bookmark.getImage())
                    .into(holder.bookmark_item_image, null);
            }

            // スタイル変更
            if (bookmark.isSectionFlag()) {
                // Header rows get the menu colours, no image and left-aligned text.
                view.setBackgroundColor(getResources().getColor(R.color.bookmarks_menu_background));
                holder.bookmark_item_image.setVisibility(View.GONE);
                holder.bookmark_item_title.setGravity(Gravity.LEFT);
                holder.bookmark_item_title.setTextColor(getResources().getColor(R.color.bookmarks_menu_text_color));
            }
            else
            {
                // A stored bookmark matching this row's sp_url, placeId and positionNumber means
                // the page is already bookmarked. For the target row, the lookup uses the current
                // URL and an empty placeId.
                Bookmark b = Bookmark.find(bookmark.getSp_url(), bookmark.getPlaceId(), bookmark.getPositionNumber());
                if (b != null) {
                    // ブックマーク済
                    view.setBackgroundColor(getResources().getColor(R.color.gray_90));
                    holder.bookmark_item_image.setVisibility(View.VISIBLE);
                    holder.bookmark_item_title.setGravity(Gravity.CENTER);
                    holder.bookmark_item_title.setTextColor(Color.BLACK);
                }
                else
                {
                    //ブックマーク未
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
                    // Visibility, gravity and colour are set in every branch, so a row's look
                    // comes only from its current item and not from earlier styling of the same
                    // view.
                    holder.bookmark_item_image.setVisibility(View.VISIBLE);
                    holder.bookmark_item_title.setGravity(Gravity.CENTER);
                    holder.bookmark_item_title.setTextColor(Color.BLACK);
                }
            }
        }

        class ViewHolder {
            @Bind(R.id.bookmark_item_title) TextView bookmark_item_title;
            @Bind(R.id.bookmark_item_image) ImageView bookmark_item_image;
            @Bind(R.id.bookmark_item_map) ImageView bookmark_item_map;

            public ViewHolder(View view) {
                // Looks up all three row views at once when the holder is created, so bindView
                // only reads fields.
                ButterKnife.bind(this, view);
            }

        }
    }


    public BookmarkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        // Must run before listViewBookmark and buttonCancel are used below; otherwise both are
        // null.
        ButterKnife.bind(this, view);

        // インテントのextraから情報を作成
        Intent intent = getActivity().getIntent();
        // getStringExtra returns null for a missing extra, and that null is passed unchanged into
        // the target's name, category and URL setters.
        String current_url = intent.getStringExtra("URL");
        String current_title = intent.getStringExtra("TITLE");
        String current_category = intent.getStringExtra("SCREENKEY");

        // セクション
        Bookmark section_header = new Bookmark();
        section_header.setSectionFlag(true);
        // Flagged as a section, so bindView styles it as a header and onItemClick ignores it.
        section_header.setPositionText("All");

        // ブックマーク
        Bookmark target = new Bookmark();
        target.setPlaceId("");
        target.setPlaceName("");
        target.setImage("");
        target.setName(current_title);
        target.setPositionText(current_title);
        target.setCategory(current_category);
        target.setPc_url(current_url);
        target.setSp_url(current_url);
        target.setTb_url(current_url);

        // Order matters: the header is at position 0 and the target at 1, and onItemClick fetches
        // the item by the clicked position.
        List<Bookmark> list = new ArrayList<Bookmark>();
        list.add(section_header);
        list.add(target);
        final BookmarkAdapter adapter = new BookmarkAdapter(getActivity(), list);

        listViewBookmark.setAdapter(adapter);
        listViewBookmark.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listViewBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bookmark bookmark = adapter.getItem(position);
                // Only the target row reaches the listener; a tap on position 0 does nothing.
                if (!bookmark.isSectionFlag()) {
                    listener.onBookmarkSelected(bookmark);
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Add Bookmark");

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for an activity that does not implement the interface, and the
            // exception is rethrown with the activity's name in the message.
            listener = (BookmarkInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields through the binder's unbind, since the fragment can outlive its
        // view.
        ButterKnife.unbind(this);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface BookmarkInteractionListener {
        void onBookmarkSelected(Bookmark bookmark);
        void onCancel();
    }

}
