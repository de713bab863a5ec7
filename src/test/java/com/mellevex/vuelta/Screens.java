package com.mellevex.vuelta;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the start and the tests share: waiting for a screen's background work, tapping a drawer row
 * and reading what a screen shows.
 */
public class Screens {

	/** Runs the main looper until no AsyncTask is left working, for 20 s at most. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
					return;
				}
			}
			Thread.sleep(10);
		}
	}

	public static void tapDrawer(MainActivity activity, int position) throws InterruptedException {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		shadowOf(drawer).performItemClick(position);
		settle();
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
