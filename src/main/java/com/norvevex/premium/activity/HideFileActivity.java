/*
 * Lists the videos stored with hide equal to 1, read once from the LitePal table in onCreate, and
 * shows an image instead when there are none. The list goes to VideoFileAdapter, and four RxBus
 * topics ("Collection", "del", "ishide", "rename") are wired to consumers that receive this
 * activity and that adapter. All bus subscriptions share one CompositeSubscription that is
 * released in onDestroy, and a broadcast receiver for screen and system-dialog events is
 * registered as well.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.app.adapter.VideoFileAdapter;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.RxBus;

import java.util.List;

import org.litepal.crud.DataSupport;

public class HideFileActivity extends AppCompatActivity{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rv_hide)
    RecyclerView mRvHide;

    @BindView(R.id.iv_null)
    ImageView mIvNull;

    /**
     * Loaded once in onCreate and passed to the adapter. updateEmptyView reads only this list, so
     * it has to be called again whenever the list's size changes.
     */
    List<VideoFileInfo> hiddenFiles;
    private final rx.subscriptions.CompositeSubscription busSubscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427358);
        ButterKnife.bind(this);

        setupToolbar();
        // This must be assigned before updateEmptyView, which calls size() on it.
        hiddenFiles = DataSupport.where("hide = ?", String.valueOf(1)).find(VideoFileInfo.class);
        updateEmptyView();
        VideoFileAdapter adapter = new VideoFileAdapter(this, hiddenFiles ,true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvHide.setLayoutManager(layoutManager);
        mRvHide.setAdapter(adapter);
        adapter.setOnItemClickListener(new HideAdapterListener(this));

        // observeOn delivers these events on the main thread, so the consumers can update the
        // adapter and views.
        busSubscriptions.add(RxBus.getInstance().toObservable("Collection", VideoFileInfo.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CollectionEventConsumer(this, adapter)));

        busSubscriptions.add(RxBus.getInstance().toObservable("del", VideoFileInfo.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeleteEventConsumer(this, adapter)));

        // With no schedulers, this consumer runs on whichever thread emits the event rather than
        // on the main thread.
        busSubscriptions.add(RxBus.getInstance().toObservable("ishide", String.class)
                .subscribe(new HideStateEventConsumer(this, adapter)));

        busSubscriptions.add(RxBus.getInstance().toObservable("rename", VideoFileInfo.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RenameEventConsumer(this, adapter)));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        HideStatusReceiver receiver = new HideStatusReceiver(this);
        Log.d("lwt", "registerReceiver");
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        // Stops all four bus consumers before the views and adapter go away; any subscription
        // added to this composite afterwards is unsubscribed at once.
        busSubscriptions.unsubscribe();
        super.onDestroy();
    }

    final void updateEmptyView(){
        // With zero hidden videos the image is visible and the list stays in place but empty.
        mIvNull.setVisibility(hiddenFiles.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle(2131624121);
        mToolbar.setNavigationOnClickListener(new HideNavigationListener(this));
    }

}
