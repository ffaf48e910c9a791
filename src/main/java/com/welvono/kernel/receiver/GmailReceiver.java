/*
 * Handles boot and mail-provider broadcasts, but only when the "pIncomingMail" and "pRunOnStartup"
 * preferences are both on. On boot it resets a stored unread count to zero for each account.
 * Account names come from the "accounts" preference or, when that is absent, from the platform
 * account manager through reflection. On a provider change it first decides from the intent's data
 * string and the account's priority setting whether to act. It then reads the first conversation
 * under the label and that conversation's messages from the Gmail content provider, and passes
 * sender, subject and plain-text body to FSCIService at most once per newer received time. The
 * static processing flag is raised while a broadcast is handled, and tracking is started after the
 * preference check and stopped at the end.
 */
package com.welvono.kernel.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.service.TrackerService;
import com.welvono.kernel.tools.Tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;

public class GmailReceiver extends BroadcastReceiver {
    /**
     * Set true right after the preference check passes and back to false after the action branches
     * finish.
     */
    private static  boolean processing = false;
    private static Runnable pendingRunnable = new PendingRunnable();

    /**
     * The account name is appended to this base for the conversation query; the message query
     * further down builds the same prefix again from a literal string.
     */
    private static final Uri conversationsUri =  Uri.parse("content://gmail-ls/conversations/");
    /**
     * Only "_id" (the thread id used for the message query) and "subject" are read from these.
     */
    private static final String[] summaryColumns = {"_id", "subject", "snippet",
    "fromAddress", "date"};

    /**
     * Of these columns, "snippet", "fromAddress", "body" and "dateReceivedMs" are read in the
     * message loop.
     */
    private static final String[] messageColumns = {"_id", "dateSentMs",
            "dateReceivedMs", "snippet", "fromAddress", "body"};
    
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences lPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		// Both preferences default to true, so a fresh install handles mail; if either is false
		// the method returns before the flag is set or tracking starts.
		if (!(  lPreferences.getBoolean("pIncomingMail", true) &&
				lPreferences.getBoolean("pRunOnStartup", true)    )) {
			return;
		}
		
		processing = true;

		TrackerService.getInstance().startTracking(context);

        String action = intent.getAction();
        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            String[] accountNames = null;
            SharedPreferences settings =
                    PreferenceManager.getDefaultSharedPreferences(context);
            // The stored value is split on ";", so "one;two" gives the two accounts "one" and
            // "two".
            String value = settings.getString("accounts", null);
            if (value != null) {
                accountNames = value.split(";");
            } else {
                accountNames = getAccountNames(context);
            }

