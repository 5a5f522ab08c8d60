/*
 * Hosts the bookmark edit screen and reacts to the callbacks of its fragments. On first creation
 * it opens an edit fragment, either for the bookmark in the launching intent or for one built from
 * the URL, title and screen-key extras. Choosing a bookmark from the list fragment pushes a new
 * edit fragment onto the back stack. Cancelling either pops that entry or finishes the activity,
 * and saving shows a toast and then returns the bookmark as the activity result.
 */
package jp.dormetro.tomodachi.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import jp.go.japan.japanapp.R;
import jp.dormetro.tomodachi.core.BaseFunctionActivity;
import jp.dormetro.tomodachi.models.entity.Bookmark;

public class BookmarkActivity extends BaseFunctionActivity
        implements BookmarkEditFragment.BookmarkEditListener,
        BookmarkFragment.BookmarkInteractionListener {

    private static final String TAG = BookmarkActivity.class.getSimpleName();

    @Override
    public final void onBookmarkSelected(Bookmark bookmark) {
        // The transaction uses the "edit" tag and adds a back-stack entry, so onEditCancel pops
        // back to the previous fragment instead of finishing the activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container,
                        BookmarkEditFragment.newInstance(bookmark),"edit")
                .addToBackStack
                        ("edit").commit();
    }

    @Override
    public final void onBookmarkSaved(final Bookmark bookmark) {
        // Returns the saved bookmark to the caller after a short delay
        Thread t = new Thread() {
            public void run() {
                try {
                    // The 500 ms sleep runs on this worker thread, not the main thread, before the
                    // result is set and the activity finishes. If anything in the block throws,
                    // the stack trace is printed and the activity stays open.
                    Thread.sleep(500);
                    Intent data = new Intent();
                    data.putExtra("BOOKMARK", bookmark);
                    // The result code is RESULT_FIRST_USER and the bookmark goes under "BOOKMARK", the same key
                    // onCreate reads from its own intent.
                    setResult(RESULT_FIRST_USER, data);
                    finish();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Context context = this;
        CharSequence text = "Saved : " + bookmark.getName();
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        // The thread starts only after the toast is shown, so the delay is counted from the toast.
        t.start();
    }

    @Override
    public final void onCancel() {
        // Closes the activity without setting any result.
        finish();
    }

    @Override
    public final void onEditCancel() {
        // Called by the edit fragment's cancel button. The activity finishes only when getSupportFragmentManager().getBackStackEntryCount() is
        // not above zero.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        // This runs only on first creation, so the intent extras are read once and a recreated
        // activity keeps its restored fragment.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            Bookmark bookmark = (Bookmark) intent.getSerializableExtra("BOOKMARK");
            if (bookmark != null) {
                // This first fragment is not added to the back stack, so cancelling from it
                // finishes the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container,BookmarkEditFragment.newInstance(bookmark),"edit").commit();
            }
            else {
                String url = intent.getStringExtra("URL");
                String title = intent.getStringExtra("TITLE");
                String category = intent.getStringExtra("SCREENKEY");

                // With no bookmark extra, a new bookmark is built. The title fills both the name
                // and the position text, and the one URL fills all three URL fields. Place id,
                // place name and image start as empty strings.
                Bookmark bookmark2 = new Bookmark();
                bookmark2.setPlaceId("");
                bookmark2.setPlaceName("");
                bookmark2.setImage("");
                bookmark2.setName(title);
                bookmark2.setPositionText(title);
                bookmark2.setCategory(category);
                bookmark2.setPc_url(url);
                bookmark2.setSp_url(url);
                bookmark2.setTb_url(url);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container,BookmarkEditFragment.newInstance(bookmark2),"edit").commit();
            }
        }
        // This call runs on every onCreate, including recreations, not only when the fragment is
        // first created.
        com.google.android.gms.maps.MapsInitializer.initialize(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmark, menu);
        return true;
    }
}
