/*
 * Shows one bookmark in an edit form and writes the edited values back into it. newInstance merges
 * the given bookmark with a stored match through mergeWithSaved and puts the result in the
 * fragment arguments. onCreateView reads it back, binds the views, wires the OK and cancel buttons
 * and fills the form through showBookmark. OK copies the form into the bookmark with applyInputs,
 * stamps and saves it and calls the host's onBookmarkSaved, while cancel calls onEditCancel. The
 * host must implement BookmarkEditListener, which onAttach checks.
 */
package jp.dormetro.tomodachi.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.Date;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.ContentsType;

public class BookmarkEditFragment extends Fragment {

    public static BookmarkEditFragment newInstance(Bookmark bookmark) {
        BookmarkEditFragment fragment = new BookmarkEditFragment();
        // The merge happens before the arguments are set, so the arguments hold the merged
        // bookmark rather than the caller's.
        Bookmark bookmark2 = mergeWithSaved(bookmark);
        Bundle args = new Bundle();
        args.putSerializable("BOOKMARK", bookmark2);
        fragment.setArguments(args);
        return fragment;
    }

    // Returns the stored bookmark matching this one, updated with its position and search data,
    // or the given bookmark if none is stored.
    public static Bookmark mergeWithSaved(Bookmark bookmark){
        // With no match, the caller's own object is returned unchanged, not a copy.
        Bookmark bookmark2 = bookmark;

        String sp_url = bookmark.getSp_url();
        String placeId = bookmark.getPlaceId();
        int positionNumber = bookmark.getPositionNumber();
        String positionText = bookmark.getPositionText();
        String searchText = bookmark.getSearchText();
        String categoryId = bookmark.getCategoryId();

        // The lookup uses the incoming bookmark's sp_url, place id and position number.
        Bookmark b = Bookmark.find(sp_url, placeId, positionNumber);
        if (b != null) {
            // Empty position text, a position number of 0 and an empty category id count as absent
            // and keep the stored values.
            if(!TextUtils.isEmpty(positionText)) {
                b.setPositionText(positionText);
            }
            if(positionNumber != 0) {
                b.setPositionNumber(positionNumber);
            }
            // The search text is copied even when it is null or empty, and it replaces the stored
            // one.
            b.setSearchText(searchText);
            if(!TextUtils.isEmpty(categoryId)) {
                b.setCategoryId(categoryId);
            }
            bookmark2 = b;
        }

        return bookmark2;
    }

    /**
     * Mutates and returns the same bookmark. The title field is null before binding and after
     * onDestroyView unbinds, and in that case the bookmark comes back untouched, for example when
     * onSaveInstanceState runs with no view.
     */
    private Bookmark applyInputs(Bookmark bookmark) {
        if(edittext_bookmark_title != null) {
            bookmark.setName(edittext_bookmark_title.getText().toString());
            bookmark.setPlaceName(edittext_bookmark_place_name.getText().toString());
            bookmark.setZoom(edittext_bookmark_zoom.getText().toString());
            bookmark.setLatitude(edittext_bookmark_latitude.getText().toString());
            bookmark.setLongitude(edittext_bookmark_longitude.getText().toString());
            bookmark.setPlaceId(edittext_bookmark_place_id.getText().toString());
            // For a video, the place id field is treated as seconds and the position text is
            // rebuilt from it, so 42 gives "Position:42 seconds". getCategory() must not be null
            // here.
            if (ContentsType.VIDEO.getValue().equals(bookmark.getCategory().toLowerCase())) {
                bookmark.setPositionText("Position:" + bookmark.getPlaceId() + " seconds");
            }
        }
        return bookmark;
    }

    /**
     * Requires bound views. It is called from onCreateView after binding and again from onResume.
     */
    private void showBookmark(Bookmark bookmark) {

        edittext_bookmark_title.setText(bookmark.getName());
        textview_bookmark_category_text.setText(bookmark.getCategory());
        textview_bookmark_position_text.setText(bookmark.getPositionText());
        edittext_bookmark_place_name.setText(bookmark.getPlaceName());
        edittext_bookmark_zoom.setText(bookmark.getZoom());
        edittext_bookmark_latitude.setText(bookmark.getLatitude());
        edittext_bookmark_longitude.setText(bookmark.getLongitude());
        String placeId = bookmark.getPlaceId();
        if(placeId != null) {
            // For videos only the first comma-separated value is shown
            if (ContentsType.VIDEO.getValue().equals(bookmark.getCategory().toLowerCase())) {
                if (placeId.equals("")) placeId = "0";
                // For example, "12,34" shows 12. An empty id becomes "0" first, while "," splits
                // into no parts and is shown as it is.
                String[] parts = placeId.split(",");
                if (parts.length > 0) {
                    edittext_bookmark_place_id.setText(parts[0]);
                } else {
                    edittext_bookmark_place_id.setText(placeId);
                }
            } else {
                edittext_bookmark_place_id.setText(placeId);
            }
        }
        // The image is loaded only when the image string is non-empty, so otherwise the ImageView
        // keeps whatever it already shows.
        if(!TextUtils.isEmpty(bookmark.getImage())) {
            Picasso.with(getActivity())
                    .load(bookmark.getImage())
                    .into(imageview_bookmark_image, null);
        }
    }

