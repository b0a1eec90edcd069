/*
 * Hosts a two-tab pager of match lists. onCreateView inflates the layout, sets the activity title,
 * attaches a MatchSectionsPagerAdapter built on the child fragment manager to the ViewPager, and
 * links the TabLayout to that pager so each page gets a tab. The adapter creates one
 * MatchFragmentList per page, passing true for the first page and false for the second, and
 * supplies fixed tab titles. The lifecycle overrides only log when MainActivity.LOGGING is set and
 * then delegate to the superclass.
 */
package com.tallafen.tallafen_v2.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class MatchFragment extends Fragment {

    private LinearLayoutManager         linearLayoutManager;
    private View                        fragmentView;
    private ViewPager                   mViewPager;
    /**
     * A new adapter is built on every onCreateView, bound to the current child fragment manager.
     * FragmentPagerAdapter first looks for pages that manager already holds, so existing list
     * fragments can be reused rather than created again.
     */
    private MatchSectionsPagerAdapter   mSectionsPagerAdapter;
    private TabLayout                   tabLayout;

    public MatchFragment() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " MatchFragment() constructor");
    }

    public static MatchFragment newInstance() {
        return new MatchFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreateView()");

        fragmentView = inflater.inflate(R.layout.fragment_match, container, false);

        getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_matches));

        mViewPager   = fragmentView.findViewById(R.id.fragment_match_container);
        tabLayout    = fragmentView.findViewById(R.id.fragment_match_tabs);

        // Using the child fragment manager makes the page fragments children of this fragment, so
        // they follow its lifecycle rather than the activity's.
        mSectionsPagerAdapter = new MatchSectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Called after setAdapter, so the tabs are built right away from the adapter's two page
        // titles; selecting a tab moves the pager, and swiping updates the selected tab.
        tabLayout.setupWithViewPager(mViewPager);

        return fragmentView;
    }

    /**
     * Maps pager positions 0 and 1 to list pages. FragmentPagerAdapter keeps each created page in
     * the fragment manager and calls getItem only when that page is not already there.
     */
    public class MatchSectionsPagerAdapter extends FragmentPagerAdapter {

        public MatchSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MatchFragmentList   matchFragmentList = null;

            // Any position other than 0 or 1 falls through the switch and returns null; the count
            // of 2 keeps the pager from asking for such a position.
            switch (position){
                case 0 :
                    matchFragmentList = MatchFragmentList.newInstance(true);
                    break;
                case 1 :
                    matchFragmentList = MatchFragmentList.newInstance(false);
                    break;
            }
            return matchFragmentList;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle; raising it without adding
            // cases would give the pager a null page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels in page order; as in getItem, any position past 1 yields null.
            String title = null;

            switch (position){
                case 0 :
                    title = "My Matches";
                    break;
                case 1 :
                    title = "Other Matches";
            }
            return title;
        }
    }
}
