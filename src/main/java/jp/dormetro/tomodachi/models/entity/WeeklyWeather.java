/*
 * Holds a week of weather for one area. Gson fills the fields marked @Expose, and ActiveAndroid
 * stores fromDate, toDate and a required areaCode in the weeklyWeather table. The daily list
 * arrives under the JSON key "weather" but has no @Column, so it is not part of the row.
 * getWeekWeather therefore rebuilds it from DailyWeatherInWeek by area after reading the row.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = "weeklyWeather")
public class WeeklyWeather extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("weather")
	List<DailyWeatherInWeek> dailyWeatherInWeek;

	@Expose
	@Column(name = "fromDate")
	String fromDate;

	@Expose
	@Column(name = "toDate")
	String toDate;

	@Expose
	@Column(name = "areaCode", notNull = true)
	String areaCode;

	public WeeklyWeather() {
		super();
	}

	/**
	 * Filters on areaCode only, so if an area has several rows, which one is returned is left to
	 * the database. Returns null when none matches; otherwise the daily list is set from
	 * DailyWeatherInWeek.getByBaseDay for the same area code.
	 */
	public static WeeklyWeather getWeekWeather(String areaCode) {

		WeeklyWeather weeklyWeather = new Select().from(WeeklyWeather.class)
				.where("areaCode = ?", areaCode).executeSingle();
		if (weeklyWeather != null) {
			weeklyWeather.setDailyWeatherInWeek(DailyWeatherInWeek.getByBaseDay(areaCode));
		}

		return weeklyWeather;
	}

	/**
	 * @return the areaCode
	 */
	public String getAreaCode() {
		return areaCode;
	}

	/**
	 * @return the dailyWeatherInWeek
	 */
	public List<DailyWeatherInWeek> getDailyWeatherInWeek() {
		return dailyWeatherInWeek;
	}

	/**
	 * @return the fromDate
	 */
	public String getFromDate() {
		return fromDate;
	}

	/**
	 * @return the toDate
	 */
	public String getToDate() {
		return toDate;
	}

	/**
	 * @param areaCode
	 *            the areaCode to set
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * @param dailyWeatherInWeek
	 *            the dailyWeatherInWeek to set
	 */
	public void setDailyWeatherInWeek(List<DailyWeatherInWeek> dailyWeatherInWeek) {
		this.dailyWeatherInWeek = dailyWeatherInWeek;
	}

	/**
	 * @param fromDate
	 *            the fromDate to set
	 */
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	/**
	 * @param toDate
	 *            the toDate to set
	 */
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

}
