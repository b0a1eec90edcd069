/*
 * Collects a match name and an over count as one step of a stepstone stepper. onCreateView builds
 * the form, onAttach binds the host as listener, and verifyStep reads both inputs. It rejects
 * blank names and names with characters other than letters, digits or spaces; on success it passes
 * the capitalized name and the count to the host. A failure comes back as a VerificationError,
 * whose message onError shows.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.tallafen.tallafen_v2.R;
import com.tallafen.tallafen_v2.helpers.Format;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.tallafen.tallafen_v2.activities.MainActivity.LOGGING;
import static com.tallafen.tallafen_v2.activities.MainActivity.TAG;

public class AddMatchInfoFragment extends Fragment implements Step {

    private View fragmentLayout;
    private EditText editText;
    private NumberPicker numberPicker;

    /**
     * Package-visible copies of the last values read by verifyStep. They are overwritten on each
     * call, even when verification then fails.
     */
    String name;
    int number_of_overs;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private FragmentCommunicationAddMatchInfo mListener;

    public static AddMatchInfoFragment newInstance() {
        return new AddMatchInfoFragment();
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onCreateView()");

        // Inflate the layout for this fragment
        fragmentLayout = inflater.inflate(R.layout.fragment_add_match_info, container, false);

        // Bind EditText id with the corresponding EditText
        editText =
                fragmentLayout.findViewById(R.id.fragment_add_match_info_match_name);

        // Bind NumberPicker id with the corresponding NumberPicker
        numberPicker =
                fragmentLayout.findViewById(R.id.fragment_add_match_info_number_of_players);

        // Hide keyboard
        hideKeyboardFrom(getContext(), editText);

        // Allows 1 to 50 overs and starts at 5. With wrapping on, scrolling past 50 returns to 1,
        // and going below 1 jumps to 50.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(50);
        numberPicker.setValue(5);
        numberPicker.setWrapSelectorWheel(true);

        return fragmentLayout;
    }

    @Override
    public void onAttach(Context context) {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onAttach()");

        super.onAttach(context);

        // The host context must implement FragmentCommunicationAddMatchInfo. Any other host fails
        // with a RuntimeException at attach time, not later when data is saved.
        if (context instanceof FragmentCommunicationAddMatchInfo) {
            mListener = (FragmentCommunicationAddMatchInfo) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onDetach()");

        super.onDetach();
        // After detach, verifyStep cannot hand data to the host and returns the "Error saving
        // data" error instead.
        mListener = null;
    }

    @Override
    public VerificationError verifyStep() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " verifyStep()");

        // Stays null when every check passes, which marks the step as valid. Any other value
        // carries the message that onError shows.
        VerificationError verificationError = null;

        if (editText != null) {
            // It's used for match name
            name = editText.getText().toString();
            if (numberPicker != null) {
                // Get number of overs
                number_of_overs = numberPicker.getValue();
                // A name counts as blank when it is empty after trimming, so "   " gives "Enter
                // match name". The text handed on is not trimmed here.
                if (name != null && !name.trim().equals("")) {
                    // For example, "Final 2" passes, while "Semi-final" fails because '-' is not a
                    // letter, digit or space.
                    if (checkForSpecialChars(name)) {
                        verificationError = new VerificationError("Match name " +
                                "cannot contain special " +
                                "chars");
                    } else {
                        if (mListener != null) {
                            // The host gets the name after Format.capitalizeFirstLetter and the
                            // raw picker value. The keyboard is hidden only after a successful
                            // hand-off.
                            mListener.addMatchData(Format.capitalizeFirstLetter(name),
                                    number_of_overs);
                            // Hide keyboard
                            hideKeyboardFrom(getContext(), editText);
                        } else {
                            // Can't save data
                            verificationError = new VerificationError("Error saving data");
                        }
                    }
                } else {
                    verificationError = new VerificationError("Enter match name");
                }
            } else {
                // No number picker available
                verificationError = new VerificationError("Enter number of overs");
            }
        } else {
            verificationError = new VerificationError("Enter match name");
        }
        return verificationError;
    }

    boolean checkForSpecialChars(String str) {
        // Matches any character that is not an ASCII letter, digit or space. CASE_INSENSITIVE lets
        // a-z cover capitals too, so accented letters, tabs, underscores and punctuation all count
        // as special. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("[^a-z0-9 ]",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str.trim());
        // find stops at the first disallowed character anywhere in the string, so true means the
        // name is rejected. An empty or all-space string returns false.
        return m.find();
    }

    @Override
    public void onSelected() {
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onSelected()");
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        // The snackbar is anchored to the view built in onCreateView, so that view must exist. Its
        // text is the message given to the VerificationError in verifyStep.
        if (LOGGING) Log.d(TAG, getClass().getSimpleName() + " onError()");

        // Show snackbar with the error message
        Snackbar.make(fragmentLayout, error.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing the view's window token with flag 0 asks the input method to close the keyboard
        // for that window. context must be non-null, because its system service is read first.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Implemented by the host activity, which receives the validated match name and over count
     * from verifyStep.
     */
    public interface FragmentCommunicationAddMatchInfo {
        void addMatchData(String name, int number_of_overs);
    }
}
