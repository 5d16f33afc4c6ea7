/*
 * Reads "isfrist" once in onCreate. GridPasswordView's onInputFinish then decides, for each
 * completed entry, whether to hand off to SetPassWordActivity or to check against the stored PIN.
 * A match opens HideFileActivity and a miss shows a toast. Tapping the tv_info text opens
 * PassWordActivity, and both the back key and the toolbar button close the screen.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * PIN entry with GridPasswordView. In setup mode the PIN is passed to SetPassWordActivity.
 * Otherwise it is checked against the saved "password".
 */
public class PrivateFileActivity extends AppCompatActivity {
    private Toolbar toolbar;
    GridPasswordView passwordView;
    String savedPassword;
    boolean isFirstRun;
    private TextView infoText;
    private TextView actionText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_file);


        toolbar =  findViewById(R.id.mytoolbar);
        passwordView = findViewById(R.id.pswView);
        actionText = findViewById(R.id.tv_info);
        infoText = findViewById(R.id.tv_password_info);
        // isFirstRun is read only here, so a change made later by SetPassWordActivity is not seen
        // until this activity is created again.
        isFirstRun = AppUtils.getBoolean(this, "isfrist", true);
        if (!isFirstRun) {

           infoText.setText(getString(R.string.current_password));

        }
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PrivateFileActivity.this,PassWordActivity.class);
                startActivity(intent);


            }
        });



        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {

                if (isFirstRun)
                {
                    Intent intent = new Intent(PrivateFileActivity.this,SetPassWordActivity.class);
                    intent.putExtra("set_password",psw);
                    startActivity(intent);

                    // The entry is written to "password" right away, before SetPassWordActivity
                    // has confirmed it; "isfrist" is left unchanged here.
                    AppUtils.putString(PrivateFileActivity.this, "password", psw);
                }
                else
                {

                    // With no stored PIN the default is null, and psw.equals(null) is false, so
                    // the toast path is taken.
                    String repeatPsw  = AppUtils.getString(PrivateFileActivity.this, "password", null);
                    if (psw.equals(repeatPsw)) {

                        // This screen is not finished, so it stays in the back stack under
                        // HideFileActivity.
                        Intent intent = new Intent(PrivateFileActivity.this,HideFileActivity.class);
                        startActivity(intent);

                    }
                    else{

                        Toast.makeText(PrivateFileActivity.this, getString(R.string.entered_passwrd_incorrect), Toast.LENGTH_SHORT).show();
                    }

                }

            }

        });


        toolbar.setTitle(getString(R.string.change_password));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the screen finishes with the bottom_to_top exit animation, and the
        // event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0, R.anim.bottom_to_top);
        }
        return super.onKeyDown(keyCode, event);
    }
}
