/*
 * Follows phone state broadcasts, keeping a static flag that records whether ringing was seen.
 * Ringing shows the incoming call through FSCIService and sets the flag. Idle closes the call
 * screen and, if the flag is set, reads missed calls after a pause and passes them on. Off-hook
 * restores the view and clears the flag. When a branch asks for it, a MissedCallThread is started
 * after the state is handled, and tracking is then stopped, except when "pRunOnStartup" is off,
 * which returns early.
 */
package com.welvono.kernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.service.MissedCallService;
import com.welvono.kernel.service.TrackerService;
import com.welvono.kernel.tools.LOG;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static because it must survive from the ringing broadcast to the later idle one; only the
     * off-hook state clears it.
     */
    private static boolean ringingSeen = false;
    public void onReceive(Context context, Intent intent) {
    	boolean startThread = false;

    	TrackerService.getInstance().startTracking(context);
    	
    	try{
    		LOG.trace("OnPhoneStateReceiver onReceive");
    		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
    		SharedPreferences lPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    		if (!lPreferences.getBoolean("pRunOnStartup", true)) return;
    		try{
	    		// A missing state extra throws here; the inner catch traces it and no thread is
	    		// started.
	    		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
	    		
		    		TrackerService.getInstance().trackPage("/IncomingCall");

		    		if (lPreferences.getBoolean("pIncomingCalls", true)){
		    			String sender = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		    			FSCIService service = FSCIService.getInstance(context.getApplicationContext());
		    			// the thread is started even when showing the call fails
		    			startThread = true;
		    			service.onCall(sender, false);
		    		}
		    		ringingSeen = true;
	    		}else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
	    			LOG.debug("EXTRA_STATE_IDLE missed = " + ringingSeen);
	    			FSCIService service = FSCIService.getInstance(context.getApplicationContext());
	    			service.closeCallScreen();

	    			if (ringingSeen && lPreferences.getBoolean("pMissedCalls", true)){
		    			if (ringingSeen){
		    				
		    				TrackerService.getInstance().trackPage("/MissedCall");
		    				
		    				// wait before reading the missed calls
					        SystemClock.sleep(2000);
		    				
		    				MissedCall mCall[] = MissedCallService.getInstance().getMissedCalls(context, false);
		    				
		    				// The thread starts and the service is told only when at least one
		    				// missed call is returned.
		    				if (mCall != null && mCall.length > 0){
		    					startThread = true;
		    					service.onMissedCalls(mCall);
		    				}
		    			}
	    			}
	    			
	    		}else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
	    			TrackerService.getInstance().trackPage("/EXTRA_STATE_OFFHOOK");
	    			LOG.debug("CALL_STATE_OFFHOOK");
	    			FSCIService.getInstance(context.getApplicationContext()).restoreView(context);
	    			ringingSeen = false;
	    			// Every off-hook broadcast starts the thread.
	    			startThread = true;
	    		}
	   	 }catch (Exception e) {
	    		LOG.trace("erreur sur changement detat de telephone",e);
			}
    		
        }catch (Exception e) {
        	LOG.trace("erreur sur emission d'appel",e);
		}
        
    	if (startThread)
    		new MissedCallThread(this).start();
    	LOG.debug("fin de onReceive");
    	TrackerService.getInstance().stop();
    }
}
