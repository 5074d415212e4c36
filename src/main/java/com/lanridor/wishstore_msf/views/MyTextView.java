/*
 * A text view that only passes its context and attributes on to AppCompatTextView and adds no
 * behaviour of its own.
 */
package com.lanridor.wishstore_msf.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
