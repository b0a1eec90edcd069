/*
 * Shows the static About screen: onCreateView inflates fragment_about and sets the host activity's
 * title. Every other lifecycle callback only writes a debug line, when LOGGING is on, before
 * handing off to the superclass. Each log line uses the shared TAG and names the runtime class and
 * the callback.
 */
package com.tallafen.tallafen_v2.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallafen.tallafen_v2.R;

import static com.tallafen.tallafen_v2.activities.MainActivity.LOGGING;
import static com.tallafen.tallafen_v2.activities.MainActivity.TAG;

public class AboutFragment extends Fragment {

    private View fragmentView;

    /**
     * The framework recreates fragments through this no-argument constructor, so no state can be
     * passed in here; newInstance just calls it.
     */
    public AboutFragment() {
        // Required empty public constructor
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " AboutFragment() constructor");
    }

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreate()");

        // Each override logs first and then calls super, so the log entry comes before the
        // superclass work. The super call must stay, because the support Fragment throws if a
        // lifecycle override skips it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onStart()");

        super.onStart();
    }

    @Override
    public void onResume() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onResume()");

        super.onResume();
    }

    @Override
    public void onPause() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onPause()");

        super.onPause();
    }

    @Override
    public void onStop() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onStop()");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDestroyView()");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDestroy()");

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onActivityCreated()");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the framework adds the
        // returned view itself. The title reuses the string resource named for the drawer's About
        // item.
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreateView()");

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_about, container, false);

        // Assign title to header bar
        getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_about));

        return fragmentView;
    }
}
