/*
 * Holds one picture URL taken from the server's picture list. The picture handler calls
 * parseContactPictures to build the list that the picture adapter displays. Equality and hashing
 * depend only on the URL.
 */
package com.welvono.fsci.view.gallery2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactPicture {
	private String url;

	/**
	 * Each array element is read as a string and then parsed again as a JSON object with a "url"
	 * key.
	 */
	public static ArrayList parseContactPictures(JSONArray jsonArray) {
		ArrayList list = new ArrayList();

		for (int i = 0; i < jsonArray.length(); i++) {
			// An element that is not an object string, or that lacks "url", throws inside the try
			// and is dropped. The returned list can therefore be shorter than the array.
			try {
				String line = jsonArray.getString(i);

				JSONTokener tokener = new JSONTokener(line);
				Object value = tokener.nextValue();

				JSONObject jObject = (JSONObject) value;

				String url = jObject.getString("url");

				ContactPicture o = new ContactPicture();
				o.setUrl(url);

				list.add(o);
			} catch (Exception ex) {
				// Do nothing!
			}
		}

		return list;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A subclass can override canEqual to refuse equality with this class, and equals checks it
	 * from the other side.
	 */
	public boolean canEqual(Object other)
	{
		return other instanceof ContactPicture;
	}

	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof ContactPicture))
			return false;
		ContactPicture picture = (ContactPicture)other;
		if (!picture.canEqual(this))
			return false;
		String thisValue = getUrl();
		String otherValue = picture.getUrl();
		return thisValue == null ? otherValue == null : thisValue.equals(otherValue);
	}

	/**
	 * Adds 31 to the URL's hash instead of multiplying by it, so a null URL hashes to 0 + 31 = 31.
	 */
	public int hashCode()
	{
		int i = 31;
		int j = 1;
		String str = getUrl();
		if (str == null)
			j = 0;
		else
			j = str.hashCode();
		j += i;
		return j;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ContactPicture");
		sb.append("(url=").append(getUrl()).append(")");
		return sb.toString();
	}
}
