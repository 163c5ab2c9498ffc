/*
 * Starts the app through the package's launch intent, the way a launcher does. It prints every
 * visible non-empty text on the screen and in any dialog still showing, then draws both into
 * target/start.png. The dialog is drawn centred over the screen. The fixed 360 by 720 dp
 * configuration sets the size of the picture.
 */
package com.jalviria.simplebuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as a launcher does (README: the start command), prints the texts on its
 * screen and the dialog over it, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch activity is taken from the package manager and loaded by its class name, so
		// the test follows whichever activity the manifest marks for the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was shown and then dismissed is left out of the print and the picture.
		View over = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (over != null) {
			System.out.println("-- dialog --");
			print(over);
		}

		// The bitmap matches the decor view's laid-out size in pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (over != null) {
			// The canvas is moved so the dialog sits in the middle. For example, a 1080 px screen
			// and a 900 px dialog give a left offset of 90.
			canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
			over.draw(canvas);
		}
		File png = new File("target/start.png");
		// FileOutputStream throws if the target directory does not exist. try-with-resources
		// closes the stream even when compress fails.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("-- screen written to " + png.getAbsolutePath());
	}

	private static void print(View pView) {
		// A hidden or gone view is skipped together with all its children, and texts are printed
		// in depth-first order.
		if (pView.getVisibility() != View.VISIBLE) return;
		if (pView instanceof TextView && ((TextView) pView).getText().length() > 0) {
			System.out.println(((TextView) pView).getText());
		}
		if (pView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) pView;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
