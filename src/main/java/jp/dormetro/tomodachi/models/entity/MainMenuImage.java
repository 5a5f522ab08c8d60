/*
 * Holds the pair of main menu image URLs as a single stored row: imageH for landscape, imageV
 * otherwise. from converts a parsed MainMenu, insertOrUpdate writes it and get reads it back.
 * getImageUrlByDevice picks imageH when OrientationUtils.isLandscape reports true for the current
 * configuration, and imageV otherwise.
 */
package jp.dormetro.tomodachi.models.entity;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.a.config.OrientationUtils;

import jp.dormetro.tomodachi.models.json.MainMenu;

@Table(name = "menu_image")
public class MainMenuImage extends Model {
	@Column(name = "image_v", notNull = true)
	@Expose
	String imageV;
	@Column(name = "image_h", notNull = true)
	@Expose
	String imageH;

	public MainMenuImage() {
	}
	
	public MainMenuImage(String imageV, String imageH) {
	    this.imageV = imageV;
	    this.imageH = imageH;
	}
	
	public static MainMenuImage from(MainMenu mainMenu) {
		return new MainMenuImage(mainMenu.getImageV(), mainMenu.getImageH());
	}
	
	public static MainMenuImage get() {
		// With no where clause, this returns the first row found, or null when the table is empty.
		return new Select()
                .from(MainMenuImage.class)
                .executeSingle();
	}
	
	
	public String getImageH() {
		return imageH;
	}
	
	public String getImageUrlByDevice(Context context) {
	    return (OrientationUtils.isLandscape(context.getResources().getConfiguration())) ? imageH : imageV;
	}

	public String getImageV() {
		return imageV;
	}

	public Long insertOrUpdate() {
        Long id;
        int count = new Select()
                .from(MainMenuImage.class)
                .count();
        // On the first save, this object becomes the row. After that, the existing row is updated
        // and this object is left unsaved. Its URLs are copied with "?" and the current
        // millisecond time appended: "menu.png" at time 1000 becomes "menu.png?1000", so each
        // update stores a different string.
        if (count == 0) {
            id = save();
        } else {
            long ts = System.currentTimeMillis();
            MainMenuImage saved = get();
            saved.setImageV(imageV + "?" + ts);
            saved.setImageH(imageH + "?" + ts);
            id = saved.save();
        }
        return id;
	}

	public void setImageH(String imageH) {
		this.imageH = imageH;
	}

	public void setImageV(String imageV) {
		this.imageV = imageV;
	}

}
