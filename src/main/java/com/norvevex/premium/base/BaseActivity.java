/*
 * Template for activities: onCreate sets the subclass layout, binds annotated views, then calls
 * initViews, so subclasses can already use bound views inside initViews.
 */
package com.norvevex.premium.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
    }
}
