/*
 * Persists a category tree per contents type in the category table, with parentId pointing at
 * another category's categoryId. Categories can be fetched by level, by subtree or singly. save
 * replaces one contents type wholesale: it deletes that type's categories and details, then writes
 * the fetched categories and the Detail rows carried in their JSON list, stamped with the parent's
 * ids. getDetails then reads those rows back from the table.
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

import java.util.ArrayList;
import java.util.List;

@Table(name = "category")
public class Category extends Model {

    /**
     * Parent id that Bookmark treats like an empty parent, meaning the whole category with no
     * category_id filter.
     */
    public static final String CATEGORY_ID_ROOT = "00000";

    public static final String TYPE_PLAYLIST = "playlist";

    public static final String TYPE_NORMAL = "normal";

    @Column
    @Expose
    String name;

    @Column(name = "category_id", notNull = true)
    @Expose
    @SerializedName("id")
    String categoryId;

    @Column
    @Expose
    String image;

    @Column(name = "image_large")
    @Expose
    @SerializedName("image_large")
    String imageLarge;

    @Column
    @Expose
    String type;

    @Column(name = "contents_type")
    @Expose
    String contentsType;

    /**
     * Points at the categoryId of the parent within the same contents type; every query that lists
     * children matches on this column.
     */
    @Column(name = "parent_id")
    @Expose
    @SerializedName("parent_id")
    String parentId;
    
    @Column(name = "created_at")
    @Expose
    @SerializedName("created_at")
    String createdAt;
    
    @Column(name = "updated_at")
    @Expose
    @SerializedName("updated_at")
    String updatedAt;

    /**
     * Filled only from the JSON key "list" and never stored as a column; save turns it into Detail
     * rows.
     */
    @Expose
    @SerializedName("list")
    List<Detail> detailsJson;

    /**
     * Count children Categories of specified category of contents type.<br>
     * @param contentsType Contents Type of this Category
     * @param categoryId Category Id of this Category
     * @return number of children Categories
     */
    public static int count(ContentsType contentsType, String categoryId) {
        // Counts only direct children, not deeper descendants.
        return new Select().from(Category.class)
                .where("contents_type = ? and parent_id = ?", contentsType.getValue(), categoryId).count();
    }

    /**
     * Collects each level's direct children first, then recurses into each one in turn. For
     * example, with children A and B and a grandchild A1 under A, the result is [A, B, A1]. Deeper
     * levels reuse each child's own contents type.
     */
    public static List<Category> getAllChildCategories(String contentsType, String categoryId) {
        List<Category> allChildCategories = new ArrayList<Category>();
        List<Category> categories = new Select().from(Category.class)
                .where("contents_type = ? and parent_id = ?", contentsType, categoryId).execute();
        allChildCategories.addAll(categories);
        for (Category category : categories) {
            allChildCategories.addAll(getAllChildCategories(category.getContentsType(), category.getCategoryId()));
        }
        return allChildCategories;
    }

    public static List<Category> getCategoriesData(ContentsType contentsType, String categoryId) {
        List<Category> categories = new ArrayList<Category>();

        // A null type yields an empty list without querying.
        if (contentsType == null) {
            return categories;
        }

        // A null categoryId returns every category of the type at all depths; otherwise only
        // direct children of that id are returned.
        if (categoryId == null) {
            categories = new Select().from(Category.class).where("contents_type = ?", contentsType.getValue()).execute();
        } else {
            categories = new Select().from(Category.class)
                    .where("contents_type = ? and parent_id = ?", contentsType.getValue(), categoryId).execute();
        }

        return categories;
    }

    public static List<Category> load(String contentsType) {
        return new Select().from(Category.class).where("contents_type = ?", contentsType).execute();
    }

    public static Category load(String contentsType, String categoryId) {
        return new Select().from(Category.class)
                .where("contents_type = ? and category_id = ?", contentsType, categoryId).executeSingle();
    }

    /**
     * Insert Category(and Details of Category) of data.<br>
     * Delete already exists data then insert.(overwrite)
     * @param categoryDatas fetched data of Category
     */
    public static void save(List<Category> categoryDatas, ContentsType contentsType) {
        // Both deletes and all inserts share one transaction; the deletes come first so the
        // fetched data fully replaces the old rows of this type.
        String typeStr = contentsType.getValue();

        ActiveAndroid.beginTransaction();
        try {
            try {
                new Delete().from(Category.class).where("contents_type = ?", typeStr).execute();
                new Delete().from(Detail.class).where("contents_type = ?", typeStr).execute();
            } catch (SQLException e) {
                throw e;
            }
            for (Category categoryData : categoryDatas) {
                // Null categories are skipped; contents type is set before saving so the row lands
                // in the group just cleared.
                if (categoryData == null) {
                    continue;
                }
                categoryData.setContentsType(typeStr);
                categoryData.save();
                List <Detail> details = categoryData.getDetailsJson();
                if (details != null) {
                    for (Detail detail : details) {
                        // Each detail inherits its category's id and contents type, which is
                        // exactly what getDetails filters on.
                        detail.setCategoryId(categoryData.getCategoryId());
                        detail.setContentsType(categoryData.getContentsType());
                        detail.save();
                    }
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Reads direct children from the database using this category's own contents type and id.
     */
    public List<Category> getChildCategories() {
        return new Select()
                .from(Category.class)
                .where("contents_type = ? and parent_id = ?", this.contentsType, this.categoryId)
                .execute();
    }

    public String getContentsType() {
        return contentsType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Reads persisted Detail rows rather than detailsJson, so it reflects what save wrote.
     */
    public List<Detail> getDetails() {
        return new Select().from(Detail.class).where("contents_type = ? and category_id = ?", this.contentsType, this.categoryId)
                .execute();
    }

    public List<Detail> getDetailsJson() {
        return detailsJson;
    }

    public String getImage() {
        return image;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCategoryId(String id) {
        this.categoryId = id;
    }

    public void setContentsType(String contentsType) {
        this.contentsType = contentsType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDetailsJson(List<Detail> detailsJson) {
        this.detailsJson = detailsJson;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
