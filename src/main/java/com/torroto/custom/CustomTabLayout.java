package com.torroto.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import fonts.FontHelper;

public class CustomTabLayout extends TabLayout {

    private Typeface typeface;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeface = FontHelper.getTypeface(context);
    }

    /**
     * The base method runs before the restyling, so the font goes on the child views as they are
     * after it returns.
     */
    @Override
    public void addTab(TabLayout.Tab tab) {
        super.addTab(tab);

        // Apply the custom typeface to the text views of the tab's view
        ViewGroup vg = (ViewGroup) getChildAt(0);
        // The first child must be a ViewGroup with one child per tab, indexed by tab.getPosition(). Any
        // other child type throws ClassCastException here.
        ViewGroup tabViewGroup = (ViewGroup) vg.getChildAt(tab.getPosition());

        int tabChildCount = tabViewGroup.getChildCount();
        // Only direct children are checked, so TextViews nested deeper keep their previous font.
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabViewGroup.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
