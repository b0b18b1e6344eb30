package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView of the game's panels.
 */
public class TextView2 extends TextView {
    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
