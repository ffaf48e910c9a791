/*
 * A single phone contact with a number and a pictureless flag, used as the contact of a CallEvent.
 * Its cache and recording file names come from the display name rather than the id. Its video path
 * comes from ContactPreferenceService.
 */
package com.welvono.fsci.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.File;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * With callSuper false, equals and hashCode compare only pictureless and number, not name or id.
 */
@EqualsAndHashCode(callSuper = false)
public class MiniContact extends ContactEntity {
    public static final Parcelable.Creator CREATOR = new MiniContactCreator();

    public MiniContact() {
        super();
    }

    public MiniContact(String number, String name, Long id) {
        super();
        setNumber(number);
        this.name = name;
        this.entityId = id;
    }

    @Override
    public String getVideoFileName(Context aContext) {
        String fName = ContactPreferenceService.getString(aContext, this, "pVideoPath", null);
        if ((fName != null) && new File(fName).exists())
            return fName;
        else
            return null;
    }

    @Override
    public String getFilePath(Context aContext, boolean preview) {
        String dir = AppUtils.getDataDirectory(aContext);
        // The path is keyed by name, so two contacts with the same name share a cached image, and
        // a rename changes the file.
        return dir + AppUtils.getCacheFileName(getName(), preview);
    }

    @Override
    public String getFileName(String aSuffix) {
        // The name is sanitized, lowercased and stripped of spaces before the prefix and suffix
        // are added.
        return "cont_" + AppUtils.sanitizeFileName(getName()).toLowerCase().replaceAll(" ", "") + "_" + aSuffix;
    }

    @Override
    public boolean isPictureless() {
        return pictureless;
    }

    @Override
    public boolean isUnknown() {
        // Always false here; CallEvent detects unknown callers through the unknown Group instead.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order of id, name and number must match MiniContactCreator; pictureless is not
        // written.
        parcel.writeLong(entityId);
        parcel.writeString(name);
        parcel.writeString(number);
    }

    @Setter boolean pictureless = false;
    @Getter @Setter private String number;
}
