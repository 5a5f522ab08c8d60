/*
 * Persists bookmarks in the bookmark table and offers static queries and bulk updates over them.
 * restore and updateOrder each run inside one ActiveAndroid transaction, while the tag helpers
 * save row by row. The number column holds the user's order: updateOrder sets it, and all() and
 * folder listings read it. findByCategoryAndCategoryId also walks the Category tree to gather
 * bookmarks of descendant categories. restore keeps BookmarksMyfolder in step by creating a folder
 * row for any tag that lacks one.
 */
package jp.dormetro.tomodachi.models.entity;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.dormetro.tomodachi.helpers.PushHelper;
import jp.dormetro.tomodachi.helpers.Strings;

@Table(name = "bookmark")
public class Bookmark extends Model implements Serializable, Cloneable {

    /**
     * Category value that findByCategoryAndCategoryId treats as "every bookmark", with no category
     * or id filter.
     */
    public static final String CATEGORY_MENU = "ALL";

    /**
     * sortType values accepted by findByCategoryAndCategoryId; SORT_DATE orders by createdAt and
     * SORT_NAME orders by name.
     */
    public static final String SORT_DATE = "Date";
    public static final String SORT_NAME = "Name";

    /**
     * The JSON key "id" fills this field, which is stored in the place_id column.
     */
    @Column(name = "place_id", notNull = true)
    @Expose
    @SerializedName("id")
    String placeId;

    @Column(name = "position_text", notNull = true)
    @Expose
    @SerializedName("position_text")
    String positionText = "";

    @Column(name = "name", notNull = true)
    @Expose
    @SerializedName("name")
    String name;

    @Column(name = "place_name", notNull = true)
    @Expose
    @SerializedName("place_name")
    String placeName;

    @Column(name = "latitude", notNull = true)
    @Expose
    @SerializedName("latitude")
    String latitude;

    @Column(name = "longitude", notNull = true)
    @Expose
    @SerializedName("longitude")
    String longitude;

    @Column(name = "zoom", notNull = true)
    @Expose
    @SerializedName("zoom")
    String zoom;

    @Column(name = "image", notNull = true)
    @Expose
    @SerializedName("image")
    String image;

    @Column(index = true, name = "category", notNull = true)
    @Expose
    @SerializedName("category")
    String category;

    @Column(name = "pc_url", notNull = true)
    @Expose
    @SerializedName("pc_url")
    String pc_url;

    @Column(name = "sp_url", notNull = true)
    @Expose
    @SerializedName("sp_url")
    String sp_url;

    @Column(name = "tb_url", notNull = true)
    @Expose
    @SerializedName("tb_url")
    String tb_url;

    @Column(name = "publication_type", notNull = true)
    @Expose
    @SerializedName("publication_type")
    String publicationType = "";

    /**
     * Starts at Integer.MAX_VALUE so a new bookmark sorts after all renumbered ones in all() until
     * updateOrder gives it its list index.
     */
    @Column(name = "number", notNull = true)
    @Expose
    @SerializedName("number")
    int number = Integer.MAX_VALUE;
    
    @Column(name = "category_id", notNull = true)
    @Expose
    @SerializedName("category_id")
    String categoryId = "";

    @Column(name = "myfolder_flag", notNull = true)
    @Expose
    @SerializedName("myfolder_flag")
    boolean myfolderFlag = false;

    @Column(name = "myfolder_tag", notNull = true)
    @Expose
    @SerializedName("myfolder_tag")
    String myfolderTag = "";

    /**
     * Together with sp_url and placeId, this is the key that find matches on.
     */
    @Column(name = "position_number", notNull = true)
    @Expose
    @SerializedName("position_number")
    int positionNumber = 0;
    
    @Column(name = "search_text", notNull = true)
    @Expose
    @SerializedName("search_text")
    String searchText = "";

    /**
     * Defaults to the moment the object is created; dateComparator sorts on it.
     */
    @Column(name = "created_at", notNull = true)
    @Expose
    @SerializedName("created_at")
    Date createdAt = new Date();

    @Column(name = "updated_at", notNull = true)
    @Expose
    @SerializedName("updated_at")
    Date updatedAt = new Date();

    /* セクションフラグ */
    @Expose
    boolean sectionFlag = false;

    /**
     * Every bookmark, ascending by number, which is the order updateOrder last wrote.
     */
    public static List<Bookmark> all() {
        return new Select().from(Bookmark.class).orderBy("number").execute();
    }

