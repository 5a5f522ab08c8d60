/*
 * Checks two rules of the start-up sync under the Robolectric runner, which lets the models use
 * the app's database. LastModified.isModified takes the new header value and then the stored one,
 * and counts as newer only a time more than one minute past the stored time, or anything it cannot
 * parse. MainMenu.difference compares the incoming items with the stored ones by name alone.
 */
package jp.dormetro.tomodachi.start;

import static jp.dormetro.tomodachi.start.StartSupport.item;
import static jp.dormetro.tomodachi.start.StartSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import jp.dormetro.tomodachi.models.dto.MainMenuItemDiff;
import jp.dormetro.tomodachi.models.entity.LastModified;
import jp.dormetro.tomodachi.models.entity.MainMenuItem;
import jp.dormetro.tomodachi.models.json.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the start-up sync rests on (the version comparison and the routing are in SplashTest, the menu filter in StartupSyncTest). */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void lastModifiedCountsAsNewerOnlyByMoreThanAMinute() {
        String stored = "Mon, 01 Apr 2024 10:00:00 GMT";
        // With nothing stored, any new value counts as modified.
        assertTrue(LastModified.isModified(stored, null));
        assertFalse(LastModified.isModified(stored, stored));
        // Exactly 60 s later is not newer; 61 s later is, so the threshold is strictly more than
        // one minute.
        assertFalse(LastModified.isModified("Mon, 01 Apr 2024 10:01:00 GMT", stored));
        assertTrue(LastModified.isModified("Mon, 01 Apr 2024 10:01:01 GMT", stored));
        assertFalse(LastModified.isModified("Mon, 01 Apr 2024 09:00:00 GMT", stored));
        // A value that cannot be parsed as an HTTP date counts as modified, so a bad header causes
        // a fetch instead of being ignored.
        assertTrue(LastModified.isModified("yesterday", stored));
    }

    @Test
    public void menuDiffComparesStoredAndNewItemsByName() {
        // Stores A and B; the incoming menu has B and C, and B differs in index, type and URL.
        MainMenuItem.clearAndSave(Arrays.asList(item("A", 1, "WebView", "http://localhost:1/a"), item("B", 2, "WebView", "http://localhost:1/b")));
        MainMenu menu = new MainMenu();
        menu.setItems(Arrays.asList(item("B", 5, "Topics", "http://localhost:1/b2"), item("C", 3, "WebView", "http://localhost:1/c")));
        MainMenuItemDiff diff = menu.difference();
        // Only names count: C is added and A is removed, while B, whose other fields changed, is
        // in neither list.
        assertEquals(Collections.singletonList("C"), names(diff.getAdded()));
        assertEquals(Collections.singletonList("A"), names(diff.getRemoved()));
    }
}
