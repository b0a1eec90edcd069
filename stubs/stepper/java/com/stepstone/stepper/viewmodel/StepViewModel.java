// Stand-in for the material-stepper library (com.stepstone.stepper): only what the app calls.
package com.stepstone.stepper.viewmodel;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/** How a StepperLayout labels one step: title and the back/next button texts and back icon. */
public class StepViewModel {

    /** Back icon id meaning "no icon". */
    public static final int NULL_DRAWABLE = -1;

    private final CharSequence title;
    private final CharSequence nextButtonLabel;
    private final CharSequence backButtonLabel;
    private final int backButtonStartDrawableResId;

    private StepViewModel(Builder builder) {
        title = builder.title;
        nextButtonLabel = builder.nextButtonLabel;
        backButtonLabel = builder.backButtonLabel;
        backButtonStartDrawableResId = builder.backButtonStartDrawableResId;
    }

    @Nullable
    public CharSequence getTitle() {
        return title;
    }

    /** Text of the Next button; null means the stepper's default ("Next"). */
    @Nullable
    public CharSequence getNextButtonLabel() {
        return nextButtonLabel;
    }

    /** Text of the Back button; null means the stepper's default ("Back"). */
    @Nullable
    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    /** Icon at the start of the Back button; 0 means the stepper's default arrow, -1 none. */
    public int getBackButtonStartDrawableResId() {
        return backButtonStartDrawableResId;
    }

    public static class Builder {
        /**
         * This stub stores the context but never reads it, while the library's Builder uses it to
         * turn string resource ids into labels.
         */
        private final Context context;
        private CharSequence title;
        private CharSequence nextButtonLabel;
        private CharSequence backButtonLabel;
        private int backButtonStartDrawableResId;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setNextButtonLabel(@Nullable CharSequence label) {
            this.nextButtonLabel = label;
            return this;
        }

        public Builder setBackButtonLabel(@Nullable CharSequence label) {
            this.backButtonLabel = label;
            return this;
        }

        /** A drawable id, or -1 for no icon. */
        public Builder setBackButtonStartDrawableResId(@DrawableRes int resId) {
            this.backButtonStartDrawableResId = resId;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(this);
        }
    }
}