    /**
     * Returns the single row matching all three values, or whatever executeSingle yields when none
     * matches.
     */
    public static Bookmark find(String sp_url, String placeId, int positionNumber) {
        return new Select()
                .from(Bookmark.class)
                .where("sp_url = ? and place_id = ? and position_number = ? ", sp_url, placeId, positionNumber)
                .executeSingle();
    }

    // メニューバーのカテゴリIDを基にお気に入りのデータを取得(子孫も含める)
    public static List<Bookmark> findByCategoryAndCategoryId(String category, String parentCategoryId, String sortType) {
        // category must not be null. Outside the folder branch sortType must not be null either,
        // because equals is called on it.
        List<Bookmark> bookmarks;

        // Folder listings return here, ordered by number, through the final return; sortType is
        // never consulted on this path.
        if (category.startsWith("MYFOLDER_PREFIX")) {
            /* マイフォルダの子供はここでリストとして返す */
            String folderName = Strings.removeFolderPrefix(category);
            bookmarks = new Select().from(Bookmark.class)
                    .where("myfolder_tag = ?", folderName).orderBy("number").execute();
        } else {
        // CATEGORY_MENU returns all bookmarks, with no orderBy, before the sort step below.
        if (category.equals(CATEGORY_MENU)) {
            bookmarks = new Select().from(Bookmark.class).execute();
        } else {
            // An empty, null or root parent id means the whole category, with no category_id
            // filter.
            if (parentCategoryId == null || parentCategoryId.length() == 0
                    || parentCategoryId.equals(Category.CATEGORY_ID_ROOT)) {
                bookmarks = new Select().from(Bookmark.class).where("category = ?", category).execute();
            } else {

                // Bookmarks filed directly under the parent come first, then those of each
                // descendant in the order getAllChildCategories returns them. For example, with
                // parent 10 and children 11 and 12, the result is rows of 10, then 11, then 12.
                bookmarks = new ArrayList<Bookmark>();

                List<Bookmark> parentBookmarks = new Select().from(Bookmark.class)
                        .where("category = ? and category_id = ?", category, parentCategoryId)
                        .execute();
                bookmarks.addAll(parentBookmarks);

                // The lowercased category is used as a Category contents_type, while the bookmark
                // category is matched against the capitalized form of each child's contents type;
                // the two spellings must stay consistent with how bookmarks are stored.
                List<Category> childCategories = Category.getAllChildCategories(category.toLowerCase(), parentCategoryId);
                for (Category childCategory : childCategories) {
                    List<Bookmark> childBookmarks = new Select().from(Bookmark.class)
                            .where("category = ? and category_id = ?",
                                    Strings.capitalize(childCategory.getContentsType()), childCategory.getCategoryId())
                            .execute();
                    bookmarks.addAll(childBookmarks);
                }
            }
        }
            // Guards a null query result by returning a new empty list.
            if (bookmarks == null) {
                return new ArrayList<Bookmark>();
            }
            // Any sortType other than the two constants leaves the list in query order.
            if (sortType.equals(SORT_DATE)) {
                Collections.sort(bookmarks, dateComparator);
            } else if (sortType.equals(SORT_NAME)) {
                Collections.sort(bookmarks, nameComparator);
            }

            return bookmarks;
        }
        return bookmarks;
    }

    /**
     * Clears the tag on every bookmark that carries it and saves each one separately; the
     * BookmarksMyfolder row itself is not touched.
     */
    public static void removeTag(String tag) {
        List<Bookmark> bookmarks = new Select().from(Bookmark.class).where("myfolder_tag = ?", tag).execute();
        for (Bookmark bookmark : bookmarks) {
            bookmark.setMyfolderTag("");
            bookmark.save();
        }
    }

