/*
 * Holds one incoming call, outgoing call or message, with the matched contact, its groups, a
 * bitmap and the theme to show. The classification methods read message, outgoing and missedCall.
 * The group checks compare ids against the unknown and pictureless groups that Group builds.
 * updatePackageTheme and getVideoFileName both ask ContactService for a priority group, so contact
 * and groups should be set before either is called. Lombok @Data supplies the getters and setters
 * used throughout.
 */
package com.welvono.fsci.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.service.ContactService;
import com.welvono.fsci.controller.service.PreferenceService;

import java.util.ArrayList;
import java.util.Date;

import lombok.Data;

@Data
public class CallEvent {
    /**
     * Frees the bitmap's pixel memory, skipping a missing or already recycled bitmap.
     */
    public void cleanup() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A message attached to a missed-call event is not counted as an SMS.
     */
    public boolean isSMS() { return message != null && !missedCall; }

    /**
     * True only when the event belongs to neither the unknown group nor the pictureless group.
     */
    public boolean isIdentifiedContact(Context context) {
        return !isUnknown(context) && !isPictureless(context);
    }

    public boolean isPictureless(Context context) {
        return hasGroup(Group.getPicturelessContact(context));
    }

    // 2 = message, 1 = outgoing call, 0 = incoming call
    public int getWindowType() {
        // The message check runs first, so an outgoing event that carries a message still yields
        // 2.
        if (getMessage() != null) {
            return 2;
        } else if (isOutgoing()) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isIncomingCall() {
        // Incoming means no message, not outgoing and not missed.
        return message == null && !isOutgoing() && !isMissedCall();
    }

    public Object getEditedTheme() {
        return null;
    }

    public boolean hasMessage() {
        return message != null;
    }

    /**
     * Picks the theme by rising precedence. A video for the contact or its priority group clears
     * the theme. Otherwise the app default is taken, then the contact's stored pContactTheme can
     * override it, then the priority group's, then forcedTheme. A stored empty name means no
     * theme, while no stored value keeps the earlier choice. Example: default T, contact stores
     * "", group stores nothing, forcedTheme null, so the theme ends as null.
     */
    public void updatePackageTheme(Context context, ThemeInfo forcedTheme) {
        if (getVideoFileName(context) != null) {
            setTheme(null);
        } else {
            PreferenceManager.getDefaultSharedPreferences(context);
            ThemeInfo def = PreferenceService.getDefaultTheme(context);
            String packageName = ContactPreferenceService.getString(context, getContact(), "pContactTheme", null);
            String packageSource = ContactPreferenceService.getString(context, getContact(), "pContactThemeName", "");
            if (packageName != null) {
                if (packageName.equals("")) {
                    def = null;
                } else {
                    def = new ThemeInfo(packageName, packageSource);
                }
            }

            setTheme(def);
            // The group step starts from def as the contact step left it, so a group with no
            // stored theme keeps the contact's result.
            Group group = ContactService.getPriorityGroupFromGroupsForTheme(context,this);
            if (group != null) {
                packageName = ContactPreferenceService.getString(context, group, "pContactTheme", null);
                packageSource = ContactPreferenceService.getString(context, group, "pContactThemeName", "");
                if (packageName != null) {
                    if (packageName.equals("")) {
                        def = null;
                    } else {
                        def = new ThemeInfo(packageName, packageSource);
                    }
                }
                setTheme(def);
            }

            if (forcedTheme != null) {
                setTheme(forcedTheme);
            }
        }
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    public String getName() {
        String name = "?";
        // Without a matched contact the name is "?".
        if (getContact() != null) {
            name = getContact().getName();
        }
        return name;
    }

    public boolean hasGroup(Group group) {
        // Null groups count as no membership; membership is matched by id.
        if (getGroups() != null) {
            for (Group g : getGroups()) {
                if (g.getId() == group.getId()) return true;
            }
        }
        return false;
    }

    public boolean isUnknown(Context context) {
        return hasGroup(Group.getUnknownContact(context));
    }

    public String getVideoFileName(Context context) {
        String videoPath = null;
        // The contact's own video wins. The priority group for video is asked only when there is
        // no contact or the contact has no existing video file.
        if(getContact() != null && getContact().getVideoFileName(context) != null) {
            videoPath = getContact().getVideoFileName(context);
        } else {
            Group group = ContactService.getPriorityGroupFromGroupsForVideo(context,this);
            if (group != null) {
                videoPath = group.getVideoFileName(context);
            }
        }

        return videoPath;
    }

    private String message;
    private String subject;
    private boolean triedToAnswer = false;
    private boolean answered = false;
    private boolean onSpeaker = false;
    private boolean muted = false;
    private boolean outgoing;
    private String number;
    /**
     * Released by cleanup and recycle.
     */
    private Bitmap bitmap;
    private Bitmap betterDatas;
    private boolean missedCall = false;
    private Date date;
    private ThemeInfo theme;
    private MiniContact contact;
    /**
     * Entities the caller belongs to, read by hasGroup and the unknown and pictureless checks;
     * null is treated as none.
     */
    private ArrayList<Group> groups;
}
