/*
 * A four-digit PIN pad. XNumberKeyboardView reports each key press to onDigitInput and
 * onDigitDelete, which keep the typed digits in inputDigits and redraw four dot images. When the
 * fourth digit arrives, onDigitInput joins the digits and picks a flow: first-run setup (enter,
 * then confirm), the reset flow, or a plain unlock, where a match opens HideFileActivity. Any
 * outcome that does not open that screen starts a thread that sleeps 500 ms and sends a numbered
 * message to handler, which updates the views and clears inputDigits. The label text in
 * mTvPasswordInfo acts as the current mode, and the PIN and setup flag are kept in the "password"
 * and "isfrist" preferences through AppUtils.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.view.XNumberKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the keyboard listener in onCreate, so every digit and delete key from
 * mViewKeyboard lands in this activity.
 */
public class PassWordActivity extends AppCompatActivity implements XNumberKeyboardView.IOnKeyboardListener{

    @BindView(R.id.iv1)
    ImageView mIv1;
    @BindView(R.id.iv2)
    ImageView mIv2;
    @BindView(R.id.iv3)
    ImageView mIv3;
    @BindView(R.id.iv4)
    ImageView mIv4;
    @BindView(R.id.view_keyboard)
    XNumberKeyboardView mViewKeyboard;
    private Toolbar toolbar;
    /**
     * Boxed flag read from "isfrist" in onCreate, with true as the default. It stays null until
     * then and is unboxed in onDigitInput and onCreateOptionsMenu, so both rely on onCreate having
     * run first.
     */
    private Boolean isFirstRun;
    @BindView(R.id.tv_password_info)
    TextView mTvPasswordInfo;
    /**
     * Kept from menu inflation; its visibility is set from isFirstRun when the menu is built.
     */
    private MenuItem resetMenuItem;
    private boolean firstPasswordSet = false; // Flag to track if the first password has been set
    private String firstPassword; // To store the first entered password

