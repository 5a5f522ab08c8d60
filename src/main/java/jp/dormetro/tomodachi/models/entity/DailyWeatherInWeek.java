/*
 * Keeps a per-area set of daily forecast rows for a week in an ActiveAndroid table. update
 * replaces an area's whole set inside one transaction. The static queries read the set back either
 * all at once by area code or one day at a time by a yyyy-MM-dd date string. Rows are tied to an
 * area only through areaCode, which update overwrites on every item it saves.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Table(name = "dailyWeatherInWeek")
public class DailyWeatherInWeek extends Model implements Serializable {
	private static final long serialVersionUID = 1L;
	@Column(name = "areaCode", notNull = true)
	@Expose
	String                    areaCode;
	@Column(name = "date")
	@Expose
	String                    date;
	@Column(name = "max")
	@Expose
	String                    max;
	@Column(name = "min")
	@Expose
	String                    min;
	@Column(name = "prob")
	@Expose
	String                    prob;
	@Column(name = "telop")
	@Expose
	int                       telop;
	@Column(name = "wDescription")
	@Expose
	String                    wDescription;

	/**
	 * Returns every row for the area with no day filter, the same query as getByCityCode.
	 */
	public static List<DailyWeatherInWeek> getByBaseDay(String areaCode) {
		return new Select()
		.from(DailyWeatherInWeek.class)
		.where("areaCode = ?", areaCode)
		.execute();
	}
	
	public static List<DailyWeatherInWeek> getByCityCode(String cityCode) {
		return new Select()
                .from(DailyWeatherInWeek.class)
                .where("areaCode = ?", cityCode)
                .execute();
	}

	/**
	 * The Calendar is formatted in the device's default time zone as yyyy-MM-dd, so a row is found
	 * only if its stored date string uses exactly that form. Returns the first match, or null when
	 * nothing matches.
	 */
	public static DailyWeatherInWeek getByDate(String cityCode, Calendar date) {
		Date d = date.getTime();
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(d);
		return new Select()
                .from(DailyWeatherInWeek.class)
                .where("areaCode = ? and date = ?", cityCode, dateString)
                .executeSingle();
	}
	
	/**
	 * Deletes every stored row for cityCode, then saves each given item under that code, all in
	 * one transaction. Returns 1 on success. Any exception is swallowed and -1 returned; because
	 * setTransactionSuccessful was not reached, endTransaction in the finally block also rolls
	 * back the delete. An empty list still clears the area and returns 1.
	 */
	public static int update(List<DailyWeatherInWeek> weatherList, String cityCode) {
		ActiveAndroid.beginTransaction();
		try {
			new Delete()
			.from(DailyWeatherInWeek.class)
			.where("areaCode= ?", cityCode)
			.execute();

			for (DailyWeatherInWeek item : weatherList) {
				// Overwrites whatever area code the item carried, so items parsed from JSON need
				// not set it.
				item.setAreaCode(cityCode);
				item.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			return -1;
		} finally {
			ActiveAndroid.endTransaction();
		}
		
		return 1;
	}

	public DailyWeatherInWeek() {
		super();
	}
	
	public String getAreaCode() {
		return areaCode;
	}

	public String getDate() {
		return date;
	}

	public String getMax() {
		return max;
	}
	
	public String getMin() {
		return min;
	}
	
	public String getProb() {
		return prob;
	}
	
	public int getTelop() {
		return telop;
	}
	
	public String getWDescription() {
		return wDescription;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public void setProb(String prob) {
		this.prob = prob;
	}

	public void setTelop(int telop) {
		this.telop = telop;
	}

	public void setWDescription(String wDescription) {
		this.wDescription = wDescription;
	}
}
