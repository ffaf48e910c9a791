/*
 * Base service that adds full-screen overlay views, supplied by a subclass, through the window
 * manager and tracks them in views so they can later be hidden, restored or removed. It works
 * against an injected Context when one is given, otherwise against itself. handleAction either
 * forwards an action number to a registered remote callback or, with no callback, runs a local
 * test mode. That mode removes overlays, writes a scaled background image to external storage, or
 * fills callDetail with sample data. The binder and handler fields are built from this instance.
 */
package com.welvono.themekernel;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ThemeService extends Service {
    private static final Class[] notificationSignature = new Class[] { Integer.TYPE, Notification.class };
    private static final Class[] booleanSignature = new Class[] { Boolean.TYPE };
	/**
	 * Null until setCallDetail is called.
	 */
	public CallDetailBundle callDetail;
	/**
	 * When null, handleAction runs the local test branches instead of forwarding.
	 */
	protected IRemoteServiceCallback callback;
	/**
	 * Overlays added by showScreen, in order. removeViews drains this list, while hideScreen and
	 * restoreScreen only toggle visibility and keep the entries.
	 */
	protected LinkedList<View> views = new LinkedList();
	/**
	 * Optional override used by resolveContext. The no-argument constructor leaves it null, so the
	 * service itself is used.
	 */
	protected Context context = null;
	private final IRemoteService$Stub binder = new ThemeServiceBinder(this);
	final Handler handler = new ThemeHandler(this);
	private Object[] pairArgs = new Object[2];
	private Object[] singleArg = new Object[1];

	public ThemeService() {
	}

	public ThemeService(Context context) {
		Log.d("THEME", "ThemeService");
		this.context = context;
	}

	
	protected abstract View createOverlayView();
	protected abstract BitmapDrawable createBackgroundDrawable();

	/**
	 * Polls until the list is empty, so each view leaves the list even when removeView throws for
	 * it.
	 */
	public final void removeViews() {
		Log.d("TESTTAG", "onCloseScreen");
		WindowManager windowManager = (WindowManager)this.resolveContext().getSystemService("window");
		View view = (View)this.views.poll();

		while(view != null) {
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
				Log.d("TESTTAG", "impossible de cacher un toast");
			}

			view = (View)this.views.poll();
		}

	}

	/**
	 * Creates a new overlay sized to the default display's pixel dimensions. Each call adds one
	 * more view, so repeated calls stack overlays until removeViews runs.
	 */
	public final void showScreen() {
		Log.d("TESTTAG", "onShowScreen");
		View view = this.createOverlayView();
		WindowManager windowManager = (WindowManager)this.resolveContext().getApplicationContext().getSystemService("window");
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(metrics.widthPixels, metrics.heightPixels);
		// layout in screen, no limits, fullscreen
		params.flags = 1792;
		params.type = 2007;
        windowManager.addView(view, params);
		// Recorded only after addView returns, so a view whose addView throws is never tracked.
		this.views.add(view);			
	}

	private Context resolveContext() {
		Object resolved;
		if(this.context != null) {
			resolved = this.context;
		} else {
			resolved = this;
		}

		return (Context)resolved;
	}

	public abstract Intent createIntent();

	/**
	 * Builds a path under external storage that ends in a separator and creates its directories.
	 * The result of mkdirs is ignored, and the path is returned regardless.
	 */
	private static String getDataDirectory() {
		String path = Environment.getExternalStorageDirectory() + File.separator + "WelvoNo" + File.separator + "data" + File.separator;
		(new File(path)).mkdirs();
		return path;
	}

	public final void createTestBitmap() {
        Log.d("TESTTAG", "createTestBitmap");
        // handleAction's sample bundle stores this same expression as its picture path, so the two
        // must change together.
        String hBitmap = getDataDirectory() + File.separator + "tmp" + ".fsci";
        FileOutputStream out = null;
        BitmapDrawable background = this.createBackgroundDrawable();
        // With no background drawable, nothing is written.
        if(background!=null) {
            Bitmap source = background.getBitmap();
            WindowManager windowManager = (WindowManager)this.resolveContext().getApplicationContext().getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            // Scales to the display size with filtering. createScaledBitmap can hand back the
            // source itself when the sizes already match, which is why only a distinct copy is
            // recycled.
            Bitmap bitmap = Bitmap.createScaledBitmap(source, display.getWidth(), display.getHeight(), true);

            try {
                out = new FileOutputStream(new File(hBitmap));

                // Writes JPEG at quality 100, whatever the file extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                if (bitmap != source) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Covers the case where compress or flush threw before the first close; after a
                // successful close, closing the FileOutputStream again has no effect.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

		Log.d("TESTTAG", "fin createTestBitmap");
	}

	/**
	 * With a callback, every action number is forwarded with a null Bundle. Without one, test mode
	 * handles 24 with a toast, 15 by writing the test bitmap, 19 by loading a sample missed-call
	 * bundle, and 20, 0 and 4 by removing all overlays.
	 */
	public final void handleAction(int param) {
		Log.d("TESTTAG", "action " + param);

		try {
            if (false) throw new RemoteException();
			if (this.callback == null) {
				if (param == 24) {
					Toast.makeText(this.resolveContext(), "Not implemented in test mode", Toast.LENGTH_LONG).show();
				}

				if (param == 15) {
					this.createTestBitmap();
				}

				if (param != 19) {
					if (param == 20) {
						this.removeViews();
					}
				} else {
					Bundle bundle = new Bundle();
					// Window type 3 is what callDetail.getWindowType returns for this sample.
					bundle.putInt("PARAM_WINDOW_TYPE", 3);
					bundle.putString("PARAM_BUTTON_ANSWER", "Call back");
					bundle.putString("PARAM_BUTTON_IGNORE", "Ignore");
					bundle.putString("PARAM_TEXT_0", "La Joconde");
					bundle.putString("PARAM_TEXT_1", "0123456789");
					bundle.putString("PARAM_TEXT_2", "Missed call at 11/06/2011, 16:12");
					bundle.putString("PARAM_PICTURE_PATH", getDataDirectory() + File.separator + "tmp" + ".fsci");
					this.setCallDetail(bundle);
				}

				if (param == 0 || param == 4) {
					this.removeViews();
				}

				if (param == 3 && this.callDetail.getWindowType() == 0) {
					;
				}
			} else {
                Log.d("TESTTAG", "action " + param);
                this.callback.handleAction(param, null);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces any previous detail. The Bundle is wrapped, not copied, so later changes to it show
	 * through.
	 */
	public final void setCallDetail(Bundle bundle) {
		this.callDetail = new CallDetailBundle(bundle);
	}

	/**
	 * Sets each tracked view to GONE without removing it, so restoreScreen can bring the same
	 * views back and removeViews still finds them.
	 */
	protected final void hideScreen() {
		Log.d("TESTTAG", "onHideScreen");

		try {
			this.resolveContext().getApplicationContext().getSystemService("window");
			Iterator iterator = this.views.iterator();

			while (iterator.hasNext()) {
				View view = (View) iterator.next();

				try {
					view.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.d("TESTTAG", "impossible de cacher un toast");
				}
			}
		} catch (Exception e) {
			Log.e("TESTTAG", "error on onHideScreen");
		}

	}

	/**
	 * Makes each tracked view visible again, catching failures per view so one bad view does not
	 * stop the rest.
	 */
	protected final void restoreScreen() {
		try {
			Log.d("TESTTAG", "onRestoreScreen");
			WindowManager windowManager = (WindowManager) this.resolveContext().getApplicationContext().getSystemService("window");
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams(metrics.widthPixels, metrics.heightPixels);
			params.flags = 1792;
			params.type = 2007;
			Iterator iterator = this.views.iterator();

			while (iterator.hasNext()) {
				View view = (View) iterator.next();

				try {
					Log.d("TESTTAG", "onRestoreScreen-addView");
					view.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.d("TESTTAG", "impossible de restorer un toast");
				}

				view = (View) this.views.peek();
			}
		} catch (Exception e) {
			Log.e("TESTTAG", "error on onRestoreScreen");
		}

	}
}
