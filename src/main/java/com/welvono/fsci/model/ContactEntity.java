/*
 * Shared base for a single contact and a group. Per-entity settings such as theme, blocked,
 * ignored and fbuid are read through ContactPreferenceService, keyed by the entity. Subclasses
 * decide file paths, file names and video lookup. Lombok equality here uses name and entityId.
 */
package com.welvono.fsci.model;

import android.content.Context;
import android.os.Parcelable;

import com.welvono.fsci.controller.service.ContactPreferenceService;

import java.io.File;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode
public abstract class ContactEntity implements Parcelable {
    public boolean hasVideoFile(Context context) {
        String videoFileName = getVideoFileName(context);
        return ((videoFileName != null) && (new File(videoFileName).exists()));
    }

    public abstract boolean isPictureless();
    public abstract boolean isUnknown();
    public abstract String getFilePath(Context context, boolean preview);
    public abstract String getVideoFileName(Context context);
    public abstract String getFileName(String aSuffix);

    /**
     * The suffix is p.3gpp for outgoing calls and l.3gpp otherwise. For a Group with id 5, an
     * outgoing recording is named group_5_p.3gpp.
     */
    public String getRecordingFileName(boolean outgoing) {
        String suffix = (outgoing ? "p":"l") + ".3gpp";
        return getFileName(suffix);
    }

    /**
     * Asks the subclass for the preview path and checks that the file exists on disk.
     */
    public boolean hasPreviewFile(Context context) {
        return (new File(getFilePath(context, true)).exists());
    }

    public boolean hasTheme(Context context) {
        // Any stored value counts, including the empty name that CallEvent.updatePackageTheme
        // treats as no theme.
        return ContactPreferenceService.getString(context, this, "pContactTheme", null) != null;
    }

    public boolean isBlocked(Context context) {
        return ContactPreferenceService.getBoolean(context, this, "blocked", false);
    }

    public boolean isIgnored(Context context) {
        return ContactPreferenceService.getBoolean(context, this, "ignored", false);
    }

    public boolean hasFacebookId(Context context) {
        String uid = ContactPreferenceService.getString(context, this, "fbuid", null);
        // An empty stored id counts as absent.
        return ((uid != null) && (!uid.equals("")));
    }

    public Long getId() {
        return entityId;
    }

    @Override
    public String toString() {
        return name;
    }

    @Getter @Setter protected String name;
    @Setter protected Long entityId;

}
