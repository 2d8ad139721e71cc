/*
 * A button inflated from layout XML that applies the typeface FontHelper returns for its context.
 */
package com.torroto.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import fonts.FontHelper;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = FontHelper.getTypeface(context);
        // A null typeface leaves the font set by the theme or XML attributes in place.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
