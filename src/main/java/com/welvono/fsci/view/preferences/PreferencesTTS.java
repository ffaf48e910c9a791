/*
 * Runs a text-to-speech check from the TTS settings screen. Clicking the ttsCheck row asks the
 * platform engine, through ACTION_CHECK_TTS_DATA, whether voice data is present, and the answer
 * comes back to onActivityResult with request code 0. On a pass, a new TtsService is created with
 * this activity as its init callback, and onInit speaks a confirmation or shows an unavailable
 * toast. Otherwise the install-data screen is opened. The tts field is shut down before it is
 * replaced and again in onDestroy.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.TtsInitCallback;
import com.welvono.fsci.controller.service.TtsService;

public class PreferencesTTS extends PreferencesBaseActivity implements TtsInitCallback
{
    /**
     * Holds at most one engine, replaced on each successful check.
     */
    private TtsService tts;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0)
        {
            // 1 is the engine's pass result, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS.
            if (resultCode == 1) // TTS has been set-up
            {
                Toast.makeText(this, getString(R.string.ttsAvailable), Toast.LENGTH_LONG).show();
                
                // Shuts down the previous engine first so repeated checks do not leave earlier
                // instances running.
                if (tts != null)
                {
                    tts.shutdown();
                }
                tts = new TtsService(this, this);
            }
            else
            // Data has to be downloaded
            {
                // If no app handles the install action, the exception is caught and an unavailable
                // toast is shown instead.
                try
                {
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
                catch (Exception e)
                {
                    Toast.makeText(this, getString(R.string.ttsUnavailable), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if (tts != null)
        {
            tts.shutdown();
        }
        super.onDestroy();
    }
    
    /**
     * Receives the init status for the engine created with this activity as callback. QUEUE_FLUSH
     * drops anything already queued, so the confirmation plays at once.
     */
    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            tts.speak(getString(R.string.ttsAvailable), TextToSpeech.QUEUE_FLUSH, null);
        }
        else
        {
            Toast.makeText(this, getString(R.string.ttsUnavailable), Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preferences_tts);
        
        Preference preference = (Preference) findPreference("ttsCheck");
        preference
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                                          {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    try
                    {
                        // Throws if the platform lacks the TextToSpeech class, which sends control
                        // to the toast below instead of the check.
                        Class.forName("android.speech.tts.TextToSpeech");

                                {
                                    Intent checkIntent = new Intent();
                                    checkIntent
                                        .setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                                    startActivityForResult(checkIntent, 0);
                                }
                    }

                    catch (Exception e)
                    {
                        Toast.makeText(PreferencesTTS.this,
                                       getString(R.string.ttsUnavailable), Toast.LENGTH_LONG)
                            .show();
                    }
                    // Returns true in both paths so the click counts as handled.
                    return true;
                }
            });

    }

}
