// Stand-in for Google+'s +1 button: a plain button that reads "+1" and logs how it is set up.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

/**
 * Extends Button, where the library's +1 button is a FrameLayout, so getText works only here.
 */
public class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void setAnnotation(int annotation) {
        Log.d("PlusOneButton", "annotation " + annotation);
    }

    public void setSize(int size) {
        Log.d("PlusOneButton", "size " + size);
    }

    public void setVisibility(int visibility) {
        Log.d("PlusOneButton", visibility == VISIBLE ? "shown" : "hidden");
        super.setVisibility(visibility);
    }

    public void initialize(String url, int requestCode) {
        Log.d("PlusOneButton", "initialized " + url + " " + requestCode);
    }
}
