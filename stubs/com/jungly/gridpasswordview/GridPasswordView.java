// Replacement for the GridPasswordView widget (not served): a numeric password field that reports each change
// and, once the field is full, the finished input. Its length is the layout's android:maxLength, else 4 (the PIN
// length PassWordActivity uses for the same password).
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class GridPasswordView extends EditText {
    private OnPasswordChangedListener listener;
    private int passwordLength = 4;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) passwordLength = ((InputFilter.LengthFilter) filter).getMax();
        }
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(passwordLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String psw = s.toString();
                listener.onTextChanged(psw);
                if (psw.length() == passwordLength) listener.onInputFinish(psw);
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
