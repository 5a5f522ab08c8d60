/*
 * Stores one photo of an album. The photo is tied to its album by item_id and told apart within it
 * by number, and it carries flags that hide it from the slide show and mark it for the screen
 * saver. The static queries read photos by album, by those flags, or by item_id and number.
 * updatePhoto writes an incoming photo only when it is new or its URL changed, so rows whose URL
 * is unchanged keep their stored flags.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "photo")
public class Photo extends Model implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "item_id", notNull = true) @Expose String itemId;
    @Column(name = "number") @Expose int number;
    @Column(name = "name") @Expose String name;
    @Column(name = "description") @Expose String description;
    @Column(name = "type") @Expose String type;
    @Column(name = "image") @Expose String image;
    @Column(name = "image_data") @Expose String image_data;
    @Column(name = "url") @Expose String url;
    @Column(name = "screen_saver") @Expose boolean screenSaver;
    @Column(name = "not_show") @Expose boolean notShow;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_data() {
        return image_data;
    }

    public void setImage_data(String image_data) {
        this.image_data = image_data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isScreenSaver() {
        return screenSaver;
    }

    public void setScreenSaver(boolean screenSaver) {
        this.screenSaver = screenSaver;
    }

    public boolean isNotShow() {
        return notShow;
    }

    public void setNotShow(boolean notShow) {
        this.notShow = notShow;
    }

    public static ArrayList<Photo> getPhotoInAlbum(String itemid) {
        return (ArrayList) new Select().from(Photo.class).where("item_id = ?", itemid).execute();
    }

    public static ArrayList<Photo> getAllPhotoForSlideShow(String itemid) {
        // Returns the album's photos whose not_show flag is false, so hidden photos are left out
        // of the slide show.
        return (ArrayList) new Select().from(Photo.class).where("item_id = ? and not_show  = ?", itemid, false).execute();
    }

    /**
     * Screen saver photos come from every album, but a hidden photo is excluded even when it is
     * marked for the screen saver.
     */
    public static ArrayList<Photo> getAllPhotoForScreenSaver() {
        return (ArrayList) new Select().from(Photo.class).where("screen_saver = ? and not_show  = ?", true, false).execute();
    }

    /**
     * item_id and number together pick one photo; executeSingle returns the first match or null.
     */
    public static Photo getPhoto(String itemid,int number) {
		return  new Select().from(Photo.class).where("item_id = ? and number = ?", itemid, number).executeSingle();

    }

    /**
     * Loads every matching row just to test whether there is at least one.
     */
    public static boolean hasScreenSaverPhoto() {
        return getAllPhotoForScreenSaver().size() != 0;
    }

    /**
     * Example: a stored URL a.jpg and an incoming A.JPG compare equal ignoring case, so nothing is
     * written. With b.jpg instead, the old row is deleted and the incoming object is saved with
     * the given hide and screenSaver flags. The incoming itemId and number must already be set.
     */
    public static void updatePhoto(Photo photo, boolean hide, boolean screenSaver) {
        Photo p = getPhoto(photo.getItemId(), photo.getNumber());

        if (p == null || p.getUrl().compareToIgnoreCase(photo.getUrl()) != 0) {
            if (p != null) {
                p.delete();
            }
            photo.setNotShow(hide);
            photo.setScreenSaver(screenSaver);
            photo.save();
        }
    }
}
