/*
 * An editable text field inflated from layout XML that applies the typeface FontHelper returns for
 * its context.
 */
package com.torroto.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import fonts.FontHelper;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = FontHelper.getTypeface(context);
        // A null result keeps the font set by the theme or XML attributes.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
