/*
 * Represents one numbered issue as an ActiveAndroid row filled from JSON, with links to its PDF,
 * web and e-book forms. Instances are identified by number: equals, fromNumber and
 * NUMBER_COMPARATOR all key on it. The is…Exist methods report which link forms are present.
 */
package jp.dormetro.tomodachi.models.entity;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/** 号
 */
@Table(name = "issue")
public class Issue extends Model implements Serializable {
	/** シリアルバージョンUID */
	private static final long serialVersionUID = -6182976551721583753L;
	/** {@link #number}による降順比較器 */
	public static final Comparator<Issue> NUMBER_COMPARATOR = new Comparator<Issue>() {
		@Override
		public int compare(Issue lhs, Issue rhs) {
			// Subtracting lhs from rhs puts higher numbers first: lhs 3 and rhs 5 give 2, so the
			// issue numbered 5 sorts ahead.
			return rhs.getNumber() - lhs.getNumber();
		}
	};

	@Column(name = "item_id", notNull = true)
	@Expose
	String            itemId;
    /**
     * Stays 0 when JSON omits the key, since an int field starts at zero.
     */
    @Column(name = "number")
    @Expose
    int               number;
    @Column(name = "name")
    @Expose
    String            name;
    @Column(name = "publish_date")
    @SerializedName("publish_date")
    @Expose
    String publishDate;
    @SerializedName("url_pdf")
    @Column(name = "url_pdf")
    @Expose
    String            urlPdf;
    @SerializedName("url_web")
    @Column(name = "url_web")
    @Expose
    String            urlWeb;
    @SerializedName("url_ebook")
    @Column(name = "url_ebook")
    @Expose
    String            urlEbook;
    @Column(name = "image")
    @Expose
    String image;
    @Column(name = "description")
    @Expose
    String            description;

    public Issue() {}

	/** 指定された号数に該当するインスタンスを検索し、最初に見付かったものを返す。
	 * @param issueList {@link Issue}を含むリスト
	 * @param targetNumber 目的の号数
	 * @return 号数について一致するオブジェクト、見付からない場合は{@code null}
	 */
	public static Issue fromNumber(List<Issue> issueList, int targetNumber) {
		// Returns the first match in list order, so if several issues share a number the earlier
		// one wins. An empty list yields null.
		for (Issue item : issueList) {
			if (targetNumber == item.getNumber()) {
		        return item;
			}
		}

		return null;
	}

	/**
	 * {@link #number}が合致すれば等しいもの、それ以外は{@link Model#equals(Object)}の戻り値に従う。
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Issue) {
			Issue issue = (Issue) o;
			// Two different rows with the same number compare equal; id and the other fields are
			// not consulted.
			return number == issue.number;
		}

		return super.equals(o);
	}
    
    public String getArchiveUrl() {
        // Appends ".zip" to the web link, so "base/12" becomes "base/12.zip". The result depends
        // on urlWeb being set.
        return urlWeb + ".zip";
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getImage() {
        return image;
    }
    
    public String getItemId() {
        return itemId;
    }
    
    public String getName() {
        return name;
    }
    
    public int getNumber() {
        return number;
    }
    
    public String getPublishDate() {
		return publishDate;
	}
    
	public String getUrlEbook() {
        return urlEbook;
    }

    public String getUrlPdf() {
        return urlPdf;
    }

    public String getUrlWeb() {
        return urlWeb;
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as absent, so each of these three
     * checks is true only for a non-empty link.
     */
    public boolean isEbookExist() {
        return !TextUtils.isEmpty(urlEbook);
    }
    
    public boolean isHtmlExist() {
	    return !TextUtils.isEmpty(urlWeb);
	}
    
    public boolean isPdfExist() {
        return !TextUtils.isEmpty(urlPdf);
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setImage(String image) {
        this.image = image;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setNumber(int number) {
        this.number = number;
    }

    public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
    
    public void setUrlEbook(String urlEbook) {
        this.urlEbook = urlEbook;
    }

    public void setUrlPdf(String urlPdf) {
        this.urlPdf = urlPdf;
    }
    
    public void setUrlWeb(String urlWeb) {
        this.urlWeb = urlWeb;
    }
}
