package com.norvevex.premium.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

/**
 * Marks the network address field with an error while its text is not a web address.
 */
class UrlTextWatcher implements TextWatcher {
    final NetworkVideoActivity activity;

    UrlTextWatcher(NetworkVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.urlEditText.setError(AppUtils.isValidUrl(s.toString()) ? null : activity.getString(R.string.txt_illegal_url));
    }
}
