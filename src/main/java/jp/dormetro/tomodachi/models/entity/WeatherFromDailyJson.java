/*
 * Caches one weather record per area code together with its DailyWeather and swaps it for new data
 * in a transaction. update clears the area's rows from three tables and then saves the new record
 * through saveInfo, which saves the daily part before the record itself. getByCityCode reads the
 * record back and reattaches the daily part by the same code.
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

@Table(name = "weatherFromDailyJson")
public class WeatherFromDailyJson extends Model implements Serializable {
    private static final long serialVersionUID = 1L;

    public static WeatherFromDailyJson getByCityCode(String cityCode) {
        // Returns null when the area has no row, and the daily lookup is then skipped.
        WeatherFromDailyJson weather = new Select().from(
                WeatherFromDailyJson.class).where("areaCode= ?", cityCode)
                .executeSingle();

        if (weather != null) {
            weather.setDaily(DailyWeather.getByCityCode(cityCode));
        }

        return weather;
    }

    public static int update(WeatherFromDailyJson weatherFromJson) {

        // Returns 1 on success and -1 when any exception occurs. In that case
        // setTransactionSuccessful is never reached, so endTransaction rolls back the deletes and
        // the previous data for that area remains.
        int ret = 1;
        String areaCode = weatherFromJson.getAreaCode();

        ActiveAndroid.beginTransaction();
        try {

            new Delete().from(WeatherFromDailyJson.class)
                    .where("areaCode= ?", areaCode).execute();

            // Child tables are cleared by the same area code so that stale daily and precipitation
            // rows do not mix with the new ones.
            new Delete().from(DailyWeather.class)
                    .where("areaCode= ?", areaCode).execute();
            new Delete().from(PrecipitationRateInDaily.class)
                    .where("areaCode= ?", areaCode).execute();

            weatherFromJson.saveInfo();

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {

            ret = -1;
        } finally {
            ActiveAndroid.endTransaction();
        }

        return ret;
    }

    @Column(name = "areaCode", notNull = true)
    @Expose
    String areaCode;

    @Column(name = "date", notNull = true)
    @Expose
    String date;

    @Column(name = "time")
    @Expose
    String time;

    @Column(name = "daily")
    @Expose
    DailyWeather daily;

    /**
     * @return areaCode
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * @return daily
     */
    public DailyWeather getDaily() {
        return daily;
    }

    /**
     * @return date
     */
    public String getDate() {
        return date;
    }

    /**
     * @return time
     */
    public String getTime() {
        return time;
    }

    /**
     * daily にエリアコードを付与して保存し、自身も保存する。
     */
    public void saveInfo() {
        // エリアコードを付与する
        daily.setAreaCode(areaCode);
        // daily must not be null. It is stamped and saved before this row so that both carry the
        // same area code, which is how getByCityCode finds it again.
        daily.saveInfo();

        // 保存
        save();
    }

    /**
     * @param areaCode
     *            セットするareaCode
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * @param daily
     *            セットするdaily
     */
    public void setDaily(DailyWeather daily) {
        this.daily = daily;
    }

    /**
     * @param date
     *            セットするdate
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param time
     *            セットするtime
     */
    public void setTime(String time) {
        this.time = time;
    }
}
