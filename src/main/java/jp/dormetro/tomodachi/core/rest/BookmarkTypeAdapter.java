/*
 * Converts a bookmark between its JSON object form and the Bookmark entity by hand, with Gson's
 * streaming reader and writer. read walks the object's names. It copies string fields, parses the
 * numeric fields and the flag from text, and parses dates with IsoDateFormat. It skips any name it
 * does not know. write emits the same names in a fixed order. It writes the flag as 1 or 0 and
 * formats both dates through DateFormatter with ISO8601DateTypeAdapter.FORMAT.
 */
package jp.dormetro.tomodachi.core.rest;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import jp.dormetro.tomodachi.helpers.DateFormatter;
import jp.dormetro.tomodachi.helpers.IsoDateFormat;
import jp.dormetro.tomodachi.models.entity.Bookmark;

/**
 * ブックマークJSONをパースして、各フィールドに分配。
 *
 */
public class BookmarkTypeAdapter extends TypeAdapter<Bookmark> {

    public Bookmark read(JsonReader reader) throws IOException {
        Bookmark bm = new Bookmark();
        reader.beginObject();
        // Each pass reads one name and at most one branch consumes its value; a repeated key runs
        // its setter again, so the last occurrence wins.
        while(reader.hasNext()){
            String key = reader.nextName();

            if(key.equals("bookmark_id")) {
                // The value is consumed and dropped; the entity keeps no bookmark id, and write
                // never emits one.
                reader.nextString();
            }

            if(key.equals("id")) {
                // nextString also accepts a JSON number and returns its text, but it throws
                // IllegalStateException on null, booleans, objects or arrays, so a null value in
                // any handled field aborts the whole read.
                bm.setPlaceId(reader.nextString());
            }

            if(key.equals("position_text")) {
                bm.setPositionText(reader.nextString());
            }

            if(key.equals("name")) {
                bm.setName(reader.nextString());
            }

            if(key.equals("place_name")) {
                bm.setPlaceName(reader.nextString());
            }

            if(key.equals("latitude")) {
                bm.setLatitude(reader.nextString());
            }

            if(key.equals("longitude")) {
                bm.setLongitude(reader.nextString());
            }

            if(key.equals("zoom")) {
                bm.setZoom(reader.nextString());
            }

            if(key.equals("image")) {
                bm.setImage(reader.nextString());
            }

            if(key.equals("category")) {
                bm.setCategory(reader.nextString());
            }

            if(key.equals("pc_url")) {
                bm.setPc_url(reader.nextString());
            }

            if(key.equals("sp_url")) {
                bm.setSp_url(reader.nextString());
            }

            if(key.equals("tb_url")) {
                bm.setTb_url(reader.nextString());
            }

            if(key.equals("publication_type")) {
                bm.setPublicationType(reader.nextString());
            }

            if(key.equals("position_number")) {
                String pn = reader.nextString();
                if (!TextUtils.isEmpty(pn)) {
                    // Integer.parseInt takes whole-number text only: "12" sets 12, an empty string
                    // leaves the field untouched, and "12.0" throws NumberFormatException out of
                    // read.
                    bm.setPositionNumber(Integer.parseInt(pn));
                }
            }

            if(key.equals("search_text")) {
                bm.setSearchText(reader.nextString());
            }


            if(key.equals("myfolder_flag")) {
                String flg = reader.nextString();
                // Only the exact text "1" sets the flag; "0", "true" or an empty string leave it
                // at the entity's default.
                if(!TextUtils.isEmpty(flg) && flg.equals("1"))
                    bm.setMyfolderFlag(true);
            }

            if(key.equals("myfolder_tag")) {
                bm.setMyfolderTag(reader.nextString());
            }

            if(key.equals("number")){
                String num = reader.nextString();
                if(!TextUtils.isEmpty(num)){
                    // Same rule as position_number: empty text is skipped and non-integer text
                    // throws.
                    bm.setNumber(Integer.parseInt(num));
                }
            }

            if(key.equals("category_id")){
                bm.setCategoryId(reader.nextString());
            }

            if(key.equals("created_at")){
                String createdAt = reader.nextString();
                if(!TextUtils.isEmpty(createdAt)){
                    IsoDateFormat sdf = new IsoDateFormat();
                    try{
                        // A date that IsoDateFormat cannot parse is swallowed, so createdAt stays
                        // unset without any error reaching the caller.
                        Date date = sdf.parse(createdAt);
                        bm.setCreatedAt(date);
                    } catch(ParseException e) {
                    }
                }
            }

            if(key.equals("updated_at")){
                String updatedAt = reader.nextString();
                if(!TextUtils.isEmpty(updatedAt)){
                    IsoDateFormat sdf = new IsoDateFormat();
                    try{
                        // Same handling as created_at: a parse failure silently leaves updatedAt
                        // unset.
                        Date date = sdf.parse(updatedAt);
                        bm.setUpdatedAt(date);
                    } catch(ParseException e) {
                    }
                }
            }

            // A key not handled above leaves its value unread; skip it so the next name can be read.
            if (reader.peek() != JsonToken.NAME && reader.peek() != JsonToken.END_OBJECT) {
                reader.skipValue();
            }
        }
        reader.endObject();

        return bm;
    }

    public void write(JsonWriter writer, Bookmark value) throws IOException {
        writer.beginObject();
        // A null getter result is handed to JsonWriter as a null value, not as an empty string.
        writer.name("id").value(value.getPlaceId());
        writer.name("position_text").value(value.getPositionText());
        writer.name("name").value(value.getName());
        writer.name("place_name").value(value.getPlaceName());
        writer.name("latitude").value(value.getLatitude());
        writer.name("longitude").value(value.getLongitude());
        writer.name("zoom").value(value.getZoom());
        writer.name("image").value(value.getImage());
        writer.name("category").value(value.getCategory());
        writer.name("pc_url").value(value.getPc_url());
        writer.name("sp_url").value(value.getSp_url());
        writer.name("tb_url").value(value.getTb_url());
        writer.name("publication_type").value(value.getPublicationType());
        writer.name("position_number").value(value.getPositionNumber());
        writer.name("search_text").value(value.getSearchText());
        // Written as a number; read still understands it because nextString on the number 1
        // returns "1", which sets the flag again.
        writer.name("myfolder_flag").value(value.isMyfolderFlag() ? 1L : 0L);
        writer.name("myfolder_tag").value(value.getMyfolderTag());
        writer.name("number").value(value.getNumber());
        writer.name("category_id").value(value.getCategoryId());
        // Both dates are formatted with the yyyy-MM-dd'T'HH:mm:ssZ pattern; read parses them with
        // IsoDateFormat instead.
        writer.name("updated_at").value( DateFormatter.formatDate( value.getUpdatedAt(), ISO8601DateTypeAdapter.FORMAT ));
        writer.name("created_at").value( DateFormatter.formatDate( value.getCreatedAt(), ISO8601DateTypeAdapter.FORMAT ));
        writer.endObject();
    }

}
