/*
 * Tests, against the real Bookmark and BookmarksMyfolder stores, the rules that the Bookmarks
 * screens rest on. Helpers save bookmarks with a chosen creation minute and file them in folders,
 * then query through findByCategoryAndCategoryId by category, "ALL", or "MYFOLDER_PREFIX" followed
 * by a folder tag. BookmarksActivityTest reuses the saved, file and names helpers for its own
 * fixtures.
 */
package jp.dormetro.tomodachi.bookmark;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.dormetro.tomodachi.core.rest.BookmarkTypeAdapter;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.BookmarksMyfolder;

/** The rules the Bookmarks screens rest on: what each row finds and counts, order and folder tags. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkRulesTest {

    /** Saves a bookmark as the web view's Bookmark slot does, made at minute {@code minute}. */
    public static Bookmark saved(String title, String category, int minute) {
        // Place fields and coordinates are empty strings, so only the title, category, URLs and
        // date differ between bookmarks.
        Bookmark bookmark = new Bookmark();
        bookmark.setPlaceId("");
        bookmark.setPlaceName("");
        bookmark.setImage("");
        bookmark.setName(title);
        bookmark.setPositionText(title);
        bookmark.setCategory(category);
        String url = "http://localhost/pages/" + title + ".html";
        bookmark.setPc_url(url);
        bookmark.setSp_url(url);
        bookmark.setTb_url(url);
        bookmark.setZoom("");
        bookmark.setLatitude("");
        bookmark.setLongitude("");
        // The long literal keeps the product in long; minute 3 is 180000 ms after the epoch, so a
        // higher minute means a later creation.
        bookmark.setCreatedAt(new Date(minute * 60000L));
        bookmark.save();
        return bookmark;
    }

    /** Puts the bookmark in folder {@code tag}, making the folder if needed (as a restore does). */
    static void file(Bookmark bookmark, String tag) {
        // The folder is created only once, so filing a second bookmark under the same tag adds no
        // duplicate folder.
        if (BookmarksMyfolder.findByTag(tag) == null) {
            new BookmarksMyfolder(tag).save();
        }
        bookmark.setMyfolderTag(tag);
        bookmark.save();
    }

    static List<String> names(List<Bookmark> bookmarks) {
        List<String> names = new ArrayList<String>();
        for (Bookmark bookmark : bookmarks) {
            names.add(bookmark.getName());
        }
        return names;
    }

    private static List<String> find(String category, String sort) {
        // The category id is null; only the category and the sort choose the rows.
        return names(Bookmark.findByCategoryAndCategoryId(category, null, sort));
    }

    /**
     * Dates Kyoto 1, osaka 2, fuji 3 give date order Kyoto, osaka, fuji; by name, capitals sort
     * before lower case, so "Kyoto" and "Sumo" come before "fuji".
     */
    @Test
    public void categoriesSortByDateOrNameAndFoldersKeepTheirOrder() {
        Bookmark fuji = saved("fuji", "Travel", 3);
        saved("Kyoto", "Travel", 1);
        Bookmark osaka = saved("osaka", "Travel", 2);
        saved("Sumo", "News", 4);
        file(fuji, "Trip");
        file(osaka, "Trip");

        assertEquals(Arrays.asList("Kyoto", "osaka", "fuji"), find("Travel", Bookmark.SORT_DATE));
        assertEquals(Arrays.asList("Kyoto", "fuji", "osaka"), find("Travel", Bookmark.SORT_NAME));
        assertEquals(Arrays.asList("Sumo"), find("News", Bookmark.SORT_NAME));
        // "ALL" covers every category, here Travel's three bookmarks and then Sumo, the latest.
        assertEquals(Arrays.asList("Kyoto", "osaka", "fuji", "Sumo"), find("ALL", Bookmark.SORT_DATE));
        assertEquals(Arrays.asList("Kyoto", "Sumo", "fuji", "osaka"), find("ALL", Bookmark.SORT_NAME));
        // An unknown category gives an empty list, not an error.
        assertEquals(0, find("Culture", Bookmark.SORT_DATE).size());

        // A folder lists its bookmarks in their saved order, whatever the sort.
        List<Bookmark> folder = Bookmark.findByCategoryAndCategoryId("MYFOLDER_PREFIXTrip", null, Bookmark.SORT_NAME);
        assertEquals(Arrays.asList("fuji", "osaka"), names(folder));
        // The reversed list is written back with updateOrder, after which both sorts return osaka
        // before fuji.
        Collections.reverse(folder);
        Bookmark.updateOrder(folder);
        assertEquals(Arrays.asList("osaka", "fuji"), find("MYFOLDER_PREFIXTrip", Bookmark.SORT_NAME));
        assertEquals(Arrays.asList("osaka", "fuji"), find("MYFOLDER_PREFIXTrip", Bookmark.SORT_DATE));
        // A folder tag nobody uses gives an empty list.
        assertEquals(0, find("MYFOLDER_PREFIXOther", Bookmark.SORT_DATE).size());
    }

    /**
     * updateTag takes the new tag first and the old one second; Sports is untouched throughout.
     */
    @Test
    public void renameMovesAFoldersBookmarksAndDeleteUnfilesThem() {
        Bookmark fuji = saved("fuji", "Travel", 1);
        Bookmark kyoto = saved("Kyoto", "Travel", 2);
        Bookmark sumo = saved("Sumo", "News", 3);
        file(fuji, "Trip");
        file(kyoto, "Trip");
        file(sumo, "Sports");

        Bookmark.updateTag("Holiday", "Trip");
        assertEquals(0, find("MYFOLDER_PREFIXTrip", Bookmark.SORT_DATE).size());
        assertEquals(Arrays.asList("fuji", "Kyoto"), find("MYFOLDER_PREFIXHoliday", Bookmark.SORT_DATE));
        assertEquals(Arrays.asList("Sumo"), find("MYFOLDER_PREFIXSports", Bookmark.SORT_DATE));

        // removeTag clears the tag from its bookmarks; the bookmarks themselves are not deleted.
        Bookmark.removeTag("Holiday");
        assertEquals(0, find("MYFOLDER_PREFIXHoliday", Bookmark.SORT_DATE).size());
        assertEquals(Arrays.asList("Sumo"), find("MYFOLDER_PREFIXSports", Bookmark.SORT_DATE));
        // Unfiled, they stay in their categories.
        assertEquals(Arrays.asList("fuji", "Kyoto"), find("Travel", Bookmark.SORT_DATE));
    }

    /**
     * The JSON's id becomes the place id; user_id, which Bookmark has no field for, is skipped
     * without failing the read.
     */
    @Test
    public void aServerBookmarkWithAKeyTheAppDoesNotUseStillReads() throws IOException {
        Bookmark read = new BookmarkTypeAdapter().fromJson("{\"id\":\"12\",\"user_id\":\"7\",\"name\":\"fuji\"}");
        assertEquals("12", read.getPlaceId());
        assertEquals("fuji", read.getName());
    }
}
