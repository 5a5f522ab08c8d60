/*
 * Persists banners in the banner table, grouped by the contents_type column. The save method swaps
 * out the whole group for one contents type, stamping that type on each banner it writes. The load
 * method reads one group back ordered by number.
 */
package jp.dormetro.tomodachi.models.entity;

import android.database.SQLException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "banner")
public class Banner extends Model {

    @Column
    @Expose
    String type;
    @Column(name = "category_id")
    @Expose
    @SerializedName("category_id")
    String categoryId;
    @Column
    @Expose
    String name;
    @Column
    @Expose
    String image;
    @Column
    @Expose
    String url;
    /**
     * Sort key for load; it cannot be null in the table, so a missing value is stored as the int
     * default 0.
     */
    @Column(notNull = true)
    @Expose
    int number;
    
    /**
     * banner種類のcolumn
     */
    @Column(name = "contents_type")
    @Expose
    String contentsType;

    /**
     * contents typeでデータを取得する。
     * @param contentsType videos or photos or publications
     * @return List<Banner>
     */
    public static List<Banner> load(String contentsType) {
        // Rows come back sorted ascending by number, so banners numbered 2, 0, 1 are returned as
        // 0, 1, 2.
        return new Select().from(Banner.class).where("contents_type = ?", contentsType).orderBy("number").execute();
    }

    /**
     * Replaces every banner of this type. The delete and the inserts share one transaction, so if
     * the delete or a save throws, endTransaction rolls back and the old rows stay.
     */
    public static void save(List<Banner> banners, ContentsType contentsType) {
        String typeStr = contentsType.getValue();
        ActiveAndroid.beginTransaction();
        try {
            try{
                new Delete().from(Banner.class).where("contents_type = ?", typeStr).execute();
            } catch (SQLException e) {
                throw e;
            }
            for(Banner b : banners){
            
                // Null entries in the incoming list are skipped, so they neither throw nor create
                // rows.
                if(b == null){
                    continue;
                }
                // The type passed in overrides any contents type the banner already carries, so a
                // later load with the same value finds it.
                b.setContentsType(typeStr);
                b.save();
            }
            // Marks the transaction as committed only after the delete and every save have
            // finished; if this is never reached, endTransaction discards all of them.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
    
    public String getCategoryId() {
        return categoryId;
    }

    public String getContentsType() {
        return contentsType;
    }
    public String getImage() {
        return image;
    }
    public String getName() {
        return name;
    }
    public int getNumber() {
        return number;
    }
    public String getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
    public void setContentsType(String contentsType) {
        this.contentsType = contentsType;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
