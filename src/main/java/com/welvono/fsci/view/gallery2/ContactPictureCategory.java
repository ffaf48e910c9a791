/*
 * Models one gallery category: a label shown under its image, an id handed to the picture screen
 * when the category is opened, and an image URL. parseContactPictureCategories turns the server's
 * JSON array into the list the category adapter shows. Equality and hashing combine all three
 * fields.
 */
package com.welvono.fsci.view.gallery2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactPictureCategory {
	private String label;
	private String id;
	private String url;

	/**
	 * A null array yields an empty list. Each element must be a string holding a JSON object with
	 * "label", "id" and "url". An element that is not an object, or that misses any key, throws
	 * inside the try and is dropped, and later elements still load.
	 */
	public static ArrayList parseContactPictureCategories(JSONArray jsonArray) {
		ArrayList list = new ArrayList();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					String line = jsonArray.getString(i);

					JSONTokener tokener = new JSONTokener(line);
					Object value = tokener.nextValue();

					JSONObject jObject = (JSONObject) value;

					String label = jObject.getString("label");
					String id = jObject.getString("id");
					String url = jObject.getString("url");

					

					ContactPictureCategory o = new ContactPictureCategory();
					o.setId(id);
					o.setLabel(label);
					o.setUrl(url);

					list.add(o);
				} catch (Exception ex) {
					// Do nothing!
				}
			}
		}

		return list;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A subclass can override canEqual to refuse equality; equals calls it on the other object so
	 * the test stays symmetric.
	 */
	public boolean canEqual(Object other)
	{
		return other instanceof ContactPictureCategory;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Compares label, then id, then url, stopping at the first difference. For each field, two
	 * nulls count as equal.
	 */
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ContactPictureCategory))
			return false;
		ContactPictureCategory category = (ContactPictureCategory) other;
		if (!category.canEqual(this)) {
			return false;
		}
		String thisValue = getLabel();
		String otherValue = category.getLabel();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
			return false;
		}
		thisValue = getId();
		otherValue = category.getId();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue)) {
			return false;
		}
		thisValue = getUrl();
		otherValue = category.getUrl();
		return thisValue == null ? otherValue == null : thisValue.equals(otherValue);
	}

	/**
	 * Combines the three fields with the usual multiplier of 31. With all fields null, j becomes
	 * 31, then 31*31 = 961, and the result is 961*31 = 29791.
	 */
	public int hashCode() {
		String str = getLabel();
		int j = (str == null ? 0 : str.hashCode()) + 31;
		str = getId();
		j = (str == null ? 0 : str.hashCode()) + j * 31;
		str = getUrl();
		return j * 31 + (str == null ? 0 : str.hashCode());
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ContactPictureCategory");
		sb.append("(label=" + getLabel());
		sb.append(", id=" + getId());
		sb.append(", url=" + getUrl() + ")");
		return sb.toString();
	}
}
