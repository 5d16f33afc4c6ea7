/*
 * Second step of PIN setup, started by PrivateFileActivity with the first entry in the
 * "set_password" extra. GridPasswordView's onInputFinish does the comparison, and the preferences
 * it writes are the ones PrivateFileActivity and PassWordActivity read to leave setup mode.
 */
package com.norvevex.premium.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * PIN confirmation: an entry that matches the "set_password" extra is saved, "isfrist" is set
 * false, and the screen closes; a mismatch is refused with nothing stored.
 */
public class SetPassWordActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private GridPasswordView passwordView;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_set_pwd_filedata);
      toolbar =  findViewById(R.id.mytoolbar);
      passwordView = (GridPasswordView)findViewById(R.id.pswView);
      passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
          @Override
          public void onTextChanged(String psw) {

          }

          @Override
          public void onInputFinish(String psw) {
              // Without the extra, getStringExtra gives null and psw.equals(null) is false, so
              // every entry is refused.
              if (!psw.equals(getIntent().getStringExtra("set_password"))) {
                  Toast.makeText(SetPassWordActivity.this, getString(R.string.password_input_failure), Toast.LENGTH_SHORT).show();
                  return;
              }
              Toast.makeText(SetPassWordActivity.this, "Password set", Toast.LENGTH_SHORT).show();
              // Setting "isfrist" to false ends setup mode for screens created after this.
              AppUtils.putBoolean(SetPassWordActivity.this, "isfrist", false);
              AppUtils.putString(SetPassWordActivity.this, "password", psw);
              // Closing returns to the screen that started this one.
              finish();
          }

      });


      toolbar.setTitle(getString(R.string.change_password));
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              finish();
          }
      });
  }


}
