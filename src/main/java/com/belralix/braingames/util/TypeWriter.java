/*
 * Shows a text on the main thread by re-posting one Runnable, which widens the visible prefix by
 * one character per delay. animateText resets the shared text and index and cancels any pending
 * step before it posts the first one.
 */
package com.belralix.braingames.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types the text given to animateText one character at a time; a new text stops
 * the one being typed.
 */
public class TypeWriter extends TextView {
    private CharSequence text = "";
    private int index;
    private long delay = 150;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // For "ab" the steps show "", then "a", then "ab", and then stop because index 3
            // exceeds length 2, so the whole text is shown length + 1 delays after animateText.
            setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}
