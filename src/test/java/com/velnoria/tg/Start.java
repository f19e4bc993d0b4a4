/*
 * Starts the test lending server on port 18630 and brings up the launcher activity under
 * Robolectric. It then lets the activity run for four seconds of wall time so the server's replies
 * can reach the screen. Finally it prints the visible text tree and renders the decor view into a
 * PNG.
 */
package com.velnoria.tg;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.tg.activity.MainActivity2;

import java.io.FileOutputStream;

import lendingstub.LendingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the launcher activity with the replacement server running, prints what the
 * screen shows and saves it as target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		LendingServer server = LendingServer.start(18630);
		try {
			MainActivity2 act = Robolectric.buildActivity(MainActivity2.class).setup().get();
			// The main looper is idled every 50 ms until four seconds pass, because work posted
			// from other threads while the test sleeps only runs when the looper is idled again. A
			// single idle would miss it.
			for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			View root = act.getWindow().getDecorView();
			print(root);
			// The bitmap takes the decor view's laid-out size, which the Config qualifier of 360
			// by 640 dp decides.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/start.png");
		} finally {
			// The server is stopped in finally, so the port is released even when setup, drawing
			// or writing throws.
			server.stop();
		}
	}

	private static void print(View v) {
		// isShown is false when this view or any ancestor is not visible, so returning here skips
		// the whole hidden subtree. Only TextViews with non-empty text are printed, in depth-first
		// order.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
