package com.belletra.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar of the game's panels.
 */
public class ProgressBar2 extends ProgressBar {
    public ProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
