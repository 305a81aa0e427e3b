package com.Zallavik.superheroandlogos.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A plain text view used as a button in the ad dialog.
 */
public class DialogTextViewView extends AppCompatTextView {
    public DialogTextViewView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor.
     */
    public DialogTextViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTextViewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
