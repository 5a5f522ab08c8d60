package jp.dormetro.tomodachi.core.rest;

import android.text.TextUtils;

import com.google.a.d.a_2;
import com.google.a.d.c;
import com.google.a.v;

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
public class BookmarkTypeAdapter extends v<Bookmark> {

    public Bookmark read(a_2 reader) throws IOException {
        Bookmark bm = new Bookmark();
        reader.c();
        while(reader.e()){
            String key = reader.h();

            // The value is read and dropped only to move the reader past it; the place id comes
            // from "id".
            if(key.equals("bookmark_id")) {
                reader.i();
            }

            if(key.equals("id")) {
                bm.setPlaceId(reader.i());
            }

            if(key.equals("position_text")) {
                bm.setPositionText(reader.i());
            }

            if(key.equals("name")) {
                bm.setName(reader.i());
            }

            if(key.equals("place_name")) {
                bm.setPlaceName(reader.i());
            }

            if(key.equals("latitude")) {
                // Coordinates and zoom are read as strings and stored unconverted.
                bm.setLatitude(reader.i());
            }

            if(key.equals("longitude")) {
                bm.setLongitude(reader.i());
            }

            if(key.equals("zoom")) {
                bm.setZoom(reader.i());
            }

            if(key.equals("image")) {
                bm.setImage(reader.i());
            }

            if(key.equals("category")) {
                bm.setCategory(reader.i());
            }

            if(key.equals("pc_url")) {
                bm.setPc_url(reader.i());
            }

            if(key.equals("sp_url")) {
                bm.setSp_url(reader.i());
            }

            if(key.equals("tb_url")) {
                bm.setTb_url(reader.i());
            }

            if(key.equals("publication_type")) {
                bm.setPublicationType(reader.i());
            }

            if(key.equals("position_number")) {
                String pn = reader.i();
                // An empty value leaves the default. A non-numeric one throws
                // NumberFormatException out of read.
                if (!TextUtils.isEmpty(pn)) {
                    bm.setPositionNumber(Integer.parseInt(pn));
                }
            }

            if(key.equals("search_text")) {
                bm.setSearchText(reader.i());
            }


            if(key.equals("myfolder_flag")) {
                String flg = reader.i();
                // Only the string "1" sets the flag. Any other value, including "0" or empty,
                // leaves the default.
                if(!TextUtils.isEmpty(flg) && flg.equals("1"))
                    bm.setMyfolderFlag(true);
            }

            if(key.equals("myfolder_tag")) {
                bm.setMyfolderTag(reader.i());
            }

            if(key.equals("number")){
                String num = reader.i();
                if(!TextUtils.isEmpty(num)){
                    // Same rule as position_number: empty is skipped, and non-numeric throws
                    // NumberFormatException.
                    bm.setNumber(Integer.parseInt(num));
                }
            }

            if(key.equals("category_id")){
                bm.setCategoryId(reader.i());
            }

            if(key.equals("created_at")){
                String createdAt = reader.i();
                if(!TextUtils.isEmpty(createdAt)){
                    // A fresh formatter for each value means nothing is shared between calls.
                    IsoDateFormat sdf = new IsoDateFormat();
                    try{
                        // An unparseable date leaves createdAt unset and does not fail the whole
                        // bookmark.
                        Date date = sdf.parse(createdAt);
                        bm.setCreatedAt(date);
                    } catch(ParseException e) {
                    }
                }
            }

            if(key.equals("updated_at")){
                String updatedAt = reader.i();
                if(!TextUtils.isEmpty(updatedAt)){
                    IsoDateFormat sdf = new IsoDateFormat();
                    try{
                        Date date = sdf.parse(updatedAt);
                        bm.setUpdatedAt(date);
                    } catch(ParseException e) {
                    }
                }
            }
        }
        reader.d();

        return bm;
    }

    /**
     * Writes the keys that read accepts, except bookmark_id, which is never written.
     */
    public void write(c writer, Bookmark value) throws IOException {
        writer.c();
        writer.a("id").b(value.getPlaceId());
        writer.a("position_text").b(value.getPositionText());
        writer.a("name").b(value.getName());
        writer.a("place_name").b(value.getPlaceName());
        writer.a("latitude").b(value.getLatitude());
        writer.a("longitude").b(value.getLongitude());
        writer.a("zoom").b(value.getZoom());
        writer.a("image").b(value.getImage());
        writer.a("category").b(value.getCategory());
        writer.a("pc_url").b(value.getPc_url());
        writer.a("sp_url").b(value.getSp_url());
        writer.a("tb_url").b(value.getTb_url());
        writer.a("publication_type").b(value.getPublicationType());
        writer.a("position_number").a(value.getPositionNumber());
        writer.a("search_text").b(value.getSearchText());
        // Written as 1 or 0. read treats only "1" as true, so the flag survives a round trip.
        writer.a("myfolder_flag").a(value.isMyfolderFlag() ? 1L : 0L);
        writer.a("myfolder_tag").b(value.getMyfolderTag());
        writer.a("number").a(value.getNumber());
        writer.a("category_id").b(value.getCategoryId());
        // Same pattern as ISO8601DateTypeAdapter.FORMAT. Z writes a numeric offset such as +0900.
        writer.a("updated_at").b( DateFormatter.formatDate( value.getUpdatedAt(), "yyyy-MM-dd'T'HH:mm:ssZ" ));
        writer.a("created_at").b( DateFormatter.formatDate( value.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZ" ));
        writer.d();
    }

}
