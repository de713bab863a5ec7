/*
 * Drives MainActivity under Robolectric with native graphics, so images really render and their
 * pixel colours can be read. Tests cover the drawer and its selected row, the stage list with
 * today's highlight and the units switch, opening a stage page from a list row or from a
 * notification intent, and ZoomableImageView's drag and pinch handling. Each test starts the
 * activity through Screens.start, passing null or a launch intent.
 */
package com.mellevex.vuelta;

import static com.mellevex.vuelta.Screens.background;
import static com.mellevex.vuelta.Screens.imageColour;
import static com.mellevex.vuelta.Screens.row;
import static com.mellevex.vuelta.Screens.shown;
import static com.mellevex.vuelta.Screens.start;
import static com.mellevex.vuelta.Screens.tabs;
import static com.mellevex.vuelta.Screens.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mellevex.vuelta.libraries.ZoomableImageView;
import com.mellevex.vuelta.stageProfile.StageProfileFragment;
import com.mellevex.vuelta.stageProfile.StagesFragment;
import com.mellevex.vuelta.stageTabHost.StageTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private static Object content(MainActivity activity) {
		// Whichever fragment showFragment last put into content_frame.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ZoomableImageView image(MainActivity activity) {
		return (ZoomableImageView) activity.findViewById(R.id.zoomableImage);
	}

	@Test
	public void startsOnTheStageListWithTheDrawer() throws Exception {
		MainActivity activity = start(null);
		assertTrue(content(activity) instanceof StagesFragment);
		assertEquals("Stages", activity.getActionBar().getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Eleven rows, one for each entry of the drawer's string and icon arrays.
		assertEquals(11, drawer.getAdapter().getCount());
		// Row 6 is PREMIUM_ITEM, shown with a subtitle after its title.
		assertEquals("Premium | Profiles, last km and maps for every stage", row(drawer, 6));
		assertEquals("History", row(drawer, 10));
	}

	@Test
	public void drawerRowReplacesTheScreenAndShowsSelected() throws Exception {
		MainActivity activity = start(null);
		// The home item toggles the drawer; it starts closed, so this opens it.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// At most 50 steps of 20 ms, one second of simulated time, before the check.
		for (int i = 0; i < 50 && !drawerLayout.isDrawerOpen(drawer); i++) {
			// Robolectric draws no frames, so the drawer's slide is stepped here.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawerLayout.computeScroll();
		}
		assertTrue(drawerLayout.isDrawerOpen(drawer));

		// Row 3 shows the route map, with its title taken from the items array.
		tapDrawer(activity, 3);
		assertTrue(content(activity) instanceof StageProfileFragment);
		assertEquals("Map", activity.getActionBar().getTitle());
		int selected = activity.getColor(R.color.background_color);
		// The selected row takes background_color; the others stay white.
		assertEquals(selected, background(drawer.getAdapter().getView(3, null, drawer)));
		assertEquals(Color.WHITE, background(drawer.getAdapter().getView(0, null, drawer)));
	}

	@Test
	public void routeMapShowsTheMapImage() throws Exception {
		MainActivity activity = start(null);
		tapDrawer(activity, 3);
		// The colour read from the rendered content frame is the map image's.
		assertEquals(Color.rgb(106, 27, 154), imageColour(activity.findViewById(R.id.content_frame)));
	}

	@Test
	public void stageListHighlightsTodaysStage() throws Exception {
		// Fixes the clock at noon on stage 5's day, so that row reads Today with its schedule and
		// is highlighted while the next row stays transparent.
		SystemClock.setCurrentTimeMillis(new SimpleDateFormat("dd/MM/yy HH:mm").parse("26/08/15 12:00").getTime());
		MainActivity activity = start(null);
		ListView stages = shown(activity);
		assertEquals(21, stages.getAdapter().getCount());
		assertEquals("Stage 1 - Team time trial | Puerto Banús-Marbella | Sat 22/08/15 | 7.4 KM", row(stages, 0));
		assertEquals("Stage 5 - Flat | Rota-Alcalá de Guadaíra | Today - 13:00 - 17:30 | 167.3 KM", row(stages, 4));
		int highlight = activity.getColor(R.color.background_color);
		assertEquals(highlight, background(stages.getAdapter().getView(4, null, stages)));
		assertEquals(Color.TRANSPARENT, background(stages.getAdapter().getView(5, null, stages)));
	}

	@Test
	public void unitsItemSwitchesTheStageListToMiles() throws Exception {
		MainActivity activity = start(null);
		// RoboMenu lets onCreateOptionsMenu inflate a real menu, so the imperial item exists and
		// keeps its check state.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The first toggle checks the item: 7.4 km times about 0.621 gives 4.6 mi; the second
		// toggle returns to kilometres.
		activity.onOptionsItemSelected(menu.findItem(R.id.imperial));
		ListView stages = shown(activity);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("imperial", false));
		assertTrue(row(stages, 0).endsWith(" | 4.6 MI"));

		activity.onOptionsItemSelected(menu.findItem(R.id.imperial));
		assertTrue(row(stages, 0).endsWith(" | 7.4 KM"));
	}

	@Test
	public void stageRowOpensTheStagePage() throws Exception {
		MainActivity activity = start(null);
		// List row 5 is titled Stage 6.
		shadowOf(shown(activity)).performItemClick(5);
		Screens.settle();
		assertTrue(content(activity) instanceof StageTabHost);
		assertEquals("Stage 6", activity.getActionBar().getTitle());
		// The stage page here has two tabs.
		assertEquals(Arrays.asList("Profile", "Classification"), tabs(activity));
		// The profile tab shows stage 6's profile, a green placeholder.
		assertEquals(Color.rgb(46, 125, 50), imageColour(activity.findViewById(R.id.content_frame)));
	}

	@Test
	public void imageMovesWithOneFingerAndZoomsWithTwo() throws Exception {
		MainActivity activity = start(null);
		// The route map screen holds the ZoomableImageView.
		tapDrawer(activity, 3);
		ZoomableImageView image = image(activity);
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);

		long t = SystemClock.uptimeMillis();
		// A one-finger drag of (50, 30) with no scale in progress moves the image by exactly that.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 130, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 130, 0));
		float[] moved = new float[9];
		image.getImageMatrix().getValues(moved);
		assertEquals(before[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.01);

		// Spreading the fingers from 200 to 400 px must scale the image by more than 1.2.
		pinch(image, t + 100, 200, 400);
		float[] zoomed = new float[9];
		image.getImageMatrix().getValues(zoomed);
		assertTrue(zoomed[Matrix.MSCALE_X] > moved[Matrix.MSCALE_X] * 1.2);
	}

	/** Two fingers on a vertical line at x = 150, moving apart from gap to wider. */
	private static void pinch(View view, long t, int gap, int wider) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second pointer's id is set to 1 so the two differ; the first keeps the default 0.
		ids[1].id = 1;
		// Index 1 shifted into the action marks the second finger going down and up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// With gap 200 and wider 400 the spreads are 200, 200, 266, 333, 400, 400, 400 in
			// integer steps.
			int spread = i < 2 ? gap : i < 5 ? gap + (wider - gap) * (i - 1) / 3 : wider;
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = at[1].x = 150;
			// The fingers sit symmetrically about y 300, so the focus stays at (150, 300).
			at[0].y = 300 - spread / 2;
			at[1].y = 300 + spread / 2;
			// Only the first down and the last up carry a single pointer.
			int count = i == 0 || i == 6 ? 1 : 2;
			// After count, ids and coords come metaState, buttonState, x and y precision 1,
			// deviceId, edgeFlags, source and flags.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void notificationOpensTheStageOnItsClassification() throws Exception {
		// stage_id 5 with is_push true makes onCreate open StageTabHost with these extras instead
		// of the stage list.
		Intent push = new Intent().putExtra("stage_id", 5).putExtra("is_push", true);
		MainActivity activity = start(push);
		assertTrue(content(activity) instanceof StageTabHost);
		assertEquals("Stage 6", activity.getActionBar().getTitle());
		// Page 1 of the stage pager is the classification tab.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		// isPremium reports false here, as no purchase is made.
		assertFalse(MainActivity.isPremium());
	}

}
