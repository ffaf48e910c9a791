/*
 * Runs Facebook requests off the calling thread. Each call starts a new worker thread that gets
 * this runner, the path or method name, an empty parameter bundle and GET, and reports back
 * through RequestListener.
 */
package com.welvono.kernel.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
    Facebook mFb;

    public AsyncFacebookRunner(Facebook fb) {
        mFb = fb;
    }

    public final void requestAsync(String graphPath, RequestListener listener) {
        Bundle params = new Bundle();
        // Each call builds its own Bundle and thread, and nothing limits how many run at once.
        new GraphRequestThread(this, graphPath, params, "GET", listener).start();
    }

    public final void requestAsyncAlt(String method, RequestListener listener) {
        Bundle params = new Bundle();
        // The REST variant passes a method name instead of a graph path, also with GET.
        new RestRequestThread(this, method, params, "GET", listener).start();
    }

    public interface RequestListener {

        public void onComplete(String response);
        public void onIOException(IOException e);
        public void onFileNotFound(FileNotFoundException e);
        public void onMalformedURL(MalformedURLException e);
    }
}
