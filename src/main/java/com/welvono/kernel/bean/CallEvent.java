/*
 * Holds one call's display data and status flags, set through setters and one-way markers such as
 * hide, archive and delete, which offer no undo. resolveTheme picks the theme in this order: a
 * non-empty custom name forces no theme, then an explicit per-number theme, then the contact's
 * theme preference, then the global pTheme preference.
 */
package com.welvono.kernel.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.welvono.kernel.tools.ContactPreference;

import java.util.Date;

public class CallEvent {
	public Bitmap photo;
	public byte[] photoData;
	public String contactId;
	private String displayName;
	public String name;
	public String number;
	private boolean missed, answered, hidden;
	private String theme;
	private String customName = null;
	private boolean seen = false, archived = false, blocked = false, spam = false, deleted = false;
	private Date date; 
	
	public final boolean isMissed() { return missed; }
	public final void setMissed(boolean missed) { this.missed = missed; }
	public final void setCustomName(String customName) { this.customName = customName; }
	public final String getCustomName() { return customName; }
	public final void setAnswered(boolean answered) { this.answered = answered; }
	public final boolean isAnswered() { return answered; }
	/**
	 * A call is visible only when it is not hidden, not deleted and has a number, so a null number
	 * hides it even with no flags set.
	 */
	public final boolean isVisible() { return (!hidden && number!=null && !deleted); }
	public final void hide() { hidden = true;	}
	public final boolean isHidden() { return hidden; }

	public final void setDisplayName(String displayName) { this.displayName = displayName; }
	public final String getDisplayName() { return displayName; }
	public final void markSeen() { seen = true;	} 
	public final boolean isSeenUnanswered() { return (!answered && seen);	}
	/**
	 * An unknown caller is a call with a null number that was neither missed nor deleted.
	 */
	public final boolean isUnknownCaller() { return (number==null && !missed && !deleted); }
	public final void setBlocked(boolean blocked) { this.blocked = blocked; }
	public final boolean isBlocked() { return blocked; }
	public final void archive() { archived=true; }
	public final boolean isArchived() { return archived; } 
	public final void setSpam(boolean spam) { this.spam = spam; }
	public final boolean isSpam() { return spam; }
	public final void delete() { deleted=true; }
	public final boolean isDeleted() { return deleted; }
	public final Date getDate() { return date;	}
	public final void setDate(Date date) { this.date = date; }

	// Thèmes
	public final String getTheme() { return theme;	}
	
	/**
	 * Example: with no custom name, contact preference "" and pTheme "T1", theme becomes null;
	 * with numberTheme "T2" it ends as "T2". A non-empty custom name returns null before
	 * numberTheme is even read.
	 */
	public final void resolveTheme(Context context, String numberTheme) {
		if (customName!=null && !customName.equals("")) {
			theme = null;
			return;
		}
		
		final String callTheme = PreferenceManager.getDefaultSharedPreferences(context).getString("pTheme", null);
		final String callContactTheme = ContactPreference.getStringPreference(context, contactId, "pContactTheme");
		
		// An empty contact preference means no theme and blocks the global fallback; only a
		// missing (null) one falls back to pTheme.
		if (callContactTheme!=null) {
			theme = (callContactTheme.equals("")?null:callContactTheme);
		} else {
			theme = callTheme;
		}
		if (numberTheme!=null) theme = numberTheme;
	}
}
