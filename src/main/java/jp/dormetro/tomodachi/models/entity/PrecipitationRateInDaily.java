/*
 * Stores one precipitation probability entry per area and time, all as strings, and getByCityCode
 * returns every stored row for one area. Field and column names differ: precipitation_rate lives
 * in the prob column. The city code given to getByCityCode and setAreaCode is matched against the
 * areaCode column.
 */
package jp.dormetro.tomodachi.models.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

@Table(name = "precipitationRateInDaily")
public class PrecipitationRateInDaily extends Model implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "areaCode", notNull = true) @Expose String areaCode;
    /**
     * The probability is kept as the text received, not as a number, so callers must parse it
     * before doing any arithmetic.
     */
    @Column(name = "prob") @Expose String precipitation_rate;
    @Column(name = "time") @Expose String time;
    @Column(name = "code") @Expose String code;
    
    public PrecipitationRateInDaily() {
        super();
    }

    public static List<PrecipitationRateInDaily> getByCityCode(String cityCode) {
        return new Select().from(PrecipitationRateInDaily.class).where("areaCode= ?", cityCode).execute();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String cityCode) {
        this.areaCode = cityCode;
    }

    public String getPrecipitation_rate() {
        return precipitation_rate;
    }

    public void setPrecipitation_rate(String precipitation_rate) {
        this.precipitation_rate = precipitation_rate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
