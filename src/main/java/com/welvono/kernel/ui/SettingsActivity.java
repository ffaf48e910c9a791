/*
 * Shows the app's preference screen inside a custom layout with a top bar and wires up its click
 * handlers. The TTS check starts the platform check activity with request code 0. onActivityResult
 * then either creates a WrapTTS engine, whose onInit speaks a confirmation, or starts the
 * voice-data installer. Two handlers clear groups of design keys from the default shared
 * preferences. An intent extra can name a preference screen to open at start.
 */
package com.welvono.kernel.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welvono.kernel.R;
import com.welvono.kernel.service.WrapTTS;
import com.welvono.kernel.tools.Log;

public class SettingsActivity extends PreferenceActivity implements WrapTTS.OnInitListener  {

	protected Context activity;
	private WrapTTS tts;
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		Log.debug("onContentChanged");
	}

	
	/**
	 * True only for that exact model and release string; any exception gives false.
	 */
	public static boolean isLegacyDevice() {
		try {
			if (Build.MODEL.equals("PC36100") 
					 &&  android.os.Build.VERSION.RELEASE.equals("2.3.3"))
				return true;
		} catch (Exception ex) {
		}

		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The preferences must be loaded before the list view and findPreference lookups below can
	    // find anything.
	    this.addPreferencesFromResource(R.xml.settings);
	    
	    try {
			// Moves the platform's preference list out of its default parent into layoutSettings,
			// where it takes the place of myContainer. Any failure is swallowed, which leaves the
			// default layout and skips the top bar setup.
			ListView list = (ListView) findViewById(android.R.id.list);
			
			FrameLayout parent = (FrameLayout)list.getParent();
			parent.removeView(list);
	        FrameLayout v = (FrameLayout) View.inflate(this, R.layout.activity_settings, null);
	        LinearLayout l =                   (LinearLayout) v.findViewById(R.id.layoutSettings);
	        v.setBackgroundColor(0x00000000);
	        l.removeView(l.findViewById(R.id.myContainer));
	        l.addView(list);
	        setContentView(v);
    	
    	
    	TopBar topBar = (TopBar)findViewById(R.id.topBar);
    	topBar.setup();

    	} catch(Exception ex) {
    		
    	}
	    // Kept for the listeners and onInit, which need a Context after onCreate has returned.
	    activity = this;
	    
	    
	    // Unlike designPreview and designReset, "ttsCheck" is not null-checked, so it must exist
	    // in the settings XML.
	    findPreference("ttsCheck").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	           

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				Intent intent = new Intent();
			    intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			    // Request code 0 is the one onActivityResult handles.
			    startActivityForResult(intent, 0);
			    return true;
			}
	      });
	    

        Preference pref1 = findPreference("designPreview");
        if(pref1 != null)
            pref1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    	           

    			@Override
    			public boolean onPreferenceClick(Preference arg0) {
    				Intent intent = new Intent();
    			    startActivity(intent);
    			    return true;
    			}
    	      });
        
        Preference pref;
        pref = findPreference("designReset");
        findPreference("designScreen");
        findPreference("ps1");
        if(pref != null)
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    	           

    			@Override
    			public boolean onPreferenceClick(Preference arg0) {
    				// Removing the keys makes readers fall back to their defaults; commit writes
    				// the change synchronously.
    				SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    				
    				prefsPrivateEditor.remove("iColor");
    				prefsPrivateEditor.remove("iColorFocus");
    				prefsPrivateEditor.remove("backgroundPart");
    				prefsPrivateEditor.remove("layout");
    				prefsPrivateEditor.commit();
    				
    			    return true;
    			}
    	      });
        
        findPreference("landscapePolicy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	           

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				
				// Clears the same colour keys as the design reset, plus the layout corner and
				// type.
				prefsPrivateEditor.remove("iColor");
				prefsPrivateEditor.remove("iColorFocus");
				prefsPrivateEditor.remove("layoutCorner");
				prefsPrivateEditor.remove("layoutType");
				prefsPrivateEditor.commit();
				
			    return true;
			}
	      });
        try {
	        // Open the preference screen requested by the caller, if any
	        String switchTo = getIntent().getExtras().getString("SETTINGS_AUTO_SWITCH");
	        // Removing the extra stops a later read of this same intent from opening the screen
	        // again. A missing extra or bundle throws, and the catch skips auto-switching.
	        getIntent().removeExtra("SETTINGS_AUTO_SWITCH");
	        Preference autoPref = findPreference(switchTo);
	        int pos = 0;
	        
   	        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
   	        ListAdapter la = preferenceScreen.getRootAdapter();
   	        // Finds the preference's position in the root adapter and simulates a click on it,
   	        // which opens that screen. If nothing matches, nothing happens.
   	        for(int i = 0, n = la.getCount(); i < n; i++){
   	          if(la.getItem(i).equals(autoPref)){
   	        	  pos = i;
   	        	
   	        	  preferenceScreen.onItemClick(null, null, pos, 0);
	   	        break;
   	          }
   	        }
       
        } catch (Exception ex) {
        }
	  }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
               if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                      Toast.makeText(this, getString(R.string.ttsCheckOk), Toast.LENGTH_LONG).show();
                    // Any earlier engine is shut down before a new one replaces it; creating it
                    // leads to onInit.
                    if (tts != null) {
                        tts.shutdown();
                    }
                    tts = new WrapTTS(this, this);
               } else {
                      Intent intent = new Intent();
                      intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                      startActivity(intent);
               }
        }
        
	}


	@Override
	protected void onDestroy() {
		// Frees the TTS engine before the activity is destroyed, and nulls it so it is not shut
		// down twice.
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onInit(int status) {
        // Only called for the engine created in onActivityResult, so tts is already set here.
        if (status == TextToSpeech.SUCCESS) {
        	tts.speak(getString(R.string.ttsCheckOk), TextToSpeech.QUEUE_FLUSH, null);
        } else {
            Toast.makeText(activity, getString(R.string.ttsCheckNo), Toast.LENGTH_LONG).show();
        }
		
	}

}
