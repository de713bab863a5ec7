package com.mellevex.vuelta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mellevex.vuelta.billing.InAppBilling;
import com.mellevex.vuelta.cyclist.CyclistFragment;
import com.mellevex.vuelta.drawer.DrawerItem;
import com.mellevex.vuelta.drawer.DrawerItemAdapter;
import com.mellevex.vuelta.live.LiveFragment;
import com.mellevex.vuelta.news.NewsFragment;
import com.mellevex.vuelta.stageProfile.StageProfileFragment;
import com.mellevex.vuelta.stageProfile.StagesFragment;
import com.mellevex.vuelta.stageTabHost.StageTabHost;

/**
 * Shows every screen in content_frame, chosen from the navigation drawer. It opens on the stage
 * list, or on one stage's classification when a notification launches it with "stage_id" and
 * "is_push".
 */
public class MainActivity extends FragmentActivity {

	// In-app item that unlocks the premium tabs and the whole result lists
	private static final String PREMIUM_SKU = "premium";
	// Drawer entry that buys the premium item instead of showing a screen
	public static final int PREMIUM_ITEM = 6;
	// "position" of the CyclistFragment behind each drawer entry; 0 where the entry is another screen
	private static final int[] CLASSIFICATIONS = { 0, 0, 0, 0, 99, 95, 0, 96, 97, 94, 98 };
	// "position" of StageProfileFragment that shows the whole route map
	private static final int ROUTE_MAP = 21;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private DrawerItemAdapter mDrawerAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private String[] items;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		items = getResources().getStringArray(R.array.items);
		TypedArray icons = getResources().obtainTypedArray(R.array.icons);
		TypedArray icons_selected = getResources().obtainTypedArray(R.array.icons_selected);
		DrawerItem[] datos = new DrawerItem[items.length];
		for (int i = 0; i < items.length; i++) {
			datos[i] = new DrawerItem(icons.getDrawable(i), icons_selected.getDrawable(i), items[i]);
		}
		icons.recycle();
		icons_selected.recycle();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerAdapter = new DrawerItemAdapter(this, datos);
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		if (savedInstanceState == null) {
			Intent intent = getIntent();
			if (intent.getBooleanExtra("is_push", false)) {
				// StageTabHost reads the same "stage_id" and "is_push" keys the notification sends.
				Fragment fragment = new StageTabHost();
				fragment.setArguments(intent.getExtras());
				showFragment(fragment);
			} else {
				selectItem(0);
			}
		}
	}

	private void selectItem(int position) {
		mDrawerLayout.closeDrawer(mDrawerList);
		if (position == PREMIUM_ITEM) {
			buyPremium();
			return;
		}

		Fragment fragment;
		Bundle data = new Bundle();
		switch (position) {
		case 0:
			fragment = new StagesFragment();
			break;
		case 1:
			fragment = new LiveFragment();
			break;
		case 2:
			fragment = new NewsFragment();
			break;
		case 3:
			fragment = new StageProfileFragment();
			data.putInt("position", ROUTE_MAP);
			break;
		default:
			fragment = new CyclistFragment();
			data.putInt("position", CLASSIFICATIONS[position]);
			break;
		}
		fragment.setArguments(data);
		showFragment(fragment);

		mDrawerAdapter.setSelectItem(position);
		mDrawerAdapter.notifyDataSetChanged();
		getActionBar().setTitle(items[position]);
	}

	private void showFragment(Fragment fragment) {
		// Only the live updates reload on a pull; LiveFragment turns the pull on for itself.
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(false);
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, fragment)
			.commit();
	}

	private void buyPremium() {
		if (!InAppBilling.purchase(PREMIUM_SKU)) {
			Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isPremium() {
		return InAppBilling.isOwned(PREMIUM_SKU);
	}

	public void setActionBarTitle(int stage_id) {
		String[] numbers = getResources().getStringArray(R.array.numbers);
		getActionBar().setTitle(getString(R.string.stage) + " " + numbers[stage_id]);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menu.findItem(R.id.imperial).setChecked(prefs.getBoolean("imperial", false));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		case R.id.imperial:
			item.setChecked(!item.isChecked());
			prefs.edit().putBoolean("imperial", item.isChecked()).apply();
			// The stage list reads the preference each time it draws a row.
			Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (current instanceof StagesFragment) {
				((ArrayAdapter<?>) ((StagesFragment) current).getListAdapter()).notifyDataSetChanged();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
