/*
 * The constructor walks ROWS one row at a time, making a horizontal LinearLayout for each row and
 * one cell for each entry, so the grid follows the array's shape. Each key looks up the listener
 * when it is clicked, not when it is built. That lets setListener be called before or after the
 * keys exist, and while no listener is set, clicks do nothing. A digit key reports its own string.
 */
package br.com.telvazo.apcap.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On-screen keypad with the digits 0 to 9 and an erase key, laid out like a phone keypad:
 * 1 2 3 / 4 5 6 / 7 8 9 / _ 0 erase. The keys are built in code.
 * <p>
 * Written in Java so that Kotlin callers can use both setListener(...) and the listener property.
 */
public class NumericKeyboard extends LinearLayout {

    public interface OnClickListener {
        void onClickKey(String key);

        void onClickErase();
    }

    /**
     * Every row holds three entries, so the equal weights line the columns up across all four
     * rows.
     */
    private static final String[][] ROWS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {null, "0", ""}
    };

    private OnClickListener listener;

    public NumericKeyboard(Context context) {
        // Delegates so that keyboards built in code and keyboards inflated from XML get the same
        // keys.
        this(context, null);
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : keys) {
                // null leaves the cell blank and "" is the erase key.
                View cell;
                if (key == null) {
                    cell = new View(context);
                } else if (key.isEmpty()) {
                    cell = buildEraseKey(context);
                } else {
                    cell = buildDigitKey(context, key);
                }
                // Width 0 with weight 1 splits the row equally, so each of the three cells takes a
                // third.
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            // Height 0 with weight 1 gives each of the four rows a quarter of the keyboard's
            // height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    private View buildDigitKey(Context context, final String digit) {
        TextView key = new TextView(context);
        key.setText(digit);
        // The size is in sp, so it scales with the user's font-size setting.
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        key.setGravity(Gravity.CENTER);
        setUpKey(key);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickKey(digit);
                }
            }
        });
        return key;
    }

    private View buildEraseKey(Context context) {
        ImageView key = new ImageView(context);
        key.setImageResource(android.R.drawable.ic_input_delete);
        key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The key shows only an image, so this description is what accessibility services read
        // out.
        key.setContentDescription("Apagar");
        setUpKey(key);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickErase();
                }
            }
        });
        return key;
    }

    private void setUpKey(View key) {
        // Converts 16 dp into pixels for this screen's density; at a density of 2.0 that is 32 px.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        key.setPadding(padding, padding, padding, padding);
        TypedValue background = new TypedValue();
        // Passing true resolves references, so resourceId holds the theme's actual selectable
        // background drawable.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        key.setBackgroundResource(background.resourceId);
    }
}
