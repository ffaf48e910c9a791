package com.welvono.themekernel;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Action Manager for Theme server
 */
public class ThemeServerActionManager implements ActionHandler {

    private final Messenger replyTo;

    public ThemeServerActionManager(Messenger messager) {
        this.replyTo = messager;
    }

    /**
     * Perform an action sending a message to this server's client
     */
    @Override
    public void action(int actionConstant, int msg2, String stringInfo) {
        // The what field is always 0; the client tells actions apart by arg1.
        Message msg = Message.obtain(null, 0, actionConstant, 0);
        try {
            msg.arg2 = msg2;
            // A String can't be marshalled to a client in another process, so it goes in a Bundle.
            Bundle data = new Bundle();
            data.putString("STRING_INFO", stringInfo);
            msg.obj = data;
            replyTo.send(msg);
        } catch (RemoteException e) {
            // A failed send, such as when the client process is gone, is only logged and the
            // action is lost.
            e.printStackTrace();
        }
    }

    /**
     * Perform a simple action
     */
    @Override
    public void action(int actionConstant) {
        Message msg = Message.obtain(null, 0, actionConstant, 0);
        try {
            replyTo.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
