/*
 * Stand-in for android-gif-drawable's GifDrawable (served only with native code for devices):
 * it shows the GIF's first frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(File file) throws IOException {
		super(decode(file));
	}

	private static Bitmap decode(File file) throws IOException {
		Bitmap frame = BitmapFactory.decodeFile(file.getPath());
		if (frame == null) throw new IOException("not a picture: " + file);
		return frame;
	}

	/** Only the first frame shows: there is nothing to run. */
	public void start() {
	}

	public void recycle() {
		getBitmap().recycle();
	}
}
