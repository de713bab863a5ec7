/*
 * Builds one equal-width TextView tab per page of a ViewPager inside a horizontal strip, wiring
 * each tap to setCurrentItem and each page change to scrolling the strip so the chosen tab sits in
 * the middle. dispatchDraw then paints a bar under the current page's tab in the colour the
 * TabColorizer returns for that page. setViewPager reads the adapter's page count and titles once,
 * so it needs a pager that already has its adapter, and pages added later get no tab. No bar is
 * drawn until both a pager and a colorizer are set.
 */
package com.mellevex.vuelta.libraries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page title of a ViewPager. Tapping a tab selects its page, and the
 * selected tab is underlined in the colour the TabColorizer gives for it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Asked for a colour on every draw, so each page may get its own bar colour.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * Converted to pixels at draw time, e.g. 3 dp at density 2 gives a 6 px bar.
	 */
	private static final int INDICATOR_HEIGHT_DP = 3;

	/**
	 * The scroll view's only child; tabs are added in page order, so child index equals page
	 * position.
	 */
	private final LinearLayout mTabStrip;
	private final Paint mIndicatorPaint = new Paint();
	private ViewPager mViewPager;
	private TabColorizer mTabColorizer;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabColorizer = tabColorizer;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Clearing first makes a second call rebuild the tabs instead of appending to the old
		// ones.
		mTabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// 16 dp of side padding, e.g. 24 px at density 1.5.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				View tab = mTabStrip.getChildAt(position);
				// Centres the tab: a tab at left 400 and 100 wide in a 300-wide view scrolls to
				// 400 - 100 = 300.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				invalidate();
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Tabs are drawn first, so the bar lies on top of them.
		super.dispatchDraw(canvas);
		if (mViewPager == null || mTabColorizer == null || mTabStrip.getChildCount() == 0) {
			return;
		}
		int position = mViewPager.getCurrentItem();
		View tab = mTabStrip.getChildAt(position);
		mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(position));
		float height = INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density;
		// Spans the tab's left and right edges across the bottom strip of the view.
		canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
	}

}
