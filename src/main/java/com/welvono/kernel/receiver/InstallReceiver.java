package com.welvono.kernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvono.fsci.controller.storage.AppUtils;

import java.io.InputStream;
import java.net.URLEncoder;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {
    	// Sends the URL-encoded referrer extra to the referrer service, off the main thread. Any
    	// failure, including a missing extra, is ignored.
    	new Thread() {
    		@Override
    		public void run() {
    			try{
    				String url = "http://www.referrer-service.example/InstallReferrer?ref=" + URLEncoder.encode(intent.getStringExtra("referrer"));
    				InputStream is = AppUtils.openUrlStream(url);
    				AppUtils.readStream(is);
    				is.close();
    			}catch (Exception e) {}
    		}
    	}.start();
    }
}
