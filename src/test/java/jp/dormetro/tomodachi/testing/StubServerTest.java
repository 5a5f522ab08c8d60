package jp.dormetro.tomodachi.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import jp.dormetro.tomodachi.core.rest.BookmarkRestClient;
import jp.dormetro.tomodachi.core.rest.BookmarksBody;
import jp.dormetro.tomodachi.core.rest.RestClient;
import jp.dormetro.tomodachi.core.rest.RestClientFactory;
import jp.dormetro.tomodachi.models.entity.Bookmark;
import jp.dormetro.tomodachi.models.entity.LastModified;
import jp.dormetro.tomodachi.models.json.Bookmarks;
import jp.dormetro.tomodachi.models.json.Token;

/** The app's own REST clients against the stand-in server (stubs/server) on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServerAddress.class)
public class StubServerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contentComesWithLastModified() {
        RestClient client = RestClientFactory.createDefault(context);
        retrofit.client.Response head = client.listMenuItemsHeader();
        assertEquals(200, head.getStatus());
        assertTrue(head.getUrl().startsWith(server.getBaseUrl()));
        assertNotNull(LastModified.fromHeader(head.getHeaders()));
        assertEquals(7, client.listMenuItems("x").getItems().size());
        assertFalse(client.listTopics("x").getItems().isEmpty());
        assertTrue(client.listSafeDomains("x").getDomains().contains("localhost"));
    }

    @Test
    public void privacyLoginSaveAndRestore() {
        BookmarkRestClient client = RestClientFactory.createBookmarkClient(context);
        assertEquals(1, client.privacy("x").getVersion());

        Token wrong = client.getToken("demo@example.com", "wrong");
        assertEquals(Token.CODE_INVALID_DATA, wrong.getCode());
        assertFalse(wrong.getMessage().isEmpty());
        assertEquals(Token.CODE_INVALID_DATA, client.restoreBookmarks("unknown").getCode());

        Token login = client.getToken("demo@example.com", "demo1234");
        assertEquals(Token.CODE_SUCCESS, login.getCode());

        Bookmark bookmark = new Bookmark();
        bookmark.setPlaceId("p1");
        bookmark.setName("Spring festivals");
        bookmark.setSp_url(server.getBaseUrl() + "/pages/news.html");
        BookmarksBody body = new BookmarksBody();
        body.setToken(login.getToken());
        body.setBookmarks(Collections.singletonList(bookmark));
        assertEquals(Token.CODE_SUCCESS, client.saveBookmarks(body).getCode());

        Bookmarks restored = client.restoreBookmarks(login.getToken());
        assertEquals(Token.CODE_SUCCESS, restored.getCode());
        List<Bookmark> list = restored.getBookmarks();
        assertEquals(1, list.size());
        assertEquals("Spring festivals", list.get(0).getName());
        assertEquals("p1", list.get(0).getPlaceId());
        assertNotNull(list.get(0).getCreatedAt());
    }
}