            if (accountNames != null) {
                for (String account : accountNames) {
                    // Each account's preferences file is named by the lower-cased account name,
                    // the same name the provider branch later reads and writes "unreadcount" in.
                    SharedPreferences accountPrefs =
                            context.getSharedPreferences(account.toLowerCase(), 0);
                    SharedPreferences.Editor editor =
                            accountPrefs.edit();
                    editor.putInt("unreadcount", 0);
                    editor.commit();
                    Log.d("FSCI", "unreadcount set to 0 for " + account);
                }
            } else {
                Log.w("FSCI", "No accounts configured. Notifications might be off. Run the app once.");
            }
        } else if ("android.intent.action.PROVIDER_CHANGED".equals(action)) {
            Log.d("FSCI", "ACTION_PROVIDER_CHANGED " + intent.getDataString());

            try {
            	Bundle b = intent.getExtras();
            	// A broadcast with no extras throws here, the outer catch takes it, and nothing
            	// else is done for it; the inner try keeps one unreadable key from stopping the
            	// logging of the rest.
            	for (String n : b.keySet()){
            		try{
            			Log.d("FSCI", "intent key : " + n + "/" + intent.getStringExtra(n));
            		}catch (Exception e) {
            			Log.d("FSCI", "err");
					}
            	}
            	
            	String account = intent.getStringExtra("account");
            	String tagLabel = intent.getStringExtra("tagLabel");
            	// A missing "count" extra defaults to 0, which takes the clearing path below.
            	int unreadCount = intent.getIntExtra("count", 0);
            	    	
            	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            	// With "hasaccount" unset or true, the account's own preferences file is used.
            	SharedPreferences accountPrefs = 
            		settings.getBoolean("hasaccount", true) ?
            			context.getSharedPreferences(account.toLowerCase(), 0) : 
            			context.getSharedPreferences("test@gmail.com", 0);

            	// Only this exact data string counts as a priority notice; any other data string,
            	// including null, counts as non-priority.
            	boolean isPriority = "content://gmail-ls/unread/^iim".equals(intent.getDataString());

            	// The single & evaluates isGmailCompatible even when the account setting is false;
            	// priority handling needs both the setting and a compatible app version.
            	boolean usePriority = accountPrefs.getBoolean("priority", false)
            		& isGmailCompatible(context);

            	// only the notification matching the priority inbox setting is handled
            	if (!(isPriority && usePriority || !isPriority && !usePriority)) {
            		Log.d("FSCI", "Skipping. isPriority " + isPriority + " usePriority " + usePriority);
            	} else {            	
            		// A positive count is treated as new mail; zero or a negative count only logs
            		// and then stores the count.
            		if (unreadCount > 0) {
            			Log.d("FSCI", "New email for " + account + " unreadCount:" + unreadCount);
            			intent.setClassName("com.google.android.gm", "com.google.android.gm.ConversationListActivity");
            			intent.addCategory(account);
            			intent.putExtra("account-shortcut", account);
            			
            			ContentResolver resolver = context.getContentResolver();
            			
            			// The selection "label:" plus tagLabel picks the conversations, and only
            			// the first row returned is used.
            			Cursor cursor = resolver.query(
            					Uri.withAppendedPath(conversationsUri, account), summaryColumns,
            					"label:" + tagLabel, null, null);

            			long threadId;
            			String subject;
            			try {
            			int titleIndex = cursor.getColumnIndexOrThrow("subject");
            			// With no rows, reading the first row throws, the outer catch takes it,
            			// and the unread count is not stored.
            			cursor.moveToFirst();
            			threadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            			subject = cursor.getString(titleIndex);
            			} finally {
            			cursor.close();
            			}
            			
            	        Uri uri = Uri.parse(URI.create("content://gmail-ls/conversations/" + account +
            	                "/" + threadId + "/messages").toString());
            	        cursor = resolver.query(uri, messageColumns, null, null, null);
            	        
            	        StringBuffer snippets = new StringBuffer();
            	        String fromAddress = "";
            	        String body = "";
            			long lastmail = 0;
            			
            			try {
            			// tot is the number of messages in the thread; the last row the cursor
            			// returns is treated as the latest message.
            			int tot = cursor.getCount();
            			int i = 0;
            			int fromAddressIndex = cursor.getColumnIndexOrThrow("fromAddress");
    	                int bodyIndex = cursor.getColumnIndexOrThrow("body");
    	                int snippetIndex = cursor.getColumnIndexOrThrow("snippet");
            			int dateIndex = cursor.getColumnIndexOrThrow("dateReceivedMs");

            	        // keeps the snippets of the last five messages and the details of the latest one
            	        cursor.moveToFirst();
            	        do {
            	        	// For tot = 8, Math.max(0, 3) = 3, so rows 3 to 7 add their snippets,
            	        	// five in all; for tot = 3 every row does. The newline below is added
            	        	// after every row but the last, so rows before the window still add an
            	        	// empty line.
            	        	if (i >= Math.max(0, tot-5))
            	        		snippets.append(cursor.getString(snippetIndex));
            	        	
            	        	// Sender, body and received time come from the last row only.
            	        	if (i == tot -1){
            	        		fromAddress = cursor.getString(fromAddressIndex);
            	        		body = cursor.getString(bodyIndex);
                    			lastmail = cursor.getLong(dateIndex);
            	        	}else
            	        		snippets.append("\n");
            	        	i++;
            	        }while (cursor.moveToNext());
            			} finally {
            	        cursor.close();
            			}
            			
            			Log.d("FSCI", "subject = " + subject);
            			Log.d("FSCI", "fromAddress = " + fromAddress);
            			Log.d("FSCI", "snipets = " + snippets.toString());
            			Log.d("FSCI", "body = " + body); 
            			
            			// The non-greedy pattern strips tags, including ones spanning lines.
            			// Html.fromHtml then decodes entities, so "<b>A&amp;B</b>" becomes "A&B".
            			String txt = body.replaceAll("<(.|\n)*?>", "");
            			String body2 = Html.fromHtml(txt).toString();

            			TrackerService.getInstance().trackPage("/IncomingMail");

		            	// Only a received time strictly later than the stored one notifies, so a
		            	// repeated broadcast for the same latest mail does nothing. The new time
		            	// is committed before onMail runs, so a failure there is not retried on
		            	// the next broadcast.
		            	long prevlastmail = lPreferences.getLong("pGmailLastMail", 0);
					    if (lastmail > prevlastmail){
					    	
					    	SharedPreferences.Editor editor = lPreferences.edit();
					    	editor.putLong("pGmailLastMail", lastmail);
					    	editor.commit();
					    	
					    	Tool.getEmailContacts(context);
					    	
			        		// The tag-stripped, entity-decoded body2 is passed, not the raw HTML
			        		// body.
			        		FSCIService.getInstance(context).onMail(fromAddress, subject, body2, false);
				    	}
        		
            		} else {
                        Log.d("FSCI", "Gmail clearing notification for " + account);
                    }
            		// Stored for both the new-mail and the clearing paths, but not when the notice
            		// was skipped above or an exception was thrown.
            		accountPrefs.edit().putInt("unreadcount", unreadCount).commit();
            	}
                
            } catch (Exception e) {
                // Any failure in this branch is only printed, and the stored unread count stays as
                // it was.
                e.printStackTrace();
            }
        } else if (action.equals("REPEAT")) {
        	// The REPEAT and CLEAR actions only read their extras and log.
        	Notification n = intent.getParcelableExtra("notification");
        	int repeatInterval = intent.getIntExtra("interval", 0);
            int repeatCount = intent.getIntExtra("repeats", 0);
            String account = intent.getDataString();
            
            if (n != null && !TextUtils.isEmpty(account)) {
                Log.d("FSCI", "Sending repeat for " + account + " interval:" + repeatInterval + " repeats:" + repeatCount );
            }
        	
        } else if (action.equals("CLEAR")) {
            Log.d("FSCI", "Clearing notification for " + intent.getDataString());
        } else {
            Log.d("FSCI", "Unknown action: " + action);
        }
   
        // Reached after every action branch, because the provider branch catches its own
        // exceptions.
        processing = false;
        TrackerService.getInstance().stop();
	}

    // returns the names read so far when reading an account fails
    private static String[] getAccountNames(Context context) {
        // Calls the static AccountManager.get and then getAccountsByType("com.google") through
        // reflection, and reads each result's public "name" field. If a class is not found, or a
        // call fails before the array is allocated, null is returned; a ClassNotFoundException is
        // dropped silently and any other exception is logged.
        String[] accountNames = null;
        try {
            Class<?> accountManagerClass = Class.forName("android.accounts.AccountManager");
            Class<?> accountClass = Class.forName("android.accounts.Account");
            Method get = accountManagerClass.getMethod("get", Context.class);
            Object accountManager = get.invoke(null, context);
            Method getAccountsByType =
                    accountManagerClass.getMethod("getAccountsByType", String.class);
            Object[] accounts = (Object[]) getAccountsByType.invoke(accountManager, "com.google");
            accountNames = new String[accounts.length];

            for (int x = 0; x < accountNames.length; x++) {
                Field name = accountClass.getField("name");
                accountNames[x] = (String) name.get(accounts[x]);
            }
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
            Log.d("FSCI", e.toString());
        }

        return accountNames;
    }

    /**
     * When the package is not installed or its info cannot be read, the version code stays 0 and
     * the result is false; any version code of 156 or above gives true.
     */
    private static boolean isGmailCompatible(Context context) {
        int VERSION_CODE = 0;
        try {
            VERSION_CODE = context.getPackageManager().getPackageInfo("com.google.android.gm", 0).versionCode;
        } catch (Exception e) {
        }
        return VERSION_CODE >= 156;
    }
}
