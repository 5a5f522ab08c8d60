package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import jp.dormetro.tomodachi.helpers.FilenameUtils;

/**
 * Subclasses need an item_id column. Both finders call loadData only on a row that was found and
 * return null otherwise.
 */
public abstract class BaseDetail extends Model {

    /**
     * Construct Contents Type Model from URL.
     * @param clazz Contents Type Model class
     * @param url URL
     * @return Contents Type Model 
     */
    public static <T extends BaseDetail> T fromUrl(Class<T> clazz, String url) {
        // The lookup key is urlToItemId(url), not the raw url.
        T detail = new Select().from(clazz).where("item_id = ?", urlToItemId(url)).executeSingle();
        if (detail != null) {
            detail.loadData();
        }
        return detail;
    }

    /**
     * save data.
     * @param url URL of the item
     */
    public abstract void save(String url);

    public abstract void loadData();

    public static <T extends BaseDetail> T load(Class<T> clazz, String id) {
        T detail = new Select().from(clazz).where("item_id = ?", id).executeSingle();
        if (detail != null) {
            detail.loadData();
        }
        return detail;
    }

    /**
     * Transform pc_url, sp_url or tb_url of Video, Photo into their Id.
     * 
     * @param url pc_url, sp_url or tb_url of Contents Type
     * @return id  
     */
    public static String urlToItemId(String url) {
        return FilenameUtils.getBaseName(url);
    }

}
