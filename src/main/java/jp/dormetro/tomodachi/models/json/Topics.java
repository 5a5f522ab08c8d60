/*
 * Wraps the "items" array of Topic entities parsed by Gson; from turns it into a plain list
 * without null entries.
 */
package jp.dormetro.tomodachi.models.json;

import com.google.common.collect.Lists;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.dormetro.tomodachi.models.entity.Topic;

public class Topics {

  private static final String TAG = Topics.class.getSimpleName();

  @Expose
  @SerializedName("items")
  List<Topic> items;

  /**
   * Returns a new ArrayList of the non-null topics in their original order. topics and its items
   * list must be non-null. Example: [t1, null, t2] gives [t1, t2].
   */
  public static List<Topic> from(Topics topics) {
    List<Topic> validItems = Lists.newArrayList();
    for (Topic topic : topics.getItems()) {
      if (topic != null) {
        validItems.add(topic);
      }
    }
    return validItems;
  }

	/**
	 * @return the items
	 */
	public List<Topic> getItems() {
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<Topic> items) {
		this.items = items;
	}

}
