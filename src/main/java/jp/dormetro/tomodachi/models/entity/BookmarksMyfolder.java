/*
 * Persists named bookmark folders in bookmarks_myfolder, one row per tag. Bookmarks point at a
 * folder through a matching myfolder_tag string, not a foreign key. all() lists folders by number,
 * and findByTag looks up one folder by its tag.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Table(name = "bookmarks_myfolder")
public class BookmarksMyfolder extends Model implements Serializable {

    /**
     * The unique constraint allows at most one row per tag, so findByTag can rely on
     * executeSingle.
     */
    @Column(name = "myfolder_tag", notNull = true, unique = true)
    @Expose
    String myfolderTag;

    /**
     * Ordering key for all(); folders created through the tag constructor keep 0 until it is set.
     */
    @Column(name = "number", notNull = true)
    @Expose
    int number = 0;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor.
     */
    public BookmarksMyfolder() {
        super();
    }

    public BookmarksMyfolder(String myfolderTag) {
        super();
        this.myfolderTag = myfolderTag;
    }

    public static List<BookmarksMyfolder> all() {
        return new Select().from(BookmarksMyfolder.class).orderBy("number").execute();
    }

    public static BookmarksMyfolder findByTag(String tag) {
        return new Select().from(BookmarksMyfolder.class).where("myfolder_tag = ?", tag).executeSingle();
    }

    public String getMyfolderTag() {
        return myfolderTag;
    }

    public int getNumber() {
        return number;
    }

    public void setMyfolderTag(String myfolderTag) {
        this.myfolderTag = myfolderTag;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
