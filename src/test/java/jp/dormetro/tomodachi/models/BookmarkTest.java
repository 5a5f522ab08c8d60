package jp.dormetro.tomodachi.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.dormetro.tomodachi.models.entity.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /** A bookmark of a page, filled in as the web view's bookmark button does. */
    private static Bookmark page(String title, String url) {
        Bookmark bookmark = new Bookmark();
        bookmark.setPlaceId("");
        bookmark.setPlaceName("");
        bookmark.setImage("");
        bookmark.setName(title);
        bookmark.setPositionText(title);
        bookmark.setCategory("Topics");
        bookmark.setPc_url(url);
        bookmark.setSp_url(url);
        bookmark.setTb_url(url);
        bookmark.setZoom("");
        bookmark.setLatitude("");
        bookmark.setLongitude("");
        return bookmark;
    }

    @Test
    public void savedBookmarksAreFoundAndKeepTheOrderGiven() {
        Bookmark a = page("A", "http://a.example/");
        Bookmark c = page("C", "http://c.example/");
        a.save();
        page("B", "http://b.example/").save();
        c.save();

        Bookmark b = Bookmark.find("http://b.example/", "", 0);
        assertEquals("B", b.getName());
        assertNull(Bookmark.find("http://b.example/", "", 1));

        b.setName("B2");
        b.save();
        Bookmark.updateOrder(Arrays.asList(c, b, a));

        List<String> names = new ArrayList<String>();
        for (Bookmark bookmark : Bookmark.all()) {
            names.add(bookmark.getName());
        }
        assertEquals(Arrays.asList("C", "B2", "A"), names);
    }
}
