/*
 * Stores an album row, keyed by item_id and category_id, together with its photo list, which lives
 * in the photo table rather than in this row. save(String) replaces any earlier row for the same
 * item_id but keeps that row's hide and screen saver flags. It then passes those flags to each
 * photo through Photo.updatePhoto, all inside one transaction. loadData and load read an album
 * back and fill its photos from the photo table.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "album")
public class PhotoDetail extends BaseDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = PhotoDetail.class.getSimpleName();

    @Column(name = "item_id", notNull = true) @Expose String itemId;
    @Column(name = "category_id", notNull = true) @Expose String categoryId;
    @Column(name = "data_type") @Expose @SerializedName("data_type") String dataType;
    @Column(name = "title") @Expose @SerializedName("title") String title;
    @Column(name = "image") @Expose @SerializedName("image") String image;
    @Column(name = "image_large") @Expose @SerializedName("image_large") String imageLarge;
    @Column(name = "created_at") @Expose @SerializedName("created_at") String createdAt;
    @Column(name = "updated_at") @Expose @SerializedName("updated_at") String updatedAt;
    @Column(name = "not_show") @Expose boolean notShow = false;
    @Column(name = "screen_saver") @Expose boolean screenSaver = false;

    @Expose @SerializedName("photos") List<Photo> photos;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isNotShow() {
        return notShow;
    }

    public void setNotShow(boolean notShow) {
        this.notShow = notShow;
    }

    public boolean isScreenSaver() {
        return screenSaver;
    }

    public void setScreenSaver(boolean screenSaver) {
        this.screenSaver = screenSaver;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * Order matters here. The old row's flags are copied before that row is deleted, so a
     * refreshed album keeps the user's hide and screen saver choices. Any exception, including one
     * from a null photos list, skips setTransactionSuccessful. endTransaction then rolls
     * everything back, and the method still returns normally.
     */
    @Override
    public void save(String url) {
        itemId = urlToItemId(url);
        ActiveAndroid.beginTransaction();
        try {
        	PhotoDetail pd = new Select().from(PhotoDetail.class).where("item_id = ?", itemId).executeSingle();
        	if (pd != null) {
        		notShow = pd.isNotShow();
        		screenSaver = pd.isScreenSaver();
        		pd.delete();
        	}
            save();

            for(Photo photo : photos) {
                if (photo == null) {
                    continue;
                }
                photo.setItemId(itemId);
                // Photos whose URL is unchanged keep their own stored flags; only new or changed
                // photos take the album's flags.
                Photo.updatePhoto(photo, notShow, screenSaver);
            }
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static PhotoDetail getAlbum(String cid, String itemid) {
    	return new Select().from(PhotoDetail.class).where("category_id = ? and item_id = ?", cid, itemid).executeSingle();
    }

    /**
     * Only the album row changes; the not_show flags of its photos are left as they are. An album
     * must exist for the given ids.
     */
    public static void updateAlbumShowFlag(String cid, String itemid, boolean notShow) {
    	PhotoDetail p = PhotoDetail.getAlbum(cid, itemid);
        p.setNotShow(notShow);
        p.save();
    }

	/**
	 * Replaces photos with the rows from the photo table that share this album's item_id.
	 */
	@Override
	public void loadData() {
        setPhotos(new Select().from(Photo.class).where("item_id = ?", itemId).execute());
	}

	/**
	 * Finds the first album with this title and loads its photos, or returns null when no album
	 * matches.
	 */
	public static PhotoDetail load(String title) {
		PhotoDetail detail = new Select().from(PhotoDetail.class).where("title = ?", title).executeSingle();
		if (detail != null) {
			detail.loadData();
		}
		return detail;
	}
}
