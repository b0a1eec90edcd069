// Stand-in for the material-stepper library (com.stepstone.stepper): only what the app calls.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Pager adapter whose pages are steps that are support-v4 Fragments. Subclasses say how many steps
 * there are (getCount), build each one (createStep) and label it (getViewModel).
 */
public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    protected final Context context;

    /** The step shown at each position, whether built by createStep or restored by the FragmentManager. */
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm);
        this.context = context;
    }

    /** Builds the step at a position; it must be a support-v4 Fragment. */
    public abstract Step createStep(@IntRange(from = 0L) int position);

    @NonNull
    public abstract StepViewModel getViewModel(@IntRange(from = 0L) int position);

    @Override
    public Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        steps.put(position, (Step) fragment);
        return fragment;
    }

    /** The step at a position, or null while the pager has not built it yet. */
    @Nullable
    public Step findStep(int position) {
        return steps.get(position);
    }
}
