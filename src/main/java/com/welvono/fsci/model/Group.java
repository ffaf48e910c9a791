/*
 * A contact group, also used for the two entries unknown (id -1) and pictureless (id -2) that
 * CallEvent checks membership of. Video paths come from ContactPreferenceService. Cached images go
 * under the data directory with a g_ prefix and are keyed by id. Only id and name are parceled,
 * through GroupCreator.
 */
package com.welvono.fsci.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.File;

import lombok.Getter;
import lombok.Setter;

public class Group extends ContactEntity {
    public static final Long UNKNOWN_ID = -1L;
    public static final Long PICTURELESS_ID = -2L;

    public static final Parcelable.Creator CREATOR = new GroupCreator();

    /**
     * Builds a new instance on each call and returns null when there is no context.
     */
    public static Group getUnknownContact(Context context) {
        if (context == null)
            return null;
        return new Group(UNKNOWN_ID, context.getString(R.string.unknown), PICTURELESS_ID.intValue());
    }
    public static Group getPicturelessContact(Context context) {
        if (context == null)
            return null;
        return new Group(PICTURELESS_ID, context.getString(R.string.picturelesscontact), UNKNOWN_ID.intValue());
    }

    public Group() {
        super();
    }

    public Group(Long id, String name) {
        super();
        this.setEntityId(id);
        this.setName(name);
        this.setPriority(0);
    }
    public Group(Long id, String name, int priority) {
        super();
        this.setEntityId(id);
        this.setName(name);
        this.setPriority(priority);
    }

    @Override
    public String getVideoFileName(Context aContext) {
        // A stored path whose file is missing yields null, so CallEvent can fall back or apply a
        // theme.
        String videoPath = ContactPreferenceService.getString(aContext, this, "pVideoPath", null);
        if ((videoPath != null) && new File(videoPath).exists())
            return videoPath;
        else
            return null;
    }

    @Override
    public String getFilePath(Context aContext, boolean preview) {
        String dir = AppUtils.getDataDirectory(aContext);
        // The cache name is built from the id, so renaming the group keeps the same file.
        return dir + "g_" + AppUtils.getCacheFileName(String.valueOf(entityId), preview);
    }

    @Override
    public String getFileName(String aSuffix) {
        // For example, id 7 with suffix p.3gpp gives group_7_p.3gpp.
        return "group_" + entityId + "_" + aSuffix;
    }

    @Override
    public boolean isPictureless() {
        return (entityId == PICTURELESS_ID);
    }

    @Override
    public boolean isUnknown() {
        return (entityId == UNKNOWN_ID);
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
        // The write order of id and then name must match GroupCreator; priority is not written.
        parcel.writeLong(entityId);
        parcel.writeString(name);
    }

    @Getter @Setter private int priority;
}
