/*
 * Shows the videos of one folder, passed in as a FolderInfo extra. The rows are loaded through
 * LitePal on the io scheduler, and the adapter is built on the main thread once they arrive. Item
 * actions are: play; move to the folder path stored in the Videopathsetting row with remark 2
 * (remark "2", hide 1); collect (remark "3"); and delete after a confirmation dialog. Bus
 * subscriptions for "Collection", "del" and "rename" keep the list in step with other screens.
 * checkEmpty posts "refresh" and closes the screen once the list is empty.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.common.app.adapter.ClickListener;
import com.common.app.adapter.VideoFileAdapter;
import com.common.app.util.BaseRxOneBusSubscriber;
import com.common.app.util.BaseSubscriber;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.FolderInfo;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.bean.Videopathsetting;
import com.norvevex.premium.common.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class VideoListActivity extends AppCompatActivity {
    @BindView(R.id.tv_file_path)
    TextView mTvFilePath;
    @BindView(R.id.rv_video)
    RecyclerView mRvVideo;
    @BindView(R.id.mytoolbar)
    Toolbar mToolbar;
    @BindView(R.id.pb)
    ProgressBar mPb;
    @BindView(R.id.iv_null)
    ImageView mIvNull;

    List<VideoFileInfo> videos;
    VideoFileAdapter adapter;
    File folder;
    FolderInfo folderItem;
    /**
     * Set to the same list object as videos, so checkEmpty sees every add and remove made through
     * videos.
     */
    List<VideoFileInfo> displayedVideos;
    /**
     * Holds the three bus subscriptions so onDestroy can release them in one call.
     */
    private final rx.subscriptions.CompositeSubscription busSubscriptions = new rx.subscriptions.CompositeSubscription();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vidoe_list);
        ButterKnife.bind(this);
         setupToolbar();

        // The starting intent must carry a FolderInfo under "myitembean"; its path selects the
        // rows and its name becomes the header.
        folderItem = (FolderInfo) getIntent().getExtras().getSerializable("myitembean");

       // The query runs on the io scheduler; the result is handled on the main thread, where the
       // adapter is created.
       rx.Observable.fromCallable(()-> DataSupport.where("folderPath = ?",folderItem.getPath()).find(VideoFileInfo.class)).subscribeOn(rx.schedulers.Schedulers.io())
               .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new BaseSubscriber<List<VideoFileInfo>>() {
                   @Override
                   public void onNext(List<VideoFileInfo> videoFileInfos) {
                       super.onNext(videoFileInfos);
                       videos = videoFileInfos;
                       displayedVideos = videoFileInfos;

                       adapter = new VideoFileAdapter(VideoListActivity.this, videos);
                       mRvVideo.setLayoutManager( new LinearLayoutManager(VideoListActivity.this));
                       mRvVideo.setAdapter(adapter);
                       // A folder with no rows closes the screen straight after loading, posting
                       // "refresh" on the way out.
                       checkEmpty();

                       adapter.setOnItemClickListener(new ClickListener() {
                           @Override
                           public void onItemClick(View view, int position, int type) {
                               /*
                                * 0 = not shield
                                * 1 = shield
                                * 2 = unlock
                                * 3 = collcect
                                * 4 = del
                                * */
                               if (videos.isEmpty())return;
                               final VideoFileInfo item = videos.get(position);
                               final VideoFileInfo videoFileInfo = new VideoFileInfo();

                               if (type == 0)
                               {
                                   Intent intent = new Intent(VideoListActivity.this,VideoPlayActivity.class);
                                   intent.putExtra("video",item);
                                   // The player receives a copy of the list together with the
                                   // clicked position.
                                   intent.putExtra("allcurrentlist",new ArrayList<VideoFileInfo>(videos));
                                   intent.putExtra("allcurrentPosition",position);
                                   startActivity(intent);
                               }
                               else if (type == 1)
                               {
                                   // The Videopathsetting row with remark 2 is made with the database
                                   // (see LitePal).
                                   final String remarkFilePath = DataSupport.where("remark = 2").find(Videopathsetting.class).get(0).getFilepath();

                                   String title = getString(R.string.move_to_clip);
                                   String content = getString(R.string.clip_mssg);

                                   MaterialDialog.Builder builder = new MaterialDialog.Builder(VideoListActivity.this)
                                           .title(title)
                                           .content(content)
                                           .negativeText(android.R.string.cancel)
                                           .positiveText(android.R.string.ok)
                                           .onPositive(new MaterialDialog.SingleButtonCallback()
                                           {
                                               @Override
                                               public void onClick(MaterialDialog dialog, DialogAction which)
                                               {

                                                   videoFileInfo.setRemark("2");
                                                   videoFileInfo.setHide(1);
                                                   videoFileInfo.setFolerFilePath(remarkFilePath);
                                                   // updateAll writes the remark, hide flag and new
                                                   // folder to every row whose videofilepath equals the
                                                   // item's; String.valueOf turns a null path into the
                                                   // text "null".
                                                   videoFileInfo.updateAll("videofilepath = ?", String.valueOf(item.getVideofilepath()));

                                                   // The moved video leaves this folder's list as soon
                                                   // as the dialog is confirmed.
                                                   videos.remove(item);
                                                   adapter.notifyDataSetChanged();

                                                   if (videos.size() == 0)
                                                   {
                                                       mIvNull.setVisibility(View.VISIBLE);
                                                   }else {

                                                       mIvNull.setVisibility(View.GONE);
                                                   }

                                               }
                                           });
                                   MaterialDialog dialog = builder.build();
                                   dialog.show();

                               }
                               else if (type == 3)
                               {
                                   List<VideoFileInfo> list = new ArrayList<VideoFileInfo>();
                                   videoFileInfo.setRemark("3");

                                   list.add(item);
                                   videos.remove(item);
                                   adapter.notifyDataSetChanged();

                                   // The remark is written to the row found by the item's id.
                                   videoFileInfo.update(item.getId());
                                   RxBus.getInstance().post("Collection",list);
                                   checkEmpty();
                               }
                               else if (type == 4){

                                   String title = getString(R.string.delete_videos);
                                   String content = getString(R.string.delete_videomsg);

                                   MaterialDialog.Builder builder = new MaterialDialog.Builder(VideoListActivity.this)
                                           .title(title)
                                           .content(content)
                                           .negativeText(android.R.string.cancel)
                                           .positiveText(android.R.string.ok)
                                           .onPositive(new MaterialDialog.SingleButtonCallback()
                                           {
                                               @Override
                                               public void onClick(MaterialDialog dialog, DialogAction which) {

                                                   // The row is deleted by id first and then dropped
                                                   // from the list; if it was the last one, checkEmpty
                                                   // closes the screen.
                                                   DataSupport.delete(VideoFileInfo.class, item.getId());
                                                   videos.remove(item);
                                                   adapter.notifyDataSetChanged();
                                                   checkEmpty();
                                               }
                                           });
                                   MaterialDialog dialog = builder.build();
                                   dialog.show();



                               }


                           }
                       });
                   }

                   @Override
                   public void onCompleted() {
                       super.onCompleted();
                       // Runs after onNext, so the progress bar is hidden only once the list is in
                       // place, and the folder name replaces it.
                       mTvFilePath.setVisibility(View.VISIBLE);
                       mPb.setVisibility(View.GONE);
                       mTvFilePath.setText(folderItem.getName());


                   }
               });

        // Videos posted on "Collection" are appended to this list.
        busSubscriptions.add(RxBus.getInstance().toObservable("Collection",VideoFileInfo.class).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseRxOneBusSubscriber<VideoFileInfo>(){
            public void onEvent(VideoFileInfo s) {
                videos.add(s);
                adapter.notifyDataSetChanged();
                checkEmpty();



            }

        }));

        // A "del" event removes the matching item from this list.
        busSubscriptions.add(RxBus.getInstance().toObservable("del",VideoFileInfo.class).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseRxOneBusSubscriber<VideoFileInfo>(){
            public void onEvent(VideoFileInfo s) {
                videos.remove(s);
                adapter.notifyDataSetChanged();
                checkEmpty();

            }

        }));

        busSubscriptions.add(RxBus.getInstance().toObservable("rename",VideoFileInfo.class).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseRxOneBusSubscriber<VideoFileInfo>(){
            public void onEvent(VideoFileInfo s) {

                // Counts stored rows with the same file name; the item is added only when that
                // count is zero.
                int coutn = DataSupport.where("videofilename = ?",s.getVideofilename()).count(VideoFileInfo.class);
                Log.i("coutn","coutn"+coutn);
                if (coutn == 0)
                    videos.add(s);
                    adapter.notifyDataSetChanged();

                checkEmpty();
            }

        }));
    }

    @Override
    protected void onDestroy() {
        // Releases all three bus subscriptions together.
        busSubscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * When the list is empty, posts "refresh" on the bus and closes the screen; otherwise hides
     * the empty image. For example, deleting the only video closes this screen.
     */
    final void checkEmpty() {
        if (displayedVideos.size() == 0) {

            mIvNull.setVisibility(View.VISIBLE);
            RxBus.getInstance().post("refresh","refresh");
            finish();
        }else {

            mIvNull.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from video_collection, and the navigation button closes the screen.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.video_collection));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