    /**
     * The bookmark being edited. onCreateView reads it from the arguments, and applyInputs mutates
     * it in place.
     */
    private Bookmark bookmark;
    /**
     * Set in onAttach and cleared in onDetach, so the button handlers rely on the fragment still
     * being attached.
     */
    private BookmarkEditListener listener;

    @Bind(R.id.edittext_bookmark_title) EditText edittext_bookmark_title;
    @Bind(R.id.textview_bookmark_category_text) TextView textview_bookmark_category_text;
    @Bind(R.id.textview_bookmark_position_text) TextView textview_bookmark_position_text;
    @Bind(R.id.edittext_bookmark_place_name) EditText edittext_bookmark_place_name;
    @Bind(R.id.edittext_bookmark_zoom) EditText edittext_bookmark_zoom;
    @Bind(R.id.edittext_bookmark_latitude) EditText edittext_bookmark_latitude;
    @Bind(R.id.edittext_bookmark_longitude) EditText edittext_bookmark_longitude;
    @Bind(R.id.imageview_bookmark_image) ImageView imageview_bookmark_image;

    @Bind(R.id.layout_bookmark_place_id) LinearLayout layout_bookmark_place_id;
    @Bind(R.id.edittext_bookmark_place_id) EditText edittext_bookmark_place_id;

    @Bind(R.id.button_map) Button button_map;
    @Bind(R.id.button_ok) Button button_ok;
    @Bind(R.id.button_cancel) Button button_cancel;

    @Bind(R.id.map) RelativeLayout map;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_edit, container, false);
        ButterKnife.bind(this, view);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle("Edit Bookmark");

        // The map button is hidden when the is_kindle integer resource equals 1 and shown for any
        // other value.
        if(getResources().getInteger(R.integer.is_kindle) == 1) {
            button_map.setVisibility(View.GONE);
        } else {
            button_map.setVisibility(View.VISIBLE);
        }

        // Read under "BOOKMARK", the key newInstance stores and onSaveInstanceState(Bundle) rewrites with the
        // current inputs.
        bookmark = (Bookmark)getArguments().getSerializable("BOOKMARK");

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                bookmark = applyInputs(bookmark);
                // The update time is set just before save(), after the form values have been
                // copied in.
                bookmark.setUpdatedAt(new Date());
                bookmark.save();

                listener.onBookmarkSaved(bookmark);
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onEditCancel();
            }
        });

        // Removing the key listeners stops typing into zoom, latitude and longitude, while setText
        // from code still works.
        edittext_bookmark_zoom.setKeyListener(null);
        edittext_bookmark_latitude.setKeyListener(null);
        edittext_bookmark_longitude.setKeyListener(null);

        map.setVisibility(View.VISIBLE);
        // The place id row is hidden, yet showBookmark still fills it and applyInputs still reads
        // it, so its value is saved.
        layout_bookmark_place_id.setVisibility(View.GONE);

        showBookmark(bookmark);

        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here at attach time rather than at
            // the first click.
            listener = (BookmarkEditListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which is how applyInputs later detects that no form is
        // present.
        ButterKnife.unbind(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current form values in the arguments, so a recreated fragment reads the
        // edited bookmark in onCreateView instead of the original one.
        if(bookmark != null) {
            bookmark = applyInputs(bookmark);
            getArguments().putSerializable("BOOKMARK", bookmark);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Field text is refreshed from the bookmark each time onResume() runs.
        showBookmark(bookmark);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Implemented by the host activity. onBookmarkSaved receives the bookmark after save(), and
     * onEditCancel leaves the host to decide whether to pop the back stack or finish.
     */
    public interface BookmarkEditListener {
        public void onBookmarkSaved(Bookmark bookmark);
        public void onEditCancel();
    }
}
