package com.mellevex.vuelta.billing;

import static com.mellevex.vuelta.Screens.imageColour;
import static com.mellevex.vuelta.Screens.start;
import static com.mellevex.vuelta.Screens.tabs;
import static com.mellevex.vuelta.Screens.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.mellevex.vuelta.MainActivity;
import com.mellevex.vuelta.R;
import com.mellevex.vuelta.Screens;
import com.mellevex.vuelta.feeds.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** In this package so that it alone can make the billing stand-in answer owned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feeds;

	@Before
	public void serveA45RiderStage() throws Exception {
		StringBuilder riders = new StringBuilder("[");
		for (int i = 1; i <= 45; i++) {
			// Builds a JSON array with a comma before every element but the first, e.g.
			// [{"name":"Rider 1","time":"1:00"},{"name":"Rider 2",...}].
			riders.append(i > 1 ? "," : "").append("{\"name\":\"Rider ").append(i).append("\",\"time\":\"1:00\"}");
		}
		File stage = new File(folder.getRoot(), "cycling-data.example/dev/cycling/15/vuelta/stages/5.json");
		stage.getParentFile().mkdirs();
		Files.write(stage.toPath(), riders.append("]").toString().getBytes("UTF-8"));
		feeds = new FeedServer(folder.getRoot());
		feeds.useAsProxy();
	}

	@After
	public void stop() {
		feeds.stop();
		// Without this reset, a test that set owned would leave later tests seeing an owner.
		InAppBilling.owned = false;
	}

	private static ViewPager openStage(MainActivity activity) throws InterruptedException {
		// Taps row 5 of the list on screen and waits for the stage page to load.
		shadowOf(Screens.shown(activity)).performItemClick(5);
		Screens.settle();
		return (ViewPager) activity.findViewById(R.id.viewpager);
	}

	private static Fragment page(ViewPager pager, int position) throws InterruptedException {
		pager.setCurrentItem(position);
		Screens.settle();
		return (Fragment) pager.getAdapter().instantiateItem(pager, position);
	}

	private static int rows(Fragment page) {
		return ((ListView) page.getView().findViewById(android.R.id.list)).getAdapter().getCount();
	}

	@Test
	public void freeUserCannotBuyAndSeesTwoTabsAndFortyRiders() throws Exception {
		MainActivity activity = start(null);
		tapDrawer(activity, 6);
		assertEquals("The purchase did not complete", ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.isPremium());

		ViewPager pager = openStage(activity);
		assertEquals(Arrays.asList("Profile", "Classification"), tabs(activity));
		// The free user's second tab is Classification, which is expected to show 40 of the 45
		// served riders.
		assertEquals(40, rows(page(pager, 1)));
	}

	@Test
	public void ownerSeesFourTabsAndTheWholeList() throws Exception {
		InAppBilling.owned = true;
		MainActivity activity = start(null);
		ViewPager pager = openStage(activity);
		assertEquals(Arrays.asList("Profile", "Last km", "Map", "Classification"), tabs(activity));
		assertEquals(Color.rgb(239, 108, 0), imageColour(page(pager, 1).getView()));
		assertEquals(Color.rgb(21, 101, 192), imageColour(page(pager, 2).getView()));
		assertEquals(45, rows(page(pager, 3)));
	}

	@Test
	public void ownerOpensANotificationOnTheClassificationTab() throws Exception {
		InAppBilling.owned = true;
		MainActivity activity = start(new Intent().putExtra("stage_id", 5).putExtra("is_push", true));
		// A push intent for stage 5 is expected to open on item 3, the Classification tab of an
		// owner's four.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
	}

}
