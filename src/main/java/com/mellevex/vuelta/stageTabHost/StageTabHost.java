/*
 * A fragment that shows one race stage as swipeable tabs, reading the stage id and a push flag
 * from its arguments and asking the hosting MainActivity whether the user is premium. onCreateView
 * must run before onViewCreated, because it fills stage_id, is_push and isPremium, which the
 * adapter and the tab selection then read. The inner adapter builds each page on demand through
 * the three create methods. Premium users get four pages (profile, last-kilometres profile, map,
 * ranking) and others get two (profile, ranking). A push launch opens the ranking page, whose
 * index depends on that count.
 */
package com.mellevex.vuelta.stageTabHost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellevex.vuelta.MainActivity;
import com.mellevex.vuelta.R;
import com.mellevex.vuelta.cyclist.CyclistFragment;
import com.mellevex.vuelta.libraries.SlidingTabLayout;
import com.mellevex.vuelta.stageProfile.StageMapFragment;
import com.mellevex.vuelta.stageProfile.StageProfileFragment;

public class StageTabHost extends Fragment {

    // Offset added to the stage id to select the last-kilometres profile
    private static final int LAST_KMS_PROFILE = 30;

    private ViewPager mViewPager; // The {@link ViewPager} that will host the section contents.
    private int stage_id;
    private boolean is_push;
    private SlidingTabLayout mStageTabLayout;
    private boolean isPremium;

    public StageTabHost() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, or this line throws; a missing
        // key reads as 0 or false.
        this.stage_id = getArguments().getInt("stage_id");
        this.is_push = getArguments().getBoolean("is_push");


        // The cast requires the host activity to be MainActivity. The premium flag is read only
        // here, so a change takes effect only when the view is recreated.
        isPremium = ((MainActivity)getActivity() ).isPremium();
        ((MainActivity) getActivity()).setActionBarTitle(stage_id);

        return inflater.inflate(R.layout.slide_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The pages are nested fragments, so they use the child fragment manager.
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));

        mStageTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        // The adapter is set first so the tab strip can take its titles from getPageTitle.
        mStageTabLayout.setViewPager(mViewPager);

        //Colorize tabs
        mStageTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // The indicator uses the same colour whatever the position.
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });



        // Both branches select the last page, which is the ranking: index 1 of two pages for free
        // users, index 3 of four for premium users.
        if (!isPremium &&is_push){

            mViewPager.setCurrentItem(1);

        }else if (is_push){
            mViewPager.setCurrentItem(3);

        }


    }

    //Screenslide page adapter
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            // The page order here must match getPageTitle and getCount, or tabs would show the
            // wrong titles or pages.
            if (isPremium){

                 switch (position) {

                     case 0:

                         fragment = createStageProfileFragment(stage_id);
                         break;
                     case 1:
                         // For stage 5, the last-kilometres page asks for profile position 35.
                         fragment = createStageProfileFragment(stage_id + LAST_KMS_PROFILE);
                         break;

                     case 2:

                         fragment = createStageMapFragment(stage_id);
                         break;

                     case 3:
                         fragment = createStageRankFragment(stage_id);
                         break;
                     // Not reached while the position stays below getCount; it falls back to the
                     // stage profile.
                     default:
                         fragment = createStageProfileFragment(stage_id);
                         break;
                 }

            }else{
                switch (position) {

                    case 0:

                        fragment = createStageProfileFragment(stage_id);
                        break;

                    case 1:
                        fragment = createStageRankFragment(stage_id);
                        break;
                    default:
                        fragment = createStageProfileFragment(stage_id);
                        break;
                }

            }




            return fragment;
        }


        @Override
        public int getCount() {
            // These counts must match the cases handled in getItem and getPageTitle.
            if (isPremium) return 4;
            else return 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;

            if (isPremium){

                // The array is used only for the map tab title, so it must have at least four
                // entries.
                String[] premiumTabsTitles = getResources().getStringArray(R.array.items);

                switch (position) {
                    case 0:
                        title = getResources().getText(R.string.stage_profile);
                        break;
                    case 1:
                        title = getResources().getText(R.string.last_kms_profile);
                        break;
                    case 2:
                        title = premiumTabsTitles[3];
                        break;
                    case 3:
                        title = getResources().getText(R.string.classification);
                        break;
                    default:
                        title = getResources().getText(R.string.stage_profile);
                        break;

                }
            } else{
                switch (position) {
                    case 0:
                        title = getResources().getText(R.string.stage_profile);
                        break;
                    case 1:
                        title = getResources().getText(R.string.classification);
                        break;
                    default:
                        title = getResources().getText(R.string.stage_profile);
                        break;

                }

            }

            return title;
        }


    }

    /**
     * Each factory passes its int under the key "position", whether it is a plain stage id or one
     * shifted by the offset.
     */
    public Fragment createStageProfileFragment(int position){
        Fragment stageProfileFrag = new StageProfileFragment();
        Bundle stageBundle = new Bundle();

        stageBundle.putInt("position", position);
        stageProfileFrag.setArguments(stageBundle);

        return stageProfileFrag;
    }

    public Fragment createStageRankFragment(int position){
        // The stage ranking page is a CyclistFragment given the stage id under the same key.
        Fragment stageRankFrag =  new CyclistFragment();
        Bundle stageBundle = new Bundle();

        stageBundle.putInt("position", position);
        stageRankFrag.setArguments(stageBundle);

        return stageRankFrag;
    }

    public Fragment createStageMapFragment(int position){
        Fragment stageMapFrag = new StageMapFragment();

        Bundle stageBundle = new Bundle();
        stageBundle.putInt("position", position);
        stageMapFrag.setArguments(stageBundle);

        return stageMapFrag;
    }


}
