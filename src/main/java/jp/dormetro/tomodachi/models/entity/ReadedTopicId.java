/*
 * Records which topics have been read, one row per topic id, and compares that set with a topic
 * list to count the unread ones. saveTopicId adds an id at most once, and equality and hashing
 * rest only on the topic id.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "readed_topic_id")
public class ReadedTopicId extends Model implements Serializable {
	private static final long serialVersionUID = -6559153243049272113L;
	private final static String TAG = ReadedTopicId.class.getSimpleName();

	/**
	 * Because of the unique constraint, a second row with the same id would fail to insert, which
	 * is why saveTopicId checks first.
	 */
	@Expose
	@Column(name = "topic_id", notNull = true, unique = true)
	private int topicId;

	/**
	 * 既読トピックID一覧を全て取得
	 * 
	 * @return 既読トピックID一覧
	 */
	public static List<ReadedTopicId> all() {
		return new Select().from(ReadedTopicId.class).orderBy("topic_id desc")
				.execute();
	}

	/**
	 * トピックIDからトピックオブジェクトを取得
	 * 
	 * @param topicId
	 *            トピックID
	 * @return ReadedTopicId
	 */
	public static ReadedTopicId findByTopicId(int topicId) {
		return new Select().from(ReadedTopicId.class)
				.where("topic_id = ?", topicId).executeSingle();
	}

	/**
	 * 未読トピック件数
	 * 
	 * @return 未読トピック件数
	 */
	public static int getUnReadCount(List<Topic> topics) {
		// A list of boxed ids is built so that contains compares by value, and each topic costs a
		// linear scan. Example: read ids 5 and 3 with topics 3, 4, 5 and 6 give a count of 2, and
		// an unread topic listed twice is counted twice.
		List<ReadedTopicId> readedTopics = all();

		List<Integer> readedTopicIdList = new ArrayList<Integer>();
		for (ReadedTopicId id : readedTopics) {
			readedTopicIdList.add(id.getTopicId());
		}

		int count = 0;
		for (Topic topic : topics) {
			if (!readedTopicIdList.contains(new Integer(topic.getTopicId()))) {
				count++;
			}
		}

		return count;
	}

	/**
	 * トピックを既読に
	 * 
	 * @param topicId
	 *            トピックID
	 */
	public static void saveTopicId(int topicId) {
		ActiveAndroid.beginTransaction();
		try {
			// The lookup and the insert share a transaction, so marking an already read topic does
			// nothing instead of hitting the unique constraint.
			if (ReadedTopicId.findByTopicId(topicId) == null) {
				ReadedTopicId readedTopicId = new ReadedTopicId();
				readedTopicId.setTopicId(topicId);
				readedTopicId.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		ReadedTopicId o = (ReadedTopicId) object;
		return (this.getTopicId() == o.getTopicId());
	}

	/**
	 * @return topicId
	 */
	public int getTopicId() {
		return topicId;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.getTopicId();
	}

	/**
	 * @param topicId
	 *            セットするtopicId
	 */
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

}
