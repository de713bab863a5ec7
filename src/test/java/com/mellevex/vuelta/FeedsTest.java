/*
 * Runs MainActivity under Robolectric against feed files written into a temporary folder and
 * served by FeedServer, which is installed as the proxy for the app's fetches. Each test writes
 * the files a screen fetches under paths named after the feed's host and path, opens the screen
 * through the Screens helpers, and checks the rendered rows, colours, empty-state texts or started
 * intents. failedFetchShowsNoData checks what a screen shows when nothing is written for its path.
 */
package com.mellevex.vuelta;

import static com.mellevex.vuelta.Screens.lines;
import static com.mellevex.vuelta.Screens.shown;
import static com.mellevex.vuelta.Screens.row;
import static com.mellevex.vuelta.Screens.start;
import static com.mellevex.vuelta.Screens.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevex.vuelta.feeds.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * Prefix for stage files (stages/<n>.json) and overall files (others/<name>.json).
	 */
	private static final String RESULTS = "cycling-data.example/dev/cycling/15/vuelta/";
	private static final String LIVE = "backend.example/index.php/live/updates/en";
	private static final String NEWS = "feeds.bbci.co.uk/sport/0/cycling/rss.xml";

	/**
	 * A fresh root for each test, so one test's files never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feeds;

	@Before
	public void serve() throws IOException {
		feeds = new FeedServer(folder.getRoot());
		feeds.useAsProxy();
	}

	@After
	public void stop() {
		feeds.stop();
	}

	private void write(String path, String body) throws IOException {
		File file = new File(folder.getRoot(), path);
		// Creates the nested host and path folders before the file is written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	private static int colour(View view, int id) {
		return ((TextView) view.findViewById(id)).getCurrentTextColor();
	}

	private static boolean highlighted(View row) {
		// A row counts as highlighted when its background is the app's background_color.
		return Screens.background(row) == row.getContext().getColor(R.color.background_color);
	}

	/** A finger's tap on a row, so a row that takes the touch itself keeps it from the list. */
	private static void tap(ListView list, int position) {
		// ListView children cover only the rows on screen, so the list position is offset by the
		// first visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart make a tap, not a long press; idling then runs the click the
		// list posts.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void classificationTabShowsTheStageResults() throws Exception {
		// The second rider has no number and has a time_plus, so its row drops the number and
		// shows the gap instead of the time.
		write(RESULTS + "stages/5.json", "[{\"name\":\"Pablo Ortega\",\"number\":\"21\",\"country\":\"ESP\","
				+ "\"team\":\"Sierra\",\"time\":\"4:48:19\"},{\"name\":\"Adrien Morel\",\"country\":\"FRA\","
				+ "\"team\":\"Alpes\",\"time\":\"4:48:40\",\"time_plus\":\"+0:21\"}]");
		MainActivity activity = start(null);
		// Row 5 of the stage list reads stages/5.json, the file written above.
		shadowOf(shown(activity)).performItemClick(5);
		Screens.settle();
		ListView results = shown(activity);
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("1 | Pablo Ortega | 21 - ESP - Sierra | 4:48:19", row(results, 0));
		assertEquals("2 | Adrien Morel | FRA - Alpes | +0:21", row(results, 1));
	}

	@Test
	public void eachOverallListFetchesItsOwnFeed() throws Exception {
		String[] files = { "general", "points", "mountain", "combined", "team", "history" };
		// Rows pair with the files by index; drawer row 6 buys premium, so it is skipped.
		int[] rows = { 4, 5, 7, 8, 9, 10 };
		for (String file : files) {
			write(RESULTS + "others/" + file + ".json", "[{\"name\":\"" + file + "\",\"time\":\"1:00\"}]");
		}
		MainActivity activity = start(null);
		String[] items = activity.getResources().getStringArray(R.array.items);
		for (int i = 0; i < rows.length; i++) {
			tapDrawer(activity, rows[i]);
			assertEquals(items[rows[i]], activity.getActionBar().getTitle());
			// With no number, country or team the row prints null for each, and with no time_plus
			// it shows the time.
			assertEquals("1 | " + files[i] + " | null - null | 1:00", row(shown(activity), 0));
		}
	}

	@Test
	public void resultRowsRankHighlightAndTime() throws Exception {
		// A and B have a time_plus, C and D do not; the numbers are 134, 21, none and 01.
		write(RESULTS + "others/general.json", "[{\"name\":\"A\",\"number\":\"134\",\"time\":\"9:00:00\",\"time_plus\":\"+0:00\"},"
				+ "{\"name\":\"B\",\"number\":\"21\",\"time\":\"9:00:10\",\"time_plus\":\"+0:10\"},"
				+ "{\"name\":\"C\",\"time\":\"9:00:20\"},{\"name\":\"D\",\"number\":\"01\",\"time\":\"9:00:30\"}]");
		MainActivity activity = start(null);
		tapDrawer(activity, 4);
		ListView results = shown(activity);
		View[] rows = new View[4];
		for (int i = 0; i < 4; i++) {
			rows[i] = results.getAdapter().getView(i, null, results);
		}
		// Ranks 1 to 3 take gold, silver and bronze; rank 4 takes the name's colour.
		assertEquals(activity.getColor(R.color.gold), colour(rows[0], R.id.rank));
		assertEquals(activity.getColor(R.color.silver), colour(rows[1], R.id.rank));
		assertEquals(activity.getColor(R.color.bronze), colour(rows[2], R.id.rank));
		assertEquals(colour(rows[3], R.id.name), colour(rows[3], R.id.rank));
		// Only B, number 21, is highlighted; 134, no number and 01 are not.
		assertEquals(Arrays.asList(false, true, false, false),
				Arrays.asList(highlighted(rows[0]), highlighted(rows[1]), highlighted(rows[2]), highlighted(rows[3])));
		// Rank 1 shows its time although it has a time_plus, while rank 2 shows its gap.
		assertEquals("1 | A | 134 - null - null | 9:00:00", row(results, 0));
		assertEquals("2 | B | 21 - null - null | +0:10", row(results, 1));
		assertEquals("3 | C | null - null | 9:00:20", row(results, 2));
	}

	@Test
	public void failedFetchShowsNoData() throws Exception {
		MainActivity activity = start(null);
		// Nothing is written for the general list yet, so its fetch fails.
		tapDrawer(activity, 4);
		assertEquals(Arrays.asList("No data available"), lines(activity));
		// An array of a string, not of rider objects, also ends in the no-data text.
		write(RESULTS + "others/points.json", "[\"closed\"]");
		tapDrawer(activity, 5);
		assertEquals(Arrays.asList("No data available"), lines(activity));
		// An object where the live list expects an array gives the live screen's empty text.
		write(LIVE, "{\"error\":\"closed\"}");
		tapDrawer(activity, 1);
		assertEquals(Arrays.asList("No live updates yet"), lines(activity));
	}

	@Test
	public void withoutNetworkNothingIsFetched() throws Exception {
		write(RESULTS + "others/general.json", "[{\"name\":\"A\",\"time\":\"1:00\"}]");
		write(LIVE, "[{\"date\":\"16:42\",\"title\":\"\",\"text\":\"x\",\"url\":\"\"}]");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: both screens report it even though their files exist.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = start(null);
		tapDrawer(activity, 4);
		assertEquals(Arrays.asList("No internet connection"), lines(activity));
		tapDrawer(activity, 1);
		assertEquals(Arrays.asList("No internet connection"), lines(activity));
	}

	@Test
	public void liveShowsUpdatesOpensLinksAndReloadsOnPull() throws Exception {
		// The HTML tags are stripped, an empty title drops the " - title" part, and a url adds a
		// Watch line; only the first two are marked NEW.
		write(LIVE, "[{\"date\":\"16:42\",\"title\":\"Attack\",\"text\":\"<p>Ortega <b>goes</b></p>\",\"url\":\"\"},"
				+ "{\"date\":\"16:10\",\"title\":\"\",\"text\":\"Crash\",\"url\":\"http://video.example/crash\"},"
				+ "{\"date\":\"15:30\",\"title\":\"Break\",\"text\":\"Gap\",\"url\":\"\"}]");
		MainActivity activity = start(null);
		tapDrawer(activity, 1);
		ListView live = shown(activity);
		assertEquals(Arrays.asList("NEW | 16:42 - Attack | Ortega goes", "NEW | 16:10 | Crash | Watch: http://video.example/crash",
				"15:30 - Break | Gap"), lines(activity));
		// Only the linked update's row is highlighted.
		assertFalse(highlighted(live.getChildAt(0)));
		assertTrue(highlighted(live.getChildAt(1)));

		// A row with an empty url starts nothing; the linked row starts a VIEW intent for its url.
		tap(live, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(live, 1);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://video.example/crash", browser.getDataString());

		// New content is written before the pull so the reload can be seen.
		write(LIVE, "[{\"date\":\"17:00\",\"title\":\"Finish\",\"text\":\"Won\",\"url\":\"\"}]");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
		long t = SystemClock.uptimeMillis();
		// One finger drags down from y 20 to 600: a down, three moves and an up, 30 ms apart.
		float[] ys = { 20, 40, 200, 400, 600 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, action, 100, ys[i], 0));
		}
		// Refreshing here shows the pull is enabled on the live screen.
		assertTrue(swipe.isRefreshing());
		// Robolectric draws no frames, so the spinner's animation never ends to call the listener.
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		Screens.settle();
		assertEquals(Arrays.asList("NEW | 17:00 - Finish | Won"), lines(activity));
		// The spinner stops once the reloaded list is shown.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void newsShowsTheFeedAndOpensItsLinks() throws Exception {
		// The channel's own title is not listed; the second item has no pubDate, so its row has no
		// date part.
		write(NEWS, "<rss><channel><title>Feed</title><item><title>Ortega wins</title><link>http://news.example/1</link>"
				+ "<description>By five seconds</description><pubDate>Thu, 27 Aug 2015 12:05:00 GMT</pubDate></item>"
				+ "<item><title>Rest day</title><link>http://news.example/2</link><description>No racing</description></item>"
				+ "</channel></rss>");
		MainActivity activity = start(null);
		tapDrawer(activity, 2);
		// The date part keeps only the day of pubDate, dropping the clock time.
		assertEquals(Arrays.asList("Ortega wins | By five seconds | Thu, 27 Aug 2015", "Rest day | No racing"), lines(activity));
		shadowOf(shown(activity)).performItemClick(0);
		assertEquals("http://news.example/1", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void newsThatIsNotRssShowsNoData() throws Exception {
		// The p end tag has no start tag, so the SAX parse throws, parse returns null and the
		// screen shows no data.
		write(NEWS, "<html><body>Moved</p></html>");
		MainActivity activity = start(null);
		tapDrawer(activity, 2);
		assertEquals(Arrays.asList("No data available"), lines(activity));
	}

}
