/*
 * Models one call shown on screen: its contact, groups, flags, images and the theme to draw it
 * with. applyTheme picks that theme from the contact's video file, then contact and group
 * preferences, then a forced theme, with later steps overriding earlier ones. Group checks compare
 * group ids and back isAllowed. Lombok generates the remaining getters, equals and hashCode, while
 * toString is written by hand.
 */
package com.welvono.fsci.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.service.Settings2;

import java.util.ArrayList;
import java.util.Date;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
public class CallEventDetail {
	private String message;
	/**
	 * No setter is generated for subject, and nothing in this class assigns it.
	 */
	@Setter(AccessLevel.NONE) private String subject;
	private boolean triedToAnswer = false;
	private boolean answered = false;
	private boolean onSpeaker = false;
	private boolean muted = false;
	private boolean outgoing;
	private String number;
	private Bitmap bitmap;
	private Bitmap betterDatas;
	private boolean missedCall = false;
	private Date date;
	private ThemeInfo2 theme;
	private MiniContact contact;
	private ArrayList<Group> groups;

	// personal theme first, then the group theme, then the forced one
	public void applyTheme(Context context, ThemeInfo2 forcedThemeInfo) {
		// When the contact or its priority group has a video file name, no theme is used at all
		// and every preference lookup below is skipped.
		if (getDisplayName(context) != null) {
			setTheme(null);
		} else {
			PreferenceManager.getDefaultSharedPreferences(context);
			ThemeInfo2 defaultTheme = Settings2.getTheme(context);

			String tString = ContactPreferences.getStringPref(context, (ContactEntity) getContact(), "pContactTheme", null);
			String tName = ContactPreferences.getStringPref(context, getContact(), "pContactThemeName", "");
			// The contact's stored theme string decides the outcome: absent (null) keeps the
			// default theme, empty removes the theme, and anything else builds a theme from that
			// string and the stored name.
			ThemeInfo2 personnalTheme = defaultTheme;

			if (tString != null) {
				if (tString.equals("")) {
					personnalTheme = null;
				} else {
					personnalTheme = new ThemeInfo2(tString, tName);
				}
			}

			setTheme(personnalTheme);
			// A themed group overrides the personal theme using the same three rules, but it falls
			// back to the personal theme instead of the default. For example, with no contact
			// preference and a group preference of "", the theme ends up null.
			Group gThemed = ContactBitmapService.findThemedGroup(context, this);
			if (gThemed != null) {
				String gtString = ContactPreferences.getStringPref(context, (ContactEntity) gThemed, "pContactTheme", null);
				String gtName = ContactPreferences.getStringPref(context, gThemed, "pContactThemeName", "");
				ThemeInfo2 groupTheme = personnalTheme;

				if (gtString != null) {
					if (gtString.equals("")) {
						groupTheme = null;
					} else {
						groupTheme = new ThemeInfo2(gtString, gtName);
					}
				}
				setTheme(groupTheme);
			}

			// A forced theme always wins when the video-file branch was not taken.
			if (forcedThemeInfo != null) {
				setTheme(forcedThemeInfo);
			}
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setContact(MiniContact mContact) {
		this.contact = mContact;
	}

	public void setTheme(ThemeInfo2 theme) {
		this.theme = theme;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setGroups(ArrayList groups) {
		this.groups = groups;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTriedToAnswer(boolean triedToAnswer) {
		this.triedToAnswer = triedToAnswer;
	}

	/**
	 * Only messages are displayable, and a missed call is never displayable even if it carries a
	 * message.
	 */
	public boolean isDisplayable() {
		if ((this.message != null) && (!this.missedCall)) {
			return true;
		}
		return false;
	}

	public boolean isAllowed(Context context) {
		return !isInRejectGroup(context) && !isInBlockGroup(context);
	}

	/**
	 * Groups match on getId() rather than object identity. A null group list means no match.
	 */
	public boolean containsGroup(Group group) {
		if (getGroups() != null) {
			for (Object g : getGroups()) {
				if (((Group) g).getId() == group.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	public void setBetterDatas(Bitmap betterDatas) {
		this.betterDatas = betterDatas;
	}

	/**
	 * Checks membership in the group that Group.getPicturelessContact returns.
	 */
	public boolean isInBlockGroup(Context context) {
		return containsGroup(Group.getPicturelessContact(context));
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	// no message, not outgoing and not a missed call
	public boolean isIncomingCall() {
		return this.message == null && !isOutgoing() && !isMissedCall();
	}

	public Object getPlaceholder() {
		return null;
	}

	/**
	 * Checks membership in the group that Group.getUnknownContact returns.
	 */
	public boolean isInRejectGroup(Context context) {
		return containsGroup(Group.getUnknownContact(context));
	}

	public void setOnSpeaker(boolean onSpeaker) {
		this.onSpeaker = onSpeaker;
	}

	/**
	 * Recycling an already recycled bitmap is avoided. betterDatas is not touched here.
	 */
	public void recycleBitmap() {
		if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
			this.bitmap.recycle();
		}
	}

	/**
	 * The contact's own video file name takes priority. Otherwise the priority group's is used,
	 * and the result is null when neither exists.
	 */
	public String getDisplayName(Context context) {
		String displayName;
		if ((getContact() != null) && (getContact().getVideoFileName(context) != null)) {
			displayName = getContact().getVideoFileName(context);
		} else {
			Group group = ContactBitmapService.findPriorityGroup(context, this);
			displayName = group != null ? group.getVideoFileName(context) : null;
		}

		return displayName;
	}

	public CallEventDetail() {
	}

	public String getContactName() {
		if (getContact() != null) {
			return getContact().getName();
		}
		// Returns "?" when no contact is attached.
		return "?";
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setOutgoing(boolean outgoing) {
		this.outgoing = outgoing;
	}

	public void setMissedCall(boolean missedCall) {
		this.missedCall = missedCall;
	}

	public boolean isMissedCall() {
		return this.missedCall;
	}

	@Override
	public String toString() {
		return "CallEvent(message=" + getMessage() + ", subject=" + getSubject() + ", triedToAnswer=" + isTriedToAnswer()
				+ ", answered=" + isAnswered() + ", onSpeaker=" + isOnSpeaker() + ", muted=" + isMuted() + ", outgoing="
				+ isOutgoing() + ", number=" + getNumber() + ", bitmap=" + getBitmap() + ", betterDatas=" + getBetterDatas()
				+ ", missedCall=" + isMissedCall() + ", date=" + getDate() + ", theme=" + getTheme() + ", contact="
				+ getContact() + ", groups=" + getGroups() + ")";
	}
}
