package com.mellevex.vuelta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mellevex.vuelta.feeds.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: mvn -B test -Dtest=StartApp [-Ddrawer=N].
 * The feeds come from the feed stand-in serving stubs/feeds/example. It taps drawer row N when
 * given, prints the action bar title and each line shown, and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		FeedServer feeds = new FeedServer(new File("stubs/feeds/example"));
		feeds.useAsProxy();
		try {
			MainActivity activity = Screens.start(null);
			String drawer = System.getProperty("drawer");
			if (drawer != null && !drawer.isEmpty()) {
				Screens.tapDrawer(activity, Integer.parseInt(drawer));
			}
			System.out.println("Title: " + activity.getActionBar().getTitle());
			for (String line : Screens.lines(activity)) {
				System.out.println(line);
			}
			View decor = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(screen));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to target/screen.png");
		} finally {
			feeds.stop();
		}
	}

}
