/*
 * A dialog that manages the MyFolder folders: the list shows each folder's tag in the order
 * BookmarksMyfolder.all() returns. Adding saves a new folder, renaming changes the folder and
 * moves its bookmarks to the new tag with Bookmark.updateTag, and deleting removes the folder and
 * clears its tag from bookmarks with Bookmark.removeTag. After any change, changed() reloads the
 * list and then tells the listener set in onAttach. Tags are compared after trimming, and an empty
 * or existing tag is refused without any message.
 */
package jp.dormetro.tomodachi.bookmark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.BookmarksMyfolder;

/**
 * Lists the MyFolder folders. A folder is added from the name field, and a tapped folder can be
 * renamed (its bookmarks follow the new tag) or deleted (its bookmarks lose the tag). Each change
 * is told to the attaching activity, which must implement OnFolderChangedListener.
 */
public class BookmarksMyfolderFragment extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    OnFolderChangedListener listener;
    /**
     * Holds only the tag strings, so a tapped row gives the tag itself to editFolder.
     */
    private ArrayAdapter<String> adapter;

    public static BookmarksMyfolderFragment newInstance() {
        return new BookmarksMyfolderFragment();
    }

    public interface OnFolderChangedListener {
        public void onFolderChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        View layout = LayoutInflater.from(context).inflate(R.layout.fragment_bookmarks_myfolder, null);
        final EditText editTextName = (EditText) layout.findViewById(R.id.edittext_folder_name);
        Button buttonAdd = (Button) layout.findViewById(R.id.button_folder_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so " Work " and "Work" are the same tag.
                String tag = editTextName.getText().toString().trim();
                if (isNewTag(tag)) {
                    BookmarksMyfolder folder = new BookmarksMyfolder(tag);
                    // Numbered after the existing folders, so it is listed last.
                    folder.setNumber(adapter.getCount());
                    folder.save();
                    // The field is cleared only when the folder was saved; a refused name stays in
                    // it.
                    editTextName.setText("");
                    changed();
                }
            }
        });

        // Created after the Add listener above, but that listener uses it only when clicked, by
        // which time it exists.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) layout.findViewById(R.id.folder_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editFolder(adapter.getItem(position));
            }
        });
        // Fills the list before the dialog is first shown.
        loadFolders();

        // OK has no listener; it only closes the dialog, since every change is saved when it is
        // made.
        return new AlertDialog.Builder(context)
                .setTitle("MyFolder")
                .setView(layout)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * Asks for a new name of the folder tagged tag, or deletes it.
     */
    private void editFolder(final String tag) {
        final EditText editTextName = new EditText(getActivity());
        editTextName.setId(R.id.edittext_folder_name);
        // Keeps the new name on one line, so a tag cannot contain a line break.
        editTextName.setSingleLine(true);
        editTextName.setText(tag);
        new AlertDialog.Builder(getActivity())
                .setTitle(tag)
                .setView(editTextName)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A trimmed name equal to the current tag is refused too, since findByTag
                        // then finds this same folder.
                        String newTag = editTextName.getText().toString().trim();
                        if (isNewTag(newTag)) {
                            // tag was shown in the list, so the folder is looked up by the old tag
                            // before the name changes.
                            BookmarksMyfolder folder = BookmarksMyfolder.findByTag(tag);
                            folder.setMyfolderTag(newTag);
                            folder.save();
                            // The new tag goes first and the old one second; the bookmarks then
                            // appear under the new folder.
                            Bookmark.updateTag(newTag, tag);
                            changed();
                        }
                    }
                })
                .setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The folder row is deleted first, then the tag is cleared from its
                        // bookmarks; they stay in their categories.
                        BookmarksMyfolder.findByTag(tag).delete();
                        Bookmark.removeTag(tag);
                        changed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A tag must be non-empty, and unique among the folders.
     */
    private boolean isNewTag(String tag) {
        // Example: "" and "Trip", when a Trip folder exists, are refused; "Work" is accepted if no
        // folder carries that tag.
        return !TextUtils.isEmpty(tag) && BookmarksMyfolder.findByTag(tag) == null;
    }

    private void loadFolders() {
        // Rebuilt from the store each time, so the list always matches the saved folders.
        adapter.clear();
        for (BookmarksMyfolder folder : BookmarksMyfolder.all()) {
            adapter.add(folder.getMyfolderTag());
        }
    }

    private void changed() {
        loadFolders();
        // The list reloads first, so the listener is told only once the dialog already shows the
        // change.
        listener.onFolderChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement the interface fails here, at attach time, with a
            // message naming that activity.
            listener = (OnFolderChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFolderChangedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment does not keep a detached activity alive.
        listener = null;
    }
}
