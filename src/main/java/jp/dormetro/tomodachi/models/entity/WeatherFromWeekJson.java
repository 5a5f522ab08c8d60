/*
 * Holds one weekly weather record for an area: Gson fills the fields marked @Expose, and
 * ActiveAndroid stores the row in the weatherFromWeekJson table, where date and areaCode are
 * required. getWeekWeather reads a row by area and date, then attaches the WeeklyWeather stored
 * for the same area, which brings its daily entries with it. saveInfo goes the other way and
 * writes the daily entries held in weekly.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "weatherFromWeekJson")
public class WeatherFromWeekJson extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@Column(name = "date", notNull = true)
	String date;

	@Expose
	@Column(name = "time")
	String time;

	@Expose
	@Column(name = "areaCode", notNull = true)
	String areaCode;

	@Expose
	@Column(name = "weekly")
	WeeklyWeather weekly;

	public WeatherFromWeekJson() {
		super();
	}

	/**
	 * Returns null when no row matches areaCode and date, and weekly is then left unset. On a
	 * match, weekly is looked up by area alone, so the date does not narrow which week is
	 * attached.
	 */
	public static WeatherFromWeekJson getWeekWeather(String areaCode, String date) {

		WeatherFromWeekJson weatherFromWeek = new Select().from(WeatherFromWeekJson.class)
				.where("areaCode = ? and date = ?", areaCode, date).executeSingle();
		if (weatherFromWeek != null) {
			weatherFromWeek.setWeekly(WeeklyWeather.getWeekWeather(areaCode));
		}

		return weatherFromWeek;
	}

	/**
	 * @return the areaCode
	 */
	public String getAreaCode() {
		return areaCode;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return the weekly
	 */
	public WeeklyWeather getWeekly() {
		return weekly;
	}

	/**
	 * Saves only the DailyWeatherInWeek entries, not this row or weekly. areaCode must be set
	 * first, because each entry copies it just before its own save. weekly and its list must be
	 * non-null, or the loop throws NullPointerException.
	 */
	public void saveInfo() {
		for (DailyWeatherInWeek entity : weekly.getDailyWeatherInWeek()) {
			entity.setAreaCode(areaCode);
			entity.save();
		}

	}

	/**
	 * @param areaCode
	 *            the areaCode to set
	 */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @param weekly
	 *            the weekly to set
	 */
	public void setWeekly(WeeklyWeather weekly) {
		this.weekly = weekly;
	}

}
