package com.mellevex.vuelta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the start and the tests share: waiting for a screen's background work, tapping a drawer row
 * and reading what a screen shows.
 */
public class Screens {

	private static final AtomicInteger working = new AtomicInteger();

	/** Runs the main looper until no AsyncTask is left working, for 20 s at most. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (working.get() == 0) {
				return;
			}
			Thread.sleep(10);
		}
	}

	public static MainActivity start(Intent intent) throws InterruptedException {
		// Each AsyncTask runs on a thread of its own, counted until it has posted its result.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			working.incrementAndGet();
			new Thread(() -> {
				try {
					task.run();
				} finally {
					working.decrementAndGet();
				}
			}).start();
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	public static void tapDrawer(MainActivity activity, int position) throws InterruptedException {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		shadowOf(drawer).performItemClick(position);
		settle();
	}

	/** The list shown in content_frame. */
	public static ListView shown(MainActivity activity) {
		return list(activity.findViewById(R.id.content_frame));
	}

	/** The colour of a view's plain background, or transparent where it has none. */
	public static int background(View view) {
		return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor()
				: Color.TRANSPARENT;
	}

	/** The colour at the middle of the bottom edge of the image in view, where every placeholder shape is filled. */
	public static int imageColour(View view) {
		Bitmap image = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.zoomableImage)).getDrawable()).getBitmap();
		return image.getPixel(image.getWidth() / 2, image.getHeight() - 2);
	}

	/** The first list shown under view, or null. */
	public static ListView list(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = list(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The tab titles of a stage page. */
	public static List<String> tabs(MainActivity activity) {
		List<String> titles = new ArrayList<String>();
		texts(activity.findViewById(R.id.sliding_tabs), titles);
		return titles;
	}

	/** Each line shown in content_frame: a list row's texts joined by " | ", or a lone text. */
	public static List<String> lines(MainActivity activity) {
		List<String> lines = new ArrayList<String>();
		collect(activity.findViewById(R.id.content_frame), lines);
		return lines;
	}

	public static String row(ListView list, int position) {
		List<String> texts = new ArrayList<String>();
		texts(list.getAdapter().getView(position, null, list), texts);
		return String.join(" | ", texts);
	}

	private static void collect(View view, List<String> lines) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				lines.add(row((ListView) view, i));
			}
		} else if (view instanceof TextView) {
			lines.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}

	private static void texts(View view, List<String> texts) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

}
