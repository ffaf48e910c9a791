/*
 * Theme test screen. It draws the app icon scaled to the display size into a PNG file on external
 * storage, then passes that path and sample call texts in a Bundle to a subclass-supplied
 * ThemeService, setting the details before showing the screen.
 */
package com.welvono.themekernel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ThemeTestActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle params = new Bundle();

		String path = Environment.getExternalStorageDirectory()
				+ File.separator + "WelvoNo" + File.separator + "data"
				+ File.separator;
		(new File(path)).mkdirs();
		String picturePath = path + File.separator + "tmp.fsci";
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.icon);
		if (drawable != null) {
			Bitmap b = drawable.getBitmap();
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			// createScaledBitmap may return b itself when the sizes already match, which is why
			// the recycle below first checks identity.
			Bitmap bitmapOrg = Bitmap.createScaledBitmap(b, display.getWidth(),
					display.getHeight(), true);
			try {
				FileOutputStream out = new FileOutputStream(new File(
						picturePath));
				try {
					bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} finally {
					// Closed in finally so the stream is released even if compress throws.
					out.close();
				}
				if (bitmapOrg != b) {
					bitmapOrg.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		params.putString("PARAM_PICTURE_PATH", picturePath);
		params.putString("PARAM_BUTTON_0", "Answer");
		params.putString("PARAM_BUTTON_1", "Cancel");
		params.putString("PARAM_TEXT_0",
				"Incoming call from Test");
		params.putString("PARAM_TEXT_1", "0123456789");

		ThemeService service = createService();
		service.setCallDetail(params);
		service.showScreen();

	}

	/**
	 * Each subclass supplies the service that receives the call details and shows the screen.
	 */
	protected abstract ThemeService createService();
}
