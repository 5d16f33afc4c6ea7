/*
 * onCreate creates a VideoImages folder when storage is mounted and it does not exist yet. It then
 * uses the "frist" and "isScanning" preferences to choose between scanning and opening
 * MainActivity at once. scanVideos runs one RxJava pipeline: the file walk and the LitePal saves
 * happen on the io scheduler, and the results are handled on the main thread in onNext and
 * onCompleted. fileList and videoList are filled in the background step and read in the subscriber
 * afterwards. onDestroy stops the pipeline and sets "frist" to false, so later launches scan only
 * when "isScanning" is true.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.app.util.BaseSubscriber;

import com.norvevex.premium.R;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Collects every file under external storage, stores the videos among them as VideoFileInfo rows
 * and shows their count, then opens MainActivity. If neither the first-run flag nor "isScanning" is
 * set, it goes straight to MainActivity.
 */
public class SearchVideoActivity extends AppCompatActivity {

    @BindView(R.id.tv_path)
    TextView mTvPath;
    @BindView(R.id.tv_video_count)
    TextView mTvVideoCount;

    /**
     * Root of the scan; scanVideos passes this directory into the pipeline.
     */
    private File externalDir = Environment.getExternalStorageDirectory();
    List<VideoFileInfo>  videoList = new ArrayList<>();
    VideoFileInfo videoFileInfo;

    MediaMetadataRetriever retriever;
    List<File> fileList = new ArrayList<>();
    private rx.Subscription mScanSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);
        ButterKnife.bind(this);

        String sta = android.os.Environment.getExternalStorageState();
        // The VideoImages folder is created only when storage is mounted; otherwise this step is
        // skipped.
        if (sta.equals(android.os.Environment.MEDIA_MOUNTED)) {
            String path = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/VideoImages";
            File mMediaStorageDir = new File(path);
            //如果目标文件夹不存在，就新创建一个
            if (!mMediaStorageDir.exists()) {
                mMediaStorageDir.mkdirs();
            }
        }


        boolean isScanning = AppUtils.getBoolean(this,"isScanning",false);
        // "frist" defaults to true until onDestroy first writes it; "isScanning" defaults to
        // false.
        boolean fristtime = AppUtils.getBoolean(this,"frist",true);
        // On a first launch the code falls through to scanVideos with nothing deleted.
        if (fristtime){

        }else if (isScanning){
            // Deleting every row first means the rescan's saved rows replace those of the earlier
            // scan instead of sitting beside them.
            DataSupport.deleteAll(VideoFileInfo.class);
        } else{
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
            // Passing 0 for both animations opens MainActivity without a transition.
            overridePendingTransition(0,0);
            return;
        }


        scanVideos();
    }

    /**
     * Directories whose listFiles returns null are skipped. onNext shows the video count; MainActivity
     * starts and this screen finishes only on completion.
     */
    private void scanVideos() {
        mScanSubscription = rx.Observable.just(externalDir)
                .map(dir -> {
                    // walk the storage tree without recursion and collect every file
                    List<File> pending = new ArrayList<>();
                    pending.add(dir);
                    while (!pending.isEmpty()) {
                        // Taking from the end makes pending a stack, so the walk goes depth first:
                        // each directory's subdirectories are pushed and its files are collected.
                        File file = pending.remove(pending.size() - 1);
                        File[] children = file.listFiles();
                        if (children == null) {
                            continue;
                        }
                        for (File child : children) {
                            if (child.isDirectory()) {
                                pending.add(child);
                            } else {
                                fileList.add(child);
                            }
                        }
                    }
                    // each video file becomes a stored VideoFileInfo row of its folder
                    for (File file : fileList) {
                        String name = file.getName();
                        // The extension is the text after the last dot, lowercased. For example,
                        // "Clip.MP4" gives "mp4", which MimeTypeMap maps to "video/mp4". A name
                        // with no dot has lastIndexOf -1, so the whole name is looked up.
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                        // An unknown extension gives null and is skipped, as is every non-video
                        // type.
                        if (type == null || !type.startsWith("video/")) {
                            continue;
                        }
                        videoFileInfo = new VideoFileInfo();
                        videoFileInfo.setVideotitle(name);
                        videoFileInfo.setVideopath(file.getAbsolutePath());
                        // The parent directory path stored here is the folder the row is later
                        // grouped under.
                        videoFileInfo.setFolerFilePath(file.getParent());
                        videoFileInfo.setVideosize1(file.length());
                        videoFileInfo.save();
                        videoList.add(videoFileInfo);
                    }
                    // The emitted value is the list of all files; the subscriber ignores it and
                    // reads videoList instead.
                    return fileList;
                })
                .doOnNext(files -> Log.i("lwt", "files: " + files.size()))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);

                        Log.i("lwt","Subscctiggg");
                        // The source emits a single value, so onNext runs once and shows the final
                        // number of saved videos.
                        mTvVideoCount.setText(String.valueOf(videoList.size()));
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // MainActivity is opened from onCompleted, after the one onNext.
                        Intent intent = new Intent(SearchVideoActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });
    }
    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending results from reaching a destroyed activity.
        if (mScanSubscription != null) {
            mScanSubscription.unsubscribe();
        }
        super.onDestroy();
        // Written on every destroy, including the early exit to MainActivity from onCreate.
        AppUtils.putBoolean(this,"frist",false);
    }

}
