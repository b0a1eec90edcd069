/*
 * Shows and hides a busy state over the step pager. Showing makes the progress bar visible and
 * fades the pager to half opacity; hiding removes the bar and restores full opacity. Both views
 * are looked up once in the constructor, so the layout must already contain both ids by then.
 */
package com.stepstone.stepper.internal.feedback;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.view.View;
import android.widget.ProgressBar;

import com.stepstone.stepper.R;
import com.stepstone.stepper.StepperLayout;

/**
 * Feedback that displays a progress bar over the current step content
 * and fades the content out while progress is shown.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ContentStepperFeedbackType implements StepperFeedbackType {

    private final View mPager;
    private final ProgressBar mPagerProgressBar;

    public ContentStepperFeedbackType(@NonNull StepperLayout stepperLayout) {
        mPager = stepperLayout.findViewById(R.id.ms_stepPager);
        mPagerProgressBar = stepperLayout.findViewById(R.id.stepPagerProgressBar);
    }

    @Override
    public void showProgress(@NonNull String progressMessage) {
        mPagerProgressBar.setVisibility(View.VISIBLE);
        // animate() starts the fade on its own on the next frame. The 200 ms duration matches
        // hideProgress, so the two calls mirror each other.
        mPager.animate().alpha(0.5f).setDuration(200);
    }

    @Override
    public void hideProgress() {
        mPagerProgressBar.setVisibility(View.GONE);
        mPager.animate().alpha(1.0f).setDuration(200);
    }
}
