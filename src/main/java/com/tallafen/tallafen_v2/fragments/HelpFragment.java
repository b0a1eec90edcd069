/*
 * Shows the static help screen: onCreateView inflates the help layout and sets the host activity's
 * title to the help entry's text. The fragment holds no state beyond the inflated root view and
 * sets up no listeners. Each lifecycle override only writes a debug log line when
 * MainActivity.LOGGING is on, then delegates to the superclass.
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
import com.tallafen.tallafen_v2.activities.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class HelpFragment extends Fragment {

    /**
     * Root of the inflated help layout, assigned in onCreateView.
     */
    private View                fragmentView;

    public HelpFragment() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " HelpFragment() constructor");
    }

    /**
     * Plain factory with no arguments, so there is no argument bundle to restore when the
     * framework recreates the fragment.
     */
    public static HelpFragment newInstance() {
        return new HelpFragment();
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
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        fragmentView = inflater.inflate(R.layout.fragment_help, container, false);

        // The title is set each time the view is created, so returning to this screen from another
        // one puts the help title back.
        getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_help));

        return fragmentView;
    }
}
