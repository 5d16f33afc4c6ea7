package com.norvevex.premium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * Number pad of three columns: 1 to 9, then an empty key, 0 and a delete key. Digit keys go to
 * onDigitInput with the digit, the delete key to onDigitDelete.
 */
public class XNumberKeyboardView extends GridLayout implements View.OnClickListener {
    private static final String DELETE = "Del";
    private IOnKeyboardListener listener;

    public XNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setTag(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(this);
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            params.height = 0;
            addView(button, params);
        }
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (DELETE.equals(v.getTag())) listener.onDigitDelete();
        else listener.onDigitInput((String) v.getTag());
    }

    public interface IOnKeyboardListener {
        void onDigitInput(String digit);

        void onDigitDelete();
    }
}
