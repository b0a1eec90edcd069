/*
 * Lets the user rate the app with a star bar and then either write a note or go to the store
 * listing. The rating listener drives the screen: a rating of zero hides the note controls, a
 * rating above zero up to three shows them, and anything higher hides them, opens the store page
 * and resets the bar to zero. The send handler posts non-empty text through addUserFeedback and
 * switches the screen to a thank-you state, while the cancel handler resets the bar. Every
 * lifecycle override only logs when MainActivity.LOGGING is set and then delegates to the
 * superclass.
 */
package com.tallafen.tallafen_v2.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.MainActivity;
import com.tallafen.tallafen_v2.data_models.WebService.WebServiceUserFeedback;
import com.tallafen.tallafen_v2.helpers.WebServiceHTTP;

/**
 * A simple {@link Fragment} subclass.
 */
public class FeedbackFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so the send handler can still look up the header views
     * after onCreateView has returned.
     */
    private View                fragmentView = null;
    private FragmentManager     fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RatingBar           ratingBar;
    /**
     * These views are assigned in onCreateView and then shown or hidden as a group by the rating
     * listener and the two button handlers.
     */
    private TextView            userFeedbackQuestion;
    private EditText            userFeedback;
    private LinearLayout        userFeedbackButtonContainer;
    private Button              userFeedbackSendButton;
    private Button              userFeedbackCancelButton;

    private float               currentRatings;


    public FeedbackFragment() {
        if (MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " FeedbackFragment() constructor");
    }

    /**
     * Takes no arguments, so there is no argument bundle to restore; the framework still needs the
     * public no-argument constructor to recreate the fragment.
     */
    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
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

        // The soft input mode is set on the host activity's whole window, not just this fragment;
        // with the resize mode the layout shrinks when the keyboard opens, so the note field and
        // its buttons can stay on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(MainActivity.LOGGING)
            Log.d(MainActivity.TAG, this.getClass().getSimpleName() + " onCreateView()");

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        fragmentView = inflater.inflate(R.layout.fragment_feedback, container, false);
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // The title is set each time the view is created, so coming back to this screen puts the
        // feedback title back.
        getActivity().setTitle(getResources().getString(R.string.activity_main_menu_navigation_drawer_item_feedback));

        ratingBar                    = fragmentView.findViewById(R.id.fragment_feedback_rating_bar);
        userFeedbackQuestion         = fragmentView.findViewById(R.id.fragment_feedback_question);
        userFeedback                 = fragmentView.findViewById(R.id.fragment_feedback_answer_text);
        userFeedbackButtonContainer  = fragmentView.findViewById(R.id.fragment_feedback_button_container);
        userFeedbackSendButton       = fragmentView.findViewById(R.id.fragment_feedback_answer_text_send);
        userFeedbackCancelButton     = fragmentView.findViewById(R.id.fragment_feedback_answer_text_cancel);

        currentRatings               = ratingBar.getRating();

        // Runs on every rating change, including setRating calls made from code, which the
        // framework reports with fromUser false. The handlers below rely on this: any setRating(0)
        // passes through the zero branch and hides all five note views.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Zero means no stars, as after a reset. For example, 2.5 takes the middle branch
                // and shows the note form, while 3.5 or 4 takes the last branch and opens the
                // store.
                if(rating == 0.0){
                    userFeedbackQuestion.setVisibility(View.GONE);
                    userFeedback.setVisibility(View.GONE);
                    userFeedbackButtonContainer.setVisibility(View.GONE);
                    userFeedbackSendButton.setVisibility(View.GONE);
                    userFeedbackCancelButton.setVisibility(View.GONE);
                }else if(rating > 0.0 && rating <= 3.0) {

                    userFeedbackQuestion.setVisibility(View.VISIBLE);
                    userFeedback.setVisibility(View.VISIBLE);
                    userFeedbackButtonContainer.setVisibility(View.VISIBLE);
                    userFeedbackSendButton.setVisibility(View.VISIBLE);
                    userFeedbackCancelButton.setVisibility(View.VISIBLE);
                }else{

                    userFeedbackQuestion.setVisibility(View.GONE);
                    userFeedback.setVisibility(View.GONE);
                    userFeedbackButtonContainer.setVisibility(View.GONE);
                    userFeedbackSendButton.setVisibility(View.GONE);
                    userFeedbackCancelButton.setVisibility(View.GONE);

                    //rate on play store
                    String appPackageName = "com.Screens.tallafen.Screens";
                    Intent rateIntent;
                    try {
                        // A market: URI is handled by an installed store app; when none can take
                        // it, startActivity throws ActivityNotFoundException and the catch opens
                        // the web listing instead.
                        rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(rateIntent);
                    } catch (ActivityNotFoundException ex) {
                        rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(rateIntent);
                    }
                    // Reset once the store is open, so a restored rating does not open it again.
                    ratingBar.setRating(0);
                }
            }
        });

        // Only text that is exactly empty gets the Snackbar and leaves the form open; any other
        // text, including text of only spaces, is sent.
        userFeedbackSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userFeedback.getText().toString().isEmpty()){
                    Snackbar.make(view, getResources().getString(R.string.empty_user_feedback_note), Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }else{
                    // After the text is handed off, the rating area is hidden and the header
                    // switches to a thank-you message, so this view offers no second submission.
                    // No result from the web call is checked before this switch.
                    addUserFeedback(userFeedback.getText().toString());
                    userFeedbackSendButton.setVisibility(View.GONE);
                    userFeedbackCancelButton.setVisibility(View.GONE);
                    userFeedbackButtonContainer.setVisibility(View.GONE);
                    userFeedbackQuestion.setVisibility(View.GONE);
                    ratingBar.setRating(0);
                    ratingBar.setVisibility(View.GONE);
                    userFeedback.setVisibility(View.GONE);
                    userFeedback.setText("");

                    ((LinearLayout) fragmentView.findViewById(R.id.fragment_feedback_rating_bar_header_text))
                            .setVisibility(View.GONE);

                    ((TextView) fragmentView.findViewById(R.id.fragment_feedback_header))
                            .setText(getResources().getString(R.string.fragment_feedback_thank_you));
                }
            }
        });

        // Resetting the bar to zero fires the listener's zero branch, which also hides the send
        // and cancel buttons that this handler does not hide itself.
        userFeedbackCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.setRating(0);
                userFeedbackQuestion.setVisibility(View.GONE);
                userFeedback.setVisibility(View.GONE);
                userFeedbackButtonContainer.setVisibility(View.GONE);
            }
        });

        return fragmentView;
    }

    /**
     * Wraps the text in a request object and passes it to WebServiceHTTP, which decides how and
     * when it is sent.
     */
    private void addUserFeedback(String userFeedbackText){
        WebServiceUserFeedback  webServiceUserFeedback = new WebServiceUserFeedback();

        webServiceUserFeedback.setUserFeedbackText(userFeedbackText);
        WebServiceHTTP.addUserFeedback(webServiceUserFeedback);
    }
}
