/*
 * Sets up process-wide services before any component starts. Which setup runs depends on
 * AppUtils.isKernelBuild: non-kernel builds register ACRA crash reporting, and kernel builds call
 * RG's init instead.
 */
package com.welvono.kernel;

import android.app.Application;

import com.welvono.fsci.controller.storage.AppUtils;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * In SILENT mode ACRA sends reports to formUri without asking the user, and sends only the listed
 * fields, which include logcat and the shared preferences.
 */
@ReportsCrashes(
		formKey = "",
		formUri = "http://reports.example/BugReport",
		mode = ReportingInteractionMode.SILENT,
		customReportContent = {ReportField.REPORT_ID,
				ReportField.APP_VERSION_CODE,
				ReportField.APP_VERSION_NAME,
				ReportField.PACKAGE_NAME,
				ReportField.PHONE_MODEL,
				ReportField.ANDROID_VERSION, 
				ReportField.BUILD, 
				ReportField.BRAND, 
				ReportField.PRODUCT,
				ReportField.TOTAL_MEM_SIZE,
				ReportField.AVAILABLE_MEM_SIZE,
				ReportField.STACK_TRACE,
				ReportField.DISPLAY,
				ReportField.LOGCAT,
				ReportField.SHARED_PREFERENCES}
		)
				
public class FSCIApplication extends Application {

	@Override
	public void onCreate() {
		boolean isKernel = AppUtils.isKernelBuild(this);
		if (!isKernel) {
			ACRA.init(this);
		}
		
		if (AppUtils.isKernelBuild(this)) RG.getInstance().init();
		
		super.onCreate();
	}
	
}
