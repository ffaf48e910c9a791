/*
 * Holds the URL of one gallery picture and builds a list of these from a JSON array. Lombok
 * generates the accessors, equality, hash and string methods from that single field.
 */
package com.welvono.fsci.view.gallery;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@EqualsAndHashCode
@ToString
public class ContactPicture {
    @Getter
    @Setter
    private String url;

    /**
     * Each element is parsed as its own JSON object and its url field is read, so an element
     * {"url":"a"} yields a picture with url a. An element that fails is skipped silently, so the
     * result can be shorter than cats. cats must not be null.
     */
    public static ArrayList<ContactPicture> getArrayFromJSon(JSONArray cats) {
        ArrayList<ContactPicture> res = new ArrayList<ContactPicture>();
        for (int i = 0; i < cats.length(); i++) {
            try {
                String url = (String) ((JSONObject) new JSONTokener(cats.getString(i)).nextValue()).getString("url");
                ContactPicture cpc = new ContactPicture();
                cpc.setUrl(url);
                res.add(cpc);
            } catch (Exception e) {
            }
        }
        return res;
    }
}
