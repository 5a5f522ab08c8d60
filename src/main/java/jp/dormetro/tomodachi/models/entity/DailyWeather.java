/*
 * Stores one day's weather for an area as an ActiveAndroid row and reattaches its precipitation
 * rates, which live in a separate table keyed by the same area code. Reading goes through
 * getByCityCode, which loads the row and then fills precipitationRates. Writing goes through
 * saveInfo, which stamps each rate with this row's area code, saves the rates and then saves the
 * row. The same fields can also be filled from JSON through the Gson @Expose annotations.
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

@Table(name = "dailyWeather")
public class DailyWeather extends Model implements Serializable{
	private static final long serialVersionUID = 1L;
	@Column(name = "areaCode", notNull = true)
	@Expose
	String                             areaCode;
	@Column(name = "date", notNull = true)
	@Expose
	String                             date;
	@Column(name= "dateName")
	@Expose
	String dateName;
	@Column(name = "maxTemp")
	@Expose
	String                             maxTemp;
	@Column(name = "minTemp")
	@Expose
	String                             minTemp;
	@Expose
	@SerializedName("probPrecip")
	List<PrecipitationRateInDaily> precipitationRates;
	@Column(name = "telop")
	@Expose
	int                             telop;
	@Column(name = "wDescription")
	@Expose
	String wDescription;

	public DailyWeather(){
	}
	
	/**
	 * Returns the first row whose areaCode matches, or null when none exists. Only a found row
	 * gets its rates loaded.
	 */
	public static DailyWeather getByCityCode(String cityCode) {
		DailyWeather dailyWeather = new Select()
                .from(DailyWeather.class)
                .where("areaCode= ?", cityCode)
                .executeSingle();
		if (dailyWeather != null) {
			dailyWeather.setPrecipitationRates(PrecipitationRateInDaily.getByCityCode(cityCode));
		}
		return dailyWeather;
	}
	
	public String getAreaCode() {
	    return areaCode;
	}

	public String getDate() {
	    return date;
	}
	
	public String getDateName() {
		return dateName;
	}
	
	public String getMaxTemp() {
	    return maxTemp;
	}
	
	public String getMinTemp() {
	    return minTemp;
	}
	
	public List<PrecipitationRateInDaily> getPrecipitationRates() {
		return precipitationRates;
	}
	
	public int getTelop() {
	    return telop;
	}
	
	public String getWDescription() {
	    return wDescription;
	}
	
	/**
	 * precipitationRates must be set before calling, because the loop dereferences it. The rates
	 * are saved before the row, as separate saves with no transaction around them, so a failure
	 * part way through leaves the earlier rates stored.
	 */
	public void saveInfo() {
		for (PrecipitationRateInDaily item : precipitationRates) {
			item.setAreaCode(areaCode);
			item.save();
		}
		save();
		
	}
	
	public void setAreaCode(String areaCode) {
	    this.areaCode = areaCode;
	}

	public void setDate(String date) {
	    this.date = date;
	}
	
	public void setDateName(String dateName) {
		this.dateName=dateName;
	}
	
	public void setMaxTemp(String maxTemp) {
	    this.maxTemp = maxTemp;
	}
	
	public void setMinTemp(String minTemp) {
	    this.minTemp = minTemp;
	}
	
	public void setPrecipitationRates(List<PrecipitationRateInDaily> precipitationRates) {
		this.precipitationRates = precipitationRates;
	}
	
	public void setTelop(int telop) {
	    this.telop = telop;
	}
	
	public void setWDescription(String wDescription) {
	    this.wDescription = wDescription;
	}

}
