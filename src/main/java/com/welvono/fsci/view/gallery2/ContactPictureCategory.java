package com.welvono.fsci.view.gallery2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactPictureCategory {
	private String label;
	private String id;
	private String url;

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

	public boolean canEqual(Object paramObject)
	{
		return paramObject instanceof ContactPictureCategory;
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

	public boolean equals(Object paramObject) {
		if (paramObject == this) {
			return true;
		}
		if (!(paramObject instanceof ContactPictureCategory))
			return false;
		ContactPictureCategory localContactPictureCategory = (ContactPictureCategory) paramObject;
		if (!localContactPictureCategory.canEqual(this)) {
			return false;
		}
		String str1 = getLabel();
		String str2 = localContactPictureCategory.getLabel();
		if (str1 == null ? str2 != null : !str1.equals(str2)) {
			return false;
		}
		str1 = getId();
		str2 = localContactPictureCategory.getId();
		if (str1 == null ? str2 != null : !str1.equals(str2)) {
			return false;
		}
		str1 = getUrl();
		str2 = localContactPictureCategory.getUrl();
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public int hashCode() {
		String str = getLabel();
		int j = (str == null ? 0 : str.hashCode()) + 31;
		str = getId();
		j = (str == null ? 0 : str.hashCode()) + j * 31;
		str = getUrl();
		return j * 31 + (str == null ? 0 : str.hashCode());
	}

	public String toString() {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("ContactPictureCategory");
		localStringBuilder.append("(label=" + getLabel());
		localStringBuilder.append(", id=" + getId());
		localStringBuilder.append(", url=" + getUrl() + ")");
		return localStringBuilder.toString();
	}
}
