/*
 * Sits between the worker tasks and the caller's handler. Codes 0 (results) and 2 (progress text)
 * are forwarded unchanged. Code 1 first shows the error toast, using msg.obj as the Context, and
 * is then forwarded. Any other code is dropped.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvono.fsci.R;

class ResultHandler extends Handler {
	final FacebookSession session;
	final Handler forwardTarget;

	ResultHandler(FacebookSession session, Handler forwardTarget) {
		this.session = session;
		this.forwardTarget = forwardTarget;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: {
			Message m = forwardTarget.obtainMessage(msg.what, msg.obj);
			forwardTarget.sendMessage(m);
			break;
		}
		case 1: {
			// The toast needs msg.obj to be a Context. When it is not, the exception is printed
			// and the error is still forwarded.
			try {
				Toast.makeText((Context) msg.obj,
						((Context) msg.obj).getString(R.string.facebookError),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message m = forwardTarget.obtainMessage(msg.what, msg.obj);
			forwardTarget.sendMessage(m);
			break;
		}
		case 2: {
			Message m = forwardTarget.obtainMessage(msg.what, msg.obj);
			forwardTarget.sendMessage(m);

			break;
		}
		default:
			break;
		}
	}
}
