/*
 * A text view that applies the typeface FontHelper returns for its context. Both constructors do
 * this, so a view inflated from XML and one built in code get the same font, and a null typeface
 * keeps the default.
 */
package com.torroto.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import fonts.FontHelper;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = FontHelper.getTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * Used when the view is created in code rather than inflated. It repeats the typeface step
     * because this path does not go through the XML constructor.
     */
    public CustomTextView(Context context) {
        super(context);
        Typeface typeface = FontHelper.getTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
