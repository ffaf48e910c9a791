/*
 * Launcher activity that hands off to a companion app when one of two packages is installed and
 * enabled, preferring the package checked first. Otherwise it shows its own blurred, title-less
 * screen, whose run button is handled by ButtonClickListener.
 */
package com.welvono.themekernel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class MainActivity extends Activity
{
    /**
     * Holds this so that the button listener receives the activity.
     */
    private MainActivity activity;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = this;

        PackageManager pm = getPackageManager();
        ApplicationInfo mApplicationInfo = null;
        try
        {
            // A package that is not installed throws NameNotFoundException and is treated as
            // absent.
            mApplicationInfo = pm.getApplicationInfo("com.renvalix.fscifree", 0);
        }
        catch (NameNotFoundException e)
        {
            mApplicationInfo = null;
        }

        ApplicationInfo mApplicationInfo1 = null;
        try
        {
            mApplicationInfo1 = pm.getApplicationInfo("com.renvalix.fsci", 0);
        }
        catch (NameNotFoundException e)
        {
            mApplicationInfo1 = null;
        }

        // An installed but disabled package counts as absent, so the local screen is shown when
        // both are missing or disabled.
        if ((mApplicationInfo != null && mApplicationInfo.enabled == true) || (mApplicationInfo1 != null && mApplicationInfo1.enabled == true))
        {
            Intent i = new Intent();
            if (mApplicationInfo != null && mApplicationInfo.enabled == true)
            {
                i.setClassName("com.renvalix.fscifree", "com.renvalix.fscifree.Main");
            }
            else
            {
                i.setClassName("com.renvalix.fsci", "com.renvalix.fsci.Main");
            }
            // Starts the target in a new task rather than in this activity's task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            // requestWindowFeature must come before setContentView, or Android throws an
            // exception.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
            Button b = (Button) findViewById(R.id.runButton);
            b.setOnClickListener(new ButtonClickListener(activity));
        }

    }
}
