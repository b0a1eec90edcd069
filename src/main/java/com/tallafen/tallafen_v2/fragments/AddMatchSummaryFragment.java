/*
 * Shows a read-only summary of the match being built in AddMatchActivity as one step of a stepper,
 * and checks it before the match is handed back. Each time the step is selected, onSelected
 * fetches the shared Match from the activity and copies the team names, the over count and the
 * toss outcome into the text views that onCreateView stored. When the user moves on, verifyStep
 * checks the same Match and, if it is complete, calls addMatchSummary on the host activity
 * captured in onAttach. Any error it returns is shown by onError as a Snackbar. onCreateView must
 * run before onSelected and onError, since both use the views it stores.
 */
package com.tallafen.tallafen_v2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.activities.AddMatchActivity;
import com.tallafen.tallafen_v2.data_models.Match;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import static com.tallafen.tallafen_v2.activities.MainActivity.LOGGING;
import static com.tallafen.tallafen_v2.activities.MainActivity.TAG;

public class AddMatchSummaryFragment extends Fragment implements Step {
    //Instance Variables
    private Match match;

    //UI Element Variables
    private View fragmentLayout;
    private TextView textViewSummaryTeam1;
    private TextView textViewSummaryTeam2;
    private TextView textViewSummaryNumberOfOvers;
    private TextView textViewSummaryTossResult;

    //Communication
    private FragmentCommunicationAddMatchSummary mListener;

    public static AddMatchSummaryFragment newInstance() {
        return new AddMatchSummaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreate()");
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
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreateView()");

        //Inflate the layout
        fragmentLayout = inflater.inflate(R.layout.fragment_add_match_summary, container, false);

        //Match Summary
        textViewSummaryTeam1 = fragmentLayout.findViewById(R.id.fragment_add_match_summary_team1);
        textViewSummaryTeam2 = fragmentLayout.findViewById(R.id.fragment_add_match_summary_team2);
        textViewSummaryNumberOfOvers = fragmentLayout.findViewById(R.id.fragment_add_match_summary_number_of_overs);
        textViewSummaryTossResult = fragmentLayout.findViewById(R.id.fragment_add_match_summary_toss_Result);

        return fragmentLayout;
    }

    /**
     * The host activity becomes mListener here. A host without the callback interface fails at
     * attach time rather than later, when verifyStep tries to save.
     */
    @Override
    public void onAttach(Context context) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onAttach()");
        super.onAttach(context);
        if (context instanceof AddMatchSummaryFragment.FragmentCommunicationAddMatchSummary) {
            mListener = (AddMatchSummaryFragment.FragmentCommunicationAddMatchSummary) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentCommunicationAddMatchToss");
        }
    }

    @Override
    public void onDetach() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDetach()");
        super.onDetach();
        // Dropping the reference keeps verifyStep from calling into an activity that is no longer
        // attached; verifyStep then returns the "Data cannot be saved" error instead.
        mListener = null;
    }

    /**
     * Checks run in order and the first missing value wins, so a match lacking both teams reports
     * only Team 1. match is assigned only in onSelected and is read here without a null check, so
     * the step must have been selected first. addMatchSummary is called only when all three checks
     * pass, and returning null tells the stepper the step is complete.
     */
    @Override
    public VerificationError verifyStep() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " verifyStep()");
        //Check if continue condition is satisfied
        if (match.getTeam1() == null) {
            return new VerificationError("Team 1 not selected.");
        }
        else if (match.getTeam2() == null) {
            return new VerificationError("Team 2 not selected.");
        }
        else if (match.getNumber_of_overs()==0){
            return new VerificationError("Number of overs cannot be zero.");
        }
        else if (mListener != null) {
            mListener.addMatchSummary();
        } else {
            return new VerificationError("Data cannot be saved");
        }

        return null;
    }

    /**
     * The Match is re-read on every selection so that edits made in earlier steps show up. The
     * cast assumes the host is AddMatchActivity.
     */
    @Override
    public void onSelected() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onSelected()");
        //Update the match summary
        match = ((AddMatchActivity) getActivity()).getMatch();
        if (match == null) {
            if (LOGGING) Log.e(TAG, getClass().getSimpleName() +". Match object is null");
        }
        else {
            //Update Team 1 and Team 2 names
            if(match.getTeam1() != null){
                textViewSummaryTeam1.setText(match.getTeam1().getName());
            }
            if(match.getTeam2() != null){
                textViewSummaryTeam2.setText(match.getTeam2().getName());
            }

            //Update Number of overs
            if(match.getNumber_of_overs()!=0){
                // Zero is treated as unset; for example, 20 overs is shown as "( 20 overs )".
                textViewSummaryNumberOfOvers.setText("( "+match.getNumber_of_overs()+" overs )");
            }

            //Update Toss Result
            // A team or batting team not set yet shows no toss result, as with the names above.
            String battingTeamId = match.getState().getBatting_team();
            // The batting team is stored as a team id, so it is matched against each team's id.
            // The team2 check runs second and would overwrite the team1 text if both teams shared
            // that id.
            if(match.getTeam1() != null && match.getTeam1().getId().equals(battingTeamId)){
                textViewSummaryTossResult.setText(match.getTeam1().getName()+" is batting first.");
            }
            if(match.getTeam2() != null && match.getTeam2().getId().equals(battingTeamId)){
                textViewSummaryTossResult.setText(match.getTeam2().getName()+" is batting first.");
            }
        }
    }

    /**
     * Shows the verifyStep message on the root view kept from onCreateView.
     */
    @Override
    public void onError(@NonNull VerificationError error) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onError()");
        //Show helpful Error response
        Snackbar.make(fragmentLayout, error.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Implemented by the host activity to receive the signal that the summary step passed
     * verification.
     */
    public interface FragmentCommunicationAddMatchSummary {
        void addMatchSummary();
    }
}
