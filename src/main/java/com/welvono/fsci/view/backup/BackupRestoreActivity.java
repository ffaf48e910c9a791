/*
 * Screen that restores a backup from a user-chosen zip file. onCreate opens FilePickerActivity at
 * the app's root folder, limited to .zip files, then creates the RestoreProgressHandler. The
 * picked path arrives in onActivityResult, which starts a RestoreRunnable on a new thread; that
 * runnable reports back through progressHandler.
 */
package com.welvono.fsci.view.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.view.FilePickerActivity;

import java.util.ArrayList;

public class BackupRestoreActivity  extends Activity {

    public TextView getProgressText() {
        return (TextView) findViewById(R.id.progressText);
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progressBar);
    }

    Handler progressHandler;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0 :
                // A cancelled pick closes the screen. An OK result without file_path starts
                // nothing and leaves the screen open.
                if(resultCode == RESULT_OK){
                    if(data.hasExtra("file_path")){
                        String message = data.getExtras().getString("file_path");
                        // The restore runs off the UI thread so progress messages can be drawn
                        // while it works.
                        Runnable runnable = new RestoreRunnable(this,message);
                        Thread thread = new Thread(runnable);
                        thread.start();
                    }
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the backup layout, which supplies the progressText and progressBar ids the handler
        // looks up.
        setContentView(R.layout.activity_backup_backup);

        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("file_path", AppUtils.getRootFolder(this));
        ArrayList<String> ext = new ArrayList<>();
        ext.add(".zip");
        intent.putExtra("accepted_file_extensions", ext);
        // Request code 0 is the one onActivityResult handles; the result is delivered after
        // onCreate returns, so progressHandler is set by then.
        startActivityForResult(intent, 0);


        progressHandler = new RestoreProgressHandler(this);

	}

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackActivity(this);
    }
}