    /**
     * Replaces the whole table with the given list. The delete, any folder creation and the saves
     * share one transaction, so an exception leaves the previous bookmarks in place.
     */
    public static void restore(final List<Bookmark> bookmarks) {
        ActiveAndroid.beginTransaction();
        try {
            List<Bookmark> currentBookmarks = all();
            for (Bookmark bookmark : currentBookmarks) {
                bookmark.delete();
            }
            for (Bookmark bookmark : bookmarks) {
                // TextUtils.isEmpty treats both null and "" as no tag, so untagged bookmarks
                // create no folder.
                if (!TextUtils.isEmpty(bookmark.getMyfolderTag())) {
                    BookmarksMyfolder bookmarksMyfolder = BookmarksMyfolder.findByTag(bookmark.getMyfolderTag());
                    // A folder is created only when findByTag finds none; the new folder keeps its
                    // default number of 0.
                    if (bookmarksMyfolder == null) {
                        // Bookmarks_Myfolder未作成の場合
                        BookmarksMyfolder myFolder = new BookmarksMyfolder(bookmark.getMyfolderTag());
                        myFolder.save();
                    }
                }
                bookmark.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Stores each bookmark's list index as its number, so bookmarks A, B, C get 0, 1, 2 and all()
     * returns them in that order. The saves share one transaction, so they are written together or
     * not at all.
     */
    public static void updateOrder(List<Bookmark> bookmarks) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < bookmarks.size(); i++) {
                Bookmark bookmark = bookmarks.get(i);
                bookmark.setNumber(i);
                bookmark.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Moves every bookmark from oldTag to newTag, saving each one; the BookmarksMyfolder rows are
     * not renamed here.
     */
    public static void updateTag(String newTag, String oldTag) {
        List<Bookmark> bookmarks = new Select().from(Bookmark.class).where("myfolder_tag = ?", oldTag).execute();
        for (Bookmark bookmark : bookmarks) {
            bookmark.setMyfolderTag(newTag);
            bookmark.save();
        }
    }

    /**
     * Ascending by createdAt, oldest first; a bookmark with a null createdAt makes this throw.
     */
    public static final Comparator<Bookmark> dateComparator = new Comparator<Bookmark>() {

        @Override
        public final int compare(Bookmark o1, Bookmark o2) {
            return o1.getCreatedAt().compareTo(o2.getCreatedAt());
        }
    };

    /**
     * Uses String.compareTo, which is case-sensitive and compares by character code, so "Banana"
     * sorts before "apple"; a null name throws.
     */
    public static final Comparator<Bookmark> nameComparator = new Comparator<Bookmark>() {

        @Override
        public final int compare(Bookmark o1, Bookmark o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getImage() {
        return image;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMyfolderTag() {
        return myfolderTag;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getPc_url() {
        return pc_url;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public String getPositionText() {
        return positionText;
    }

    public String getPublicationType() {
        return publicationType;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSp_url() {
        return sp_url;
    }

    public String getTb_url() {
        return tb_url;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Tablets get tb_url and other devices get sp_url; pc_url is never chosen here.
     */
    public String getUrlByDevice(Context context) {
        return PushHelper.isTablet(context) ? tb_url : sp_url;
    }

    public String getZoom() {
        return zoom;
    }

    public boolean isMyfolderFlag() {
        return myfolderFlag;
    }

    public boolean isSectionFlag() {
        return sectionFlag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMyfolderFlag(boolean myfolderFlag) {
        this.myfolderFlag = myfolderFlag;
    }

    public void setMyfolderTag(String myfolderTag) {
        this.myfolderTag = myfolderTag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPc_url(String pc_url) {
        this.pc_url = pc_url;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPositionNumber(int positionNumber) {
        this.positionNumber = positionNumber;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public void setPublicationType(String publicationType) {
        this.publicationType = publicationType;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSectionFlag(boolean sectionFlag) {
        this.sectionFlag = sectionFlag;
    }

    public void setSp_url(String sp_url) {
        this.sp_url = sp_url;
    }

    public void setTb_url(String tb_url) {
        this.tb_url = tb_url;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    /**
     * Builds a fresh Bookmark through its setters instead of Object.clone. sectionFlag is left at
     * false, and createdAt and updatedAt refer to the same Date objects as the source.
     */
    @Override
    public Bookmark clone() {
        Bookmark clone = new Bookmark();
        clone.setPlaceId(placeId);
        clone.setPositionText(positionText);
        clone.setName(name);
        clone.setPlaceName(placeName);
        clone.setLatitude(latitude);
        clone.setLongitude(longitude);
        clone.setZoom(zoom);
        clone.setImage(image);
        clone.setCategory(category);
        clone.setPc_url(pc_url);
        clone.setSp_url(sp_url);
        clone.setTb_url(tb_url);
        clone.setPublicationType(publicationType);
        clone.setNumber(number);
        clone.setPositionNumber(positionNumber);
        clone.setSearchText(searchText);
        clone.setMyfolderTag(myfolderTag);
        clone.setMyfolderFlag(myfolderFlag);
        clone.setCategoryId(categoryId);
        clone.setCreatedAt(createdAt);
        clone.setUpdatedAt(updatedAt);
        return clone;
    }
}
