/*
 * On creation, asks the CallController instance to show an incoming call for a fixed number with a
 * fixed message text, passing the remaining flags and null as given.
 */
package com.welvono.fsci.view;

import android.app.Activity;
import android.os.Bundle;

import com.welvono.fsci.controller.service.CallController;

public class TestActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CallController callController = CallController.getInstance(this);

        callController.showIncomingCall("+33100000000", false, "salut bla bla bla bla", true, null);
    }

}