    @Override
    public void onDigitInput(String digit) {

        // A press after the fourth digit is ignored until the pending entry is handled.
        if (inputDigits.size() >= 4) {
            return;
        }
        // The focused image marks the latest digit and the unfocused image the ones before it. For
        // example, after three presses iv1 and iv2 are unfocused and iv3 is focused.
        inputDigits.add(digit);
        if (inputDigits.size() == 1) {
            mIv1.setImageResource(R.drawable.password_point_focused);
        } else if (inputDigits.size() == 2) {
            mIv1.setImageResource(R.drawable.password_point_unfocused);
            mIv2.setImageResource(R.drawable.password_point_focused);
        } else if (inputDigits.size() == 3) {
            mIv2.setImageResource(R.drawable.password_point_unfocused);
            mIv3.setImageResource(R.drawable.password_point_focused);
        }else if (inputDigits.size() == 4){

            mIv3.setImageResource(R.drawable.password_point_unfocused);
            mIv4.setImageResource(R.drawable.password_point_unfocused);

            Thread thread;
            // Joins the four digit strings in entry order, so "1","2","3","4" gives "1234".
            StringBuffer sb = new StringBuffer();
            for (String i : inputDigits) {
                sb.append(i);
            }
            final String password = sb.toString();

            // Setup mode is checked before the label-driven modes below, and isFirstRun is fixed
            // for the life of this activity.
            if (isFirstRun) {
                if (!firstPasswordSet) {
                    // This is the first time the user is setting the password
                    firstPassword = password; // Store the first password
                    firstPasswordSet = true; // Mark that the first password has been set

                    // Prompt the user to confirm the password
                    thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                // The 500 ms pause keeps the finished entry on screen before the
                                // handler changes it; the message is sent from this background
                                // thread but handled where handler was created.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(0);
                        }
                    };

                } else {
                    // After a mismatch (message 1), firstPasswordSet stays true, so every further
                    // entry is compared with the same first PIN until one matches.
                    if (password.equals(firstPassword)) {
                        // finish only marks the activity to close, so the two preference writes
                        // that follow still run. They clear the setup flag and store the PIN, so
                        // later launches start in unlock mode.
                        Intent intent = new Intent(PassWordActivity.this, HideFileActivity.class);
                        startActivity(intent);
                        finish();

                        // Passwords match, store the password
                        AppUtils.putBoolean(PassWordActivity.this, "isfrist", false);

                        AppUtils.putString(PassWordActivity.this, "password", password);

                        return; // Exit the method
                    } else {
                        // Passwords don't match, prompt the user to re-enter
                        thread = new Thread(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(1);
                            }
                        };

                    }
                }
            } else if(getString(R.string.first_time) .equals(mTvPasswordInfo.getText().toString()))
                {
                // This branch is chosen by the first_time label, which the reset menu item sets. A
                // match clears the dots and digits and asks for the new PIN (message 2). A mismatch
                // shows the failure text (message 4).
                if (password.equals(AppUtils.getString(PassWordActivity.this, "password", null))) {

                    thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(2);
                        }
                    };


                }else {


                    thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(4);
                        }
                    };

                }
            }
            else if(getString(R.string.input_new_password).equals(mTvPasswordInfo.getText().toString()))
            {


                // In this mode the entry is saved at once as the new PIN. The label then switches
                // to input_old_digits, so the next four digits must match the value just stored.
                AppUtils.putString(PassWordActivity.this, "password", password);

                mTvPasswordInfo.setText(R.string.input_old_digits);

                thread = new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(3);
                    }
                };

            }
            else if(getString(R.string.input_old_digits).equals(mTvPasswordInfo.getText().toString()))
            {

                // Reached only after a new PIN was stored by the branch above. A match opens the
                // hidden-file screen and returns before any thread is started.
                if (password.equals(AppUtils.getString(PassWordActivity.this, "password", null))) {
                    Intent intent = new Intent(PassWordActivity.this, HideFileActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    // Passwords do not match
                    thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(5);
                        }
                    };

                }
            }
            else {

                // Plain unlock. With no stored PIN the default is null, and String.equals(null) is
                // false, so every entry fails with message 5.
                if (password.equals(AppUtils.getString(PassWordActivity.this, "password", null))) {
                    Intent intent = new Intent(PassWordActivity.this, HideFileActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    // Passwords do not match
                    thread = new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(5);
                        }
                    };

                }
            }


            // Each branch that does not return has assigned thread, so it is always set here; the
            // handler message arrives about 500 ms later.
            thread.start();
        }



    }
    /**
     * Created on the main thread, so handleMessage runs there and can touch views. Codes: 0 asks
     * for the PIN again after the first setup entry; 1 means the confirmation did not match; 2 and
     * 3 clear the input, and 2 then asks for the new PIN; 4 and 5 show the failure text with all four
     * dots lit. Codes 0 and 1 clear inputDigits too, so the next entry starts anew.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
            {
                // Codes 0 and 1 relight only iv3 and iv4; iv1 and iv2 keep the unfocused image
                // left by the fourth key press.
                mIv3.setImageResource(R.drawable.password_point_focused);
                mIv4.setImageResource(R.drawable.password_point_focused);
                mTvPasswordInfo.setText(getString(R.string.password_reinput));
                mTvPasswordInfo.setTextColor(getResources().getColor(R.color.shaky_red));
                inputDigits.clear();
            }
            else if (msg.what == 1)
            {
                mIv3.setImageResource(R.drawable.password_point_focused);
                mIv4.setImageResource(R.drawable.password_point_focused);
                mTvPasswordInfo.setText("Password Not matched!!");
                mTvPasswordInfo.setTextColor(getResources().getColor(R.color.shaky_red));
                inputDigits.clear();
            }
            else if (msg.what == 2)
            {
                // The new label sends the next entry to the branch of onDigitInput that stores a
                // new PIN.
                mTvPasswordInfo.setText(R.string.input_new_password);
                mIv1.setImageResource(R.drawable.password_point_unfocused);
                mIv2.setImageResource(R.drawable.password_point_unfocused);
                mIv3.setImageResource(R.drawable.password_point_unfocused);
                mIv4.setImageResource(R.drawable.password_point_unfocused);
                inputDigits.clear();
            }
            else if (msg.what == 3)
            {
                mIv1.setImageResource(R.drawable.password_point_unfocused);
                mIv2.setImageResource(R.drawable.password_point_unfocused);
                mIv3.setImageResource(R.drawable.password_point_unfocused);
                mIv4.setImageResource(R.drawable.password_point_unfocused);
                inputDigits.clear();
            }
            else if (msg.what == 4)
            {
                mIv1.setImageResource(R.drawable.password_point_unfocused);
                mIv2.setImageResource(R.drawable.password_point_unfocused);
                mIv3.setImageResource(R.drawable.password_point_unfocused);
                mIv4.setImageResource(R.drawable.password_point_unfocused);
                inputDigits.clear();
                mIv1.setImageResource(R.drawable.password_point_focused);
                mIv2.setImageResource(R.drawable.password_point_focused);
                mIv3.setImageResource(R.drawable.password_point_focused);
                mIv4.setImageResource(R.drawable.password_point_focused);

                mTvPasswordInfo.setText(getString(R.string.password_input_failure));
                mTvPasswordInfo.setTextColor(getResources().getColor(R.color.shaky_red));
            }
            else if (msg.what == 5)
            {
                mIv1.setImageResource(R.drawable.password_point_unfocused);
                mIv2.setImageResource(R.drawable.password_point_unfocused);
                mIv3.setImageResource(R.drawable.password_point_unfocused);
                mIv4.setImageResource(R.drawable.password_point_unfocused);
                inputDigits.clear();
                mIv1.setImageResource(R.drawable.password_point_focused);
                mIv2.setImageResource(R.drawable.password_point_focused);
                mIv3.setImageResource(R.drawable.password_point_focused);
                mIv4.setImageResource(R.drawable.password_point_focused);

                mTvPasswordInfo.setText(getString(R.string.password_input_failure));
                mTvPasswordInfo.setTextColor(getResources().getColor(R.color.shaky_red));
            }
        }
    };

    /**
     * Removes the last digit and redraws: the slot it vacated gets the empty image and the new
     * last digit gets the focused one. For example, with three digits typed, a delete leaves two,
     * so iv3 turns empty, iv2 focused and iv1 unfocused.
     */
    @Override
    public void onDigitDelete() {

        // A delete with nothing typed is ignored, so remove is never called on an empty list.
        if (inputDigits.size() == 0) return;
        inputDigits.remove(inputDigits.size() - 1);

        if (inputDigits.size() == 3) {
            mIv2.setImageResource(R.drawable.password_point_unfocused);
            mIv3.setImageResource(R.drawable.password_point_focused);
            mIv4.setImageResource(R.drawable.password_point_empty);
        } else if (inputDigits.size() == 2) {
            mIv1.setImageResource(R.drawable.password_point_unfocused);
            mIv2.setImageResource(R.drawable.password_point_focused);
            mIv3.setImageResource(R.drawable.password_point_empty);
        } else if (inputDigits.size() == 1) {

            mIv1.setImageResource(R.drawable.password_point_focused);
            mIv2.setImageResource(R.drawable.password_point_empty);
        }else if (inputDigits.size() == 0)
        {
            mIv1.setImageResource(R.drawable.password_point_empty);
        }


    }
    /**
     * Shared by the keyboard callbacks, handler and the reset menu item. It holds at most four
     * single-digit strings because of the size guard in onDigitInput.
     */
    List<String> inputDigits = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word);
        ButterKnife.bind(this);
        mViewKeyboard.setIOnKeyboardListener(this);
        toolbar = findViewById(R.id.mytoolbar);
        toolbar.setTitle(getString(R.string.change_password));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar navigation button closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With no stored preference, the default true starts the screen in setup mode; otherwise
        // the label asks for the current PIN.
        isFirstRun = AppUtils.getBoolean(this, "isfrist", true);
        if (!isFirstRun) {
            mTvPasswordInfo.setText(getString(R.string.current_password));



        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_password, menu);
        resetMenuItem=  menu.findItem(R.id.action_reset_password);
        // The reset item is shown only once a PIN exists, that is, after setup has set "isfrist"
        // to false.
        if (!isFirstRun)
            {

                resetMenuItem.setVisible(true);
            }
        else{
            resetMenuItem.setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_reset_password)
        {
            // Setting the label to first_time is what routes the next four digits to the branch of
            // onDigitInput that checks the old PIN. The dots and inputDigits are reset, so that
            // entry starts from the first slot.
            mTvPasswordInfo.setText(getString(R.string.first_time));
            mIv1.setImageResource(R.drawable.password_point_empty);
            mIv2.setImageResource(R.drawable.password_point_empty);
            mIv3.setImageResource(R.drawable.password_point_empty);
            mIv4.setImageResource(R.drawable.password_point_empty);
            inputDigits.clear();
        }
        // Returns the superclass result, so the item still goes through the default handling.
        return super.onOptionsItemSelected(item);
    }


}
