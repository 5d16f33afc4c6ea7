/*
 * Shows a toolbar, a URL text field inside a TextInputLayout and a confirm button. The text
 * watcher, confirm action and navigation click are handled by separate listener classes that
 * receive this activity, and the back key finishes the activity.
 */
package com.norvevex.premium.activity;

import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.norvevex.premium.R;

public class NetworkVideoActivity extends AppCompatActivity{

    private Toolbar toolbar;

    private Button confirmButton;

    EditText urlEditText;

    private String defaultUrl = "http://baobab.wandoujia.com/api/v1/playUrl?vid=2614&editionType=normal";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427360);

        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(2131624161));
        setSupportActionBar(toolbar);
        // Uses the same navigation listener class as HideFileActivity's toolbar.
        toolbar.setNavigationOnClickListener(new HideNavigationListener(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextInputLayout urlInputLayout =  findViewById(R.id.il_url);
        // getEditText returns null if il_url holds no EditText, and every later line uses
        // urlEditText without a check, so the layout must supply one.
        urlEditText = urlInputLayout.getEditText();
        urlEditText.setTextColor(getResources().getColor(2131034143));
        urlInputLayout.setHint(getString(2131624175));
        Selection.setSelection(urlEditText.getText(), urlEditText.getText().length());  //光标定位到末尾
        urlEditText.addTextChangedListener(new UrlTextWatcher(this));

        // This button is looked up by a raw id value rather than an R.id name.
        confirmButton = findViewById(2131230770);
        confirmButton.setOnClickListener(new NetworkConfirmListener(this));

    }


    //按退出键，退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() is called as the key goes down, and super still receives every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
