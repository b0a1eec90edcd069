/*
 * Shows a screen with a single button that shares a fixed message through another app. Tapping the
 * button builds a plain-text send intent that carries a string resource, then opens the system app
 * chooser. When the view is created it also sets the hosting activity's title. Each lifecycle
 * override only writes a debug log when MainActivity.LOGGING is set, then hands off to the
 * superclass.
 */
package com.tallafen.tallafen_v2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.MainActivity;

public class ShareFragment extends Fragment {

    /**
     * Root of the inflated layout; it is assigned in onCreateView and returned from there.
     */
    private View fragmentView;
    private Button buttonShare;

    public ShareFragment() {
        // Required empty public constructor
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " AboutFragment() constructor");
        }
    }

    /**
     * Takes no arguments, so no arguments Bundle is set and the result is the same as calling the
     * constructor.
     */
    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    /********* LIFECYCLE METHODS  ************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreate()");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStart()");
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onResume()");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onPause()");
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onStop()");
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroyView()");
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onDestroy()");
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onActivityCreated()");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MainActivity.LOGGING) {
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreateView()");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the root's layout parameters be
        // resolved.
        fragmentView = inflater.inflate(R.layout.fragment_share, container, false);

        // set the views of this fragment
        buttonShare = fragmentView.findViewById(R.id.fragment_share_button);

        // set the title
        getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_share));

        // A new listener is attached each time the view is created, so it always refers to the
        // current button.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MainActivity.LOGGING) {
                    // Inside the anonymous listener, getClass() names the listener class, not the
                    // fragment.
                    Log.d(MainActivity.TAG, getClass().getSimpleName() + " shareButtonClicked");
                }
                // No target component is set; any installed app that accepts ACTION_SEND with
                // text/plain can handle it.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.fragment_share_message_app));
                // Wrapping the intent in a chooser shows the app picker on every tap, even if the
                // user has picked a default app; the chooser title is the literal "Share", not a
                // resource.
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });


        return fragmentView;
    }
}
