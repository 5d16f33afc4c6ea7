/*
 * Screen listing bookmarks from BookmarkPresenter in a RecyclerView. A long press switches the
 * adapter to mode 1 and swaps in the pressed top bar. showNormalTopBar reverses this, and while in
 * that mode both the back press and the cancel button call it instead of leaving. New bookmarks
 * come from a dialog and deletions from the toolbar, and after each change the adapter is refilled
 * from bookmarkStore.buildSiteList.
 */
package com.norvevex.premium.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.BookmarkListAdapter;
import com.norvevex.premium.common.AppUtils;

import app.controller.BookmarkPresenter;
import app.download.callback.ItemLongClickListener;

public class BookmarkActivity extends BaseActivity {
    @BindView(R.id.recyclerview)    RecyclerView mBookmarkRecyclerView;
    @BindView(R.id.top_bar_normal)    RelativeLayout mTopBarNormal;
    @BindView(R.id.top_bar_pressed)    RelativeLayout mTopBarPressed;
    /**
     * Created in onCreate before setupRecycler, which needs it to build the first list.
     */
    private BookmarkPresenter bookmarkStore;
    private BookmarkListAdapter adapter;

    private void setupRecycler() {
        adapter = new BookmarkListAdapter(this, bookmarkStore.buildSiteList());

        adapter.setOnItemActionListener(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int pos) {
                // Mode 1 is the state after a long press; onBackPressed treats any mode other than
                // 0 as this state.
                adapter.setMode(1);
                mTopBarNormal.setVisibility(View.GONE);
                mTopBarPressed.setVisibility(View.VISIBLE);
            }
        });

        mBookmarkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBookmarkRecyclerView.setAdapter(adapter);
    }

    private void showNormalTopBar() {
        mTopBarNormal.setVisibility(View.VISIBLE);
        mTopBarPressed.setVisibility(View.GONE);
        adapter.setMode(0);
    }

    /**
     * Show an alert dialog to let user add new bookmark
     */
    private void showAddBookmarkDialog(){
        final View   view = View.inflate(this,R.layout.bookmark_item_add,null);
        final Dialog dialog = new Dialog(this,R.style.dialog_theme);
        final EditText editText = (EditText)view.findViewById(R.id.bookmark_title);
        // Posted to the message queue, so it runs after dialog.show() below has attached the view;
        // called directly here, it would request focus before the dialog is showing.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
        (view.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        (view.findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The fields are found through the dialog, which works because
                // setContentView(view) ran before either button could be clicked.
                String url  = ((EditText)dialog.findViewById(R.id.bookmark_url)).getText().toString().trim();
                String title = ((EditText)dialog.findViewById(R.id.bookmark_title)).getText().toString().trim();
                // Checks run in this order: empty title, then empty URL, then URL format. The
                // first failure puts an error on its field and keeps the dialog open.
                if("".equals(title)){
                    ((EditText)dialog.findViewById(R.id.bookmark_title)).setError(
                            BookmarkActivity.this.getString(R.string.error_empty));
                    return;
                }
                if("".equals(url)){
                    ((EditText)dialog.findViewById(R.id.bookmark_url)).setError(
                            BookmarkActivity.this.getString(R.string.error_empty));
                    return;
                }

                if( !AppUtils.isValidUrl(url)){
                    ((EditText)dialog.findViewById(R.id.bookmark_url)).setError(
                            BookmarkActivity.this.getString(R.string.error_invalid));
                    return;
                }

                // The site is stored only after every check passes, and the list is then reloaded
                // from the store rather than patched in place.
                bookmarkStore.addSite(title,url);
                adapter.setItems(bookmarkStore.buildSiteList());
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Any mode other than 0 is left by restoring the normal bar rather than closing the
        // screen.
        if(adapter.getMode() != 0)
            showNormalTopBar();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookmarkStore = new BookmarkPresenter(this);
        // setContentView must come before ButterKnife.bind, and bind before setupRecycler, since
        // setupRecycler uses the bound RecyclerView.
        setContentView(R.layout.activity_bookmark);
        ButterKnife.bind(this);
        setupRecycler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onToolbarAction(View v){
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_bookmark:
                showAddBookmarkDialog();
                break;
            case R.id.bt_cancel_delete:
                showNormalTopBar();
                break;
            case R.id.bt_delete:
                // Deletes using the adapter's current items and selected ids, then reloads the
                // list and leaves mode 1.
                bookmarkStore.deleteItems(adapter.getItems(),adapter.getSelectedIds());
                adapter.setItems(bookmarkStore.buildSiteList());
                showNormalTopBar();
                AppUtils.setBooleanPreference(this,"home_item_changed",true);
                break;
            case R.id.search_bar:
                startActivity(new Intent(this,SuggestActivity.class));
                break;
        }
    }

}
