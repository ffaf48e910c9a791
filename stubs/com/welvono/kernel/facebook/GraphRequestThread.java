/*
 * Stand-in for the Facebook SDK's background request of AsyncFacebookRunner (the part the
 * project's partial copy in com.welvono.kernel.facebook lacks): runs one Graph API request on its
 * own thread and hands the answer, or the failure, to the listener.
 */
package com.welvono.kernel.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class GraphRequestThread extends Thread {
	final AsyncFacebookRunner runner;
	final String graphPath;
	final Bundle parameters;
	final String httpMethod;
	final AsyncFacebookRunner.RequestListener listener;

	public GraphRequestThread(AsyncFacebookRunner runner, String graphPath, Bundle parameters, String httpMethod,
			AsyncFacebookRunner.RequestListener listener) {
		this.runner = runner;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			listener.onComplete(runner.mFb.request(graphPath, parameters, httpMethod));
		} catch (FileNotFoundException e) {
			listener.onFileNotFound(e);
		} catch (MalformedURLException e) {
			listener.onMalformedURL(e);
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}
}
