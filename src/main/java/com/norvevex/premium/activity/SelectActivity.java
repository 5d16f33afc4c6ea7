/*
 * A title search over stored VideoFileInfo rows: each text change reruns a LitePal LIKE query into
 * videoList, which VideoFileAdapter shows in the RecyclerView. A click of type 0 opens
 * VideoPlayActivity with the current list. A click of type 3 gives the row remark "3", posts it on
 * the RxBus "Collection" topic and drops it from the list. A subscription to that same topic
 * removes posted items and toggles the empty image; onDestroy releases it.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.app.adapter.ClickListener;
import com.common.app.adapter.VideoFileAdapter;
import com.common.app.util.BaseRxOneBusSubscriber;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.RxBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SelectActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.recyclerView)
    RecyclerView mRv;
    @BindView(R.id.iv_null)
    ImageView mIvNull;

    @BindView(R.id.edit_text)
    EditText mEdit;
    /**
     * Built over videoList itself, so the screen redraws by clearing or refilling that list and
     * then calling notifyDataSetChanged.
     */
    VideoFileAdapter adapter;
    List<VideoFileInfo> videoList = new ArrayList<>();
    private rx.Subscription mCollectionSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        ButterKnife.bind(this);

        adapter = new VideoFileAdapter(SelectActivity.this,videoList);
        mRv.setLayoutManager(new LinearLayoutManager(SelectActivity.this));
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {

                // A fresh object that only carries the new remark; update(item.getId()) writes it
                // to the row with that id.
                final VideoFileInfo videoFileInfo = new VideoFileInfo();
                VideoFileInfo item = videoList.get(position);
                if (videoList.isEmpty())return;
                if (type == 0)
                {
                    Intent intent = new Intent(SelectActivity.this,VideoPlayActivity.class);
                    intent.putExtra("video",item);
                    // A copy of the list goes into the intent, so the player gets its own list
                    // along with the clicked position.
                    intent.putExtra("allcurrentlist",new ArrayList<VideoFileInfo>(videoList));
                    intent.putExtra("allcurrentPosition",position);
                    startActivity(intent);
                }
                else if (type == 3)
                {
                    List<VideoFileInfo> list = new ArrayList<VideoFileInfo>();
                    videoFileInfo.setRemark("3");

                    list.add(item);
                    videoFileInfo.update(item.getId());
                    RxBus.getInstance().post("Collection",item);
                    // Removed locally right away, so the list changes without waiting for the bus
                    // event.
                    videoList.remove(item);
                    adapter.notifyDataSetChanged();

                }


            }
        });


    mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String input = s.toString();
                        // An empty query clears the results instead of listing every row.
                        if (input.isEmpty()) {
                            videoList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            filterVideos(input);
                        }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


        mCollectionSub = RxBus.getInstance().toObservable("Collection",VideoFileInfo.class).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseRxOneBusSubscriber<VideoFileInfo>(){
            public void onEvent(VideoFileInfo s) {
                videoList.remove(s);
                adapter.notifyDataSetChanged();
                // The empty image is shown when the last item leaves the list and hidden
                // otherwise.
                if (videoList.size() == 0)
                {
                    mIvNull.setVisibility(View.VISIBLE);
                }else {

                    mIvNull.setVisibility(View.GONE);
                }
            }

        });

    }

    final void filterVideos(String filter) {
        videoList.clear();
        // The filter is wrapped in % on both sides, so "cat" matches any title containing "cat"; a
        // % or _ typed by the user also acts as a LIKE wildcard.
        List<VideoFileInfo> videos = DataSupport.where("videotitle like ?", "%" + filter + "%").find(VideoFileInfo.class);
        videoList.addAll(videos);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes only while still subscribed, so bus events stop calling into a destroyed
        // activity.
        if (mCollectionSub != null && !mCollectionSub.isUnsubscribed()) {
            mCollectionSub.unsubscribe();
        }
        super.onDestroy();
    }


}
