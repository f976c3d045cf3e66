package com.app.golden;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric tells a spinner's listener of every setSelection at once, even on an empty list or a
 * spinner that was never laid out; Android tells it once the chosen item is laid out. This tells
 * it only of an item that is there, in a spinner that shows one.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, spinner).setSelection(position);
        if (spinner.getOnItemSelectedListener() != null && spinner.getAdapter() != null && position < spinner.getAdapter().getCount()
                && spinner.getChildCount() > 0) {
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, spinner.getAdapter().getItemId(position));
        }
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
