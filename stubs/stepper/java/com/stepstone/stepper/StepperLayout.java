// Stand-in for the material-stepper library (com.stepstone.stepper): only what the app calls.
package com.stepstone.stepper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.internal.widget.StepPager;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * A step wizard: the current step's title, a pager holding every step (all kept alive), and
 * back/next buttons labelled from that step's StepViewModel.
 * <ul>
 * <li>Next asks the current step's verifyStep(): an error goes to its onError; null moves to the
 * next step and calls its onSelected(). On the last step null ends there: the step itself hands its
 * result to the host.</li>
 * <li>Back moves to the previous step and calls its onSelected(). On the first step it cancels the
 * wizard as the Back key does: it calls the host Activity's onBackPressed().</li>
 * </ul>
 */
public class StepperLayout extends LinearLayout {

    private static final CharSequence DEFAULT_NEXT = "Next";
    private static final CharSequence DEFAULT_BACK = "Back";
    /** Back icon used when a StepViewModel names none (0); -1 means no icon. */
    private static final int DEFAULT_BACK_DRAWABLE = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;

    private final TextView title;
    private final StepPager pager;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;

    public StepperLayout(Context context, AttributeSet attrs) {
        // The ms_* styling attributes in attrs are ignored here, unlike the library's
        // StepperLayout, which reads them.
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ms_stepper_layout, this, true);
        title = (TextView) findViewById(R.id.ms_stepTitle);
        pager = (StepPager) findViewById(R.id.ms_stepPager);
        backButton = (Button) findViewById(R.id.ms_stepBackButton);
        nextButton = (Button) findViewById(R.id.ms_stepNextButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    /**
     * Shows the adapter's steps from the first one. The pager builds the step fragments on its
     * first layout, so the first step's onSelected() is posted to run after it.
     */
    public void setAdapter(@NonNull AbstractFragmentStepAdapter stepAdapter) {
        adapter = stepAdapter;
        pager.setOffscreenPageLimit(Math.max(1, adapter.getCount()));
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, false);
        updateLabels();
        post(new Runnable() {
            @Override
            public void run() {
                Step first = adapter.findStep(0);
                if (first != null && pager.getCurrentItem() == 0) {
                    first.onSelected();
                }
            }
        });
    }

    private void onNext() {
        Step step = currentStep();
        if (step == null) {
            return;
        }
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
        } else if (pager.getCurrentItem() < adapter.getCount() - 1) {
            moveTo(pager.getCurrentItem() + 1);
        }
    }

    private void onBack() {
        if (adapter == null) {
            return;
        }
        if (pager.getCurrentItem() > 0) {
            moveTo(pager.getCurrentItem() - 1);
        } else {
            // The library calls StepperListener.onReturn() here instead, and only when the back
            // button is shown on the first step.
            Activity host = findActivity(getContext());
            if (host != null) {
                host.onBackPressed();
            }
        }
    }

    private void moveTo(int position) {
        pager.setCurrentItem(position, false);
        updateLabels();
        Step step = adapter.findStep(position);
        if (step != null) {
            step.onSelected();
        }
    }

    private Step currentStep() {
        return adapter == null ? null : adapter.findStep(pager.getCurrentItem());
    }

    private void updateLabels() {
        StepViewModel model = adapter.getViewModel(pager.getCurrentItem());
        title.setText(model.getTitle());
        nextButton.setText(model.getNextButtonLabel() != null ? model.getNextButtonLabel() : DEFAULT_NEXT);
        backButton.setText(model.getBackButtonLabel() != null ? model.getBackButtonLabel() : DEFAULT_BACK);
        int iconId = model.getBackButtonStartDrawableResId();
        Drawable icon = iconId == StepViewModel.NULL_DRAWABLE ? null
                : AppCompatResources.getDrawable(getContext(), iconId != 0 ? iconId : DEFAULT_BACK_DRAWABLE);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(backButton, icon, null, null, null);
    }

    /** The Activity behind a view's Context, which themes and tints may have wrapped. */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
