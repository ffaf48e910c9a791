/*
 * Collects an e-mail and a purchase code, checks them against a remote unlock service on a worker
 * thread, and reports the outcome through a Handler on the UI thread. The entered values are saved
 * to default preferences before the request is sent, and a successful reply is saved as well;
 * AppUtils then decides whether the app now counts as unlocked. Only on that path does the
 * activity set RESULT_OK and finish, and GetFullActivity passes that result on to its own caller.
 * Each failure keeps the screen open and shows a toast, so the user can retry.
 */
package com.welvono.fsci.view.fullversion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.GAService;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UnlockActivity extends Activity {
    /**
     * Handler message codes: DONE shows the success toast, and ERROR carries a string resource id
     * in arg1 for the toast text; both dismiss the progress dialog.
     */
    protected static final int DONE = 0;
    protected static final int ERROR = 1;
    private Activity mActivity;

    @Override
    public void onStart() {
        super.onStart();
        GAService.activityStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.unlock);

        Button unlockButton = findViewById(R.id.ButtonUnlock);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onUnlock();
            }
        });
    }

    /**
     * Runs on the UI thread from the button click, so the Handler created here binds to that
     * thread's Looper, which lets the worker thread below post UI updates through it.
     */
    protected void onUnlock() {
        GAService.trackEvent(this, "CAT_UNLOCK", "ACTION_BUTTON", "sendUnlockCode");
        // Indeterminate dialog that stays up until the Handler receives DONE or ERROR; each result
        // branch of the worker sends one of these.
        final ProgressDialog dialog = ProgressDialog.show(mActivity, "", getText(R.string.loading), true);
        final Handler h = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DONE:
                        Toast.makeText(UnlockActivity.this, getString(R.string.unlockOk), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        break;
                    case ERROR:
                        Toast.makeText(UnlockActivity.this, getString(msg.arg1), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        break;
                }
            }
        };

        EditText editTextMail = findViewById(R.id.EditTextMail);
        EditText editTextCode = findViewById(R.id.EditTextCode);
        final String code = editTextCode.getText().toString();
        final String mail = editTextMail.getText().toString();

        // The raw inputs are committed before the server answers, so they are kept whether or not
        // the unlock succeeds.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("ppcode", code);
        ed.putString("ppmail", mail);
        ed.commit();

        // Reply mapping: null or empty means no usable response (errTech), E0 and E1 map to their
        // own messages, and any other text is taken as the unlock value and stored under ppmagik.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String res = getMagiqueCode(mail, code);
                if (res == null || res.equals("")) {
                    GAService.trackEvent(UnlockActivity.this, "CAT_UNLOCK", "ACTION_RESULT", "errTech");
                    h.sendMessage(h.obtainMessage(ERROR, R.string.errTech, 0));
                } else if (res.equals("E0")) {
                    GAService.trackEvent(UnlockActivity.this, "CAT_UNLOCK", "ACTION_RESULT", "err0");
                    h.sendMessage(h.obtainMessage(ERROR, R.string.errE0, 0));
                } else if (res.equals("E1")) {
                    GAService.trackEvent(UnlockActivity.this, "CAT_UNLOCK", "ACTION_RESULT", "err1");
                    h.sendMessage(h.obtainMessage(ERROR, R.string.errE1, 0));
                } else {
                    GAService.trackEvent(UnlockActivity.this, "CAT_UNLOCK", "ACTION_RESULT", "ok");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("ppmagik", res);
                    ed.commit();
                    // Storing the value is not enough on its own: if AppUtils still reports the
                    // free build as locked, the attempt is shown as failed and the screen stays
                    // open.
                    if (AppUtils.isFreeAndLocked(mActivity)) {
                        h.sendMessage(h.obtainMessage(ERROR, R.string.unlockKo, 0));
                    } else {
                        h.sendEmptyMessage(DONE);
                        // RESULT_OK is the code GetFullActivity forwards to its own caller before
                        // it finishes.
                        setResult(RESULT_OK);
                        mActivity.finish();
                    }
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Builds the request from the trimmed, URL-encoded e-mail and code plus the device id from
     * TelephonyManager, then reads the whole reply as text. It returns null if encoding fails or
     * if reading the stream throws.
     */
    private String getMagiqueCode(String email, String code) {

        String res = null;

        TelephonyManager tManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = tManager.getDeviceId();
        String url;
        try {
            // The device id is appended as it is, while the two user-supplied fields are encoded.
            url = "https://www.unlock-service.example/Unlock?pack=com.renvalix.fsci&mail=" + URLEncoder.encode(email.trim(), "UTF-8") + "&code=" + URLEncoder.encode(code.trim(), "UTF-8") + "&uid=" + uid;
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        InputStream is = AppUtils.getInputStreamFromUrl(url);
        try {
            res = AppUtils.readStream(is);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The stream is closed whether or not the read succeeded; an error on close is only
        // logged.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

}
