/*
 * Plays one video or a list of videos in full screen through a Vitamio VideoView. The source comes
 * from intent extras, either a plain path or a serialized VideoFileInfo with its list and index,
 * or from a VIEW intent's data string. Touches on the drawer layout go to a GestureDetector:
 * horizontal drags seek, vertical drags change music volume on the right half and window
 * brightness on the left, and one indicator bar shows the level. The MediaController reports
 * button presses through the Cliker callbacks: previous/next, speed, aspect, screenshot, share,
 * lock, playlist drawer and floating window. onPause records the position and onDestroy writes it
 * back to the database.
 */
package com.norvevex.premium.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.StringListAdapter;
import com.norvevex.premium.bean.Video;
import com.norvevex.premium.bean.VideoFileInfo;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;
import com.norvevex.premium.service.VideoWidowService;

import app.ads.AdManager;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The activity is both the player's completion listener and the controller's Cliker target, so
 * most user actions arrive here as Cliker callbacks.
 */
@SuppressLint("HandlerLeak")
public class VideoPlayActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaController.Cliker {
    VideoView videoView;
    public MediaController mediaController;
    Bitmap thumbnail;
    boolean isBannerShown;
    View overlayView;
    private TextView listTitleView;
    /**
     * True only when the activity was started with a serialized video and its list. It makes
     * navigation use videoList/videoIndex instead of altVideoList/altVideoIndex.
     */
    boolean isPlaylistMode = false;
    StringListAdapter listAdapter;
    androidx.appcompat.app.AlertDialog dialog;
    View indicatorPanel;
    private TextView seekTimeView;
    private TextView titleView;
    TextView proportionView;
    LinearLayout controlLayout;
    RelativeLayout guideLayout;
    String videoPath;
    File imageDir;
    String photoPath;
    private ImageView indicatorBar;
    String imagePath;
    private long seekStepMs = 1000L;
    private int videoQuality = 16;
    /**
     * Changed by plus and minus in steps of speedStep. plus stops once the speed reaches 2.0 and
     * minus once it reaches 0.5.
     */
    float playbackSpeed = 1.0f;
    ImageView screenshotView;
    private List<VideoFileInfo> videoList;
    int videoIndex;
    private List<VideoFileInfo> altVideoList;
    private int altVideoIndex;
    /**
     * Set only in the serialized-video branch of onCreate. It gates next/previous; without it
     * those buttons show a toast.
     */
    private boolean hasVideoQueue = false;
    /**
     * Read from the "isHeadset" preference. It also guards unregistering, so the receiver is
     * unregistered only when it was registered.
     */
    private boolean isHeadsetRegistered = false;
    private boolean isResumePosition = false;
    /**
     * Set by the controller's lock button. While true, the back key does not finish the activity
     * and OrientationListener ignores the sensor.
     */
    private boolean isLocked = false;
    private MediaController.OnCmdListener cmdListener = new CmdListener(this);
    private float speedStep = 0.1f;
    /**
     * Stays true until onDestroy stores false under "fristinfo", so the guide overlay appears only
     * until the first player session ends.
     */
    private boolean isFirstInfo;
    private ImageView indicatorIcon;
    private Bundle intentExtras;
    private String videoName;
    private String videoSize;
    private long startPosition;
    /**
     * Both are captured in onPause. onDestroy stores savedPosition as the resume point.
     */
    private long savedPosition;
    private long savedDuration;
    private ListView videoListView;
    private String defaultPhotoPath;
    DrawerLayout drawerLayout;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;

    private int maxVolume;

    /**
     * -1 means no volume gesture is in progress. The first vertical drag on the right captures the
     * stream volume here, and resetGestureState puts -1 back on finger up.
     */
    private int initialVolume = -1;

    /**
     * Same sentinel scheme as initialVolume, holding the window brightness at the start of a
     * left-side drag.
     */
    private float initialBrightness = -1;
    private int scaleMode = 3;
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    private OrientationListener orientationListener;

    /**
     * Created during construction on the main thread, so tasks posted to it, such as hiding the
     * aspect label, run on the UI thread.
     */
    Handler uiHandler = new Handler();
    boolean isCompleted;
    /**
     * The position seekByGesture last computed, clamped to 0..duration.
     */
    long seekTargetPosition;
    VideoFileInfo currentVideo;

    /**
     * Moves to the next entry, wrapping at the end: with 3 videos and index 2, the index becomes 3
     * and then resets to 0. In playlist mode it plays the entry's path. Otherwise altVideoList
     * entries carry "title:path" in their title and the part after the colon is played.
     */
    final void playNext() {
        if (isPlaylistMode) {
            videoIndex++;
            if (videoIndex > videoList.size() - 1) {
                videoIndex = 0;
            }
            currentVideo = videoList.get(videoIndex);
            videoPath = videoList.get(videoIndex).getVideopath();
            videoView.setVideoPath(videoPath);
        } else if (altVideoList != null && altVideoList.size() != 0) {
            altVideoIndex++;

            if (altVideoIndex > altVideoList.size() - 1) {
                altVideoIndex = 0;
            }

            currentVideo = videoList.get(videoIndex);
            videoPath = altVideoList.get(altVideoIndex).getVideotitle();

            // entries hold "title:path"
            String[] splitPath = videoPath.split(":");
            videoView.setVideoPath(splitPath[1]);
        }
        // Runs after either branch. If neither list applies, it just restarts the current video.
        videoView.start();
    }

    /**
     * Covers two events: audio output becoming noisy, as when a headset is unplugged, and headset
     * plug changes. HeadsetReceiver handles both.
     */
    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        registerReceiver(headsetReceiver, filter);
    }

    /**
     * HideHandler receives message 0, scheduled 500 ms after a gesture ends.
     */
    private Handler hideHandler = new HideHandler(this);


    final void resumePlayback() {
        if (videoView != null) videoView.start();
    }


    final void pausePlayback() {
        if (videoView != null) videoView.pause();
    }

    private void unregisterHeadsetReceiver() {
        // The same preference flag decides registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        if (headsetReceiver != null && isHeadsetRegistered) {
            unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * Truncates to whole seconds and drops the hour field when it is zero. 3725000 ms gives 3725
     * s, which is 1 h 2 min 5 s, "01:02:05"; 65000 ms gives "01:05".
     */
    private String formatTime(long milliseconds) {
        int total = (int) (milliseconds / 1000);
        int seconds = total % 60;
        int minutes = (total / 60) % 60;
        int hours = total / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format("%02d:%02d", minutes, seconds);
    }

    @SuppressLint("WrongViewCast")
    private void adjustBrightness(float deltaPercent) {
        if (initialBrightness < 0) {
            initialBrightness = getWindow().getAttributes().screenBrightness;

            // A negative screenBrightness means the window follows the system setting, so the
            // gesture starts from the middle instead.
            if (initialBrightness <= 0) initialBrightness = 0.5f;

            if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }

            indicatorIcon.setImageResource(R.mipmap.pause);
            indicatorPanel.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = initialBrightness + deltaPercent;

        // The 0.01 floor keeps a downward drag from turning the window brightness all the way to
        // zero.
        if (params.screenBrightness > 1.0f) {
            params.screenBrightness = 1.0f;
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
        }

        getWindow().setAttributes(params);

        ViewGroup.LayoutParams barParams = indicatorBar.getLayoutParams();
        int maxWidth = findViewById(R.id.indicator_bar_bg).getLayoutParams().width;
        // The bar fills the background's width in proportion to the brightness: a 200 px
        // background at 0.8 gives 160 px.
        barParams.width = (int) (maxWidth * params.screenBrightness);

        indicatorBar.setLayoutParams(barParams);

    }

    /**
     * In playlist mode the drawer shows full titles. Otherwise it shows the part before the first
     * colon of each "title:path" entry. The click listener gets the same list, so positions match.
     */
    private void showPlaylist(View anchor, List<VideoFileInfo> items) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            titles.add(isPlaylistMode
                    ? items.get(i).getVideotitle()
                    : items.get(i).getVideotitle().split(":")[0]);
        }

        listAdapter = new StringListAdapter(this, titles);
        videoListView.setAdapter(listAdapter);

        videoListView.setOnItemClickListener(new PlaylistItemClickListener(this, items));
    }

    /**
     * deltaPercent is the horizontal drag as a fraction of the view width, positive to the right.
     * The range is the smaller of 100 s and the time remaining. At 60 s of 600 s, half-width right
     * gives min(100000, 540000) * 0.5 = 50000 ms, so the target is "01:50/10:00".
     */
    private void seekByGesture(float deltaPercent) {
        long currentPos = videoView.getCurrentPosition();
        long totalDuration = videoView.getDuration();
        long skipRange = 100000L;

        long seekAmount = (long) (Math.min(skipRange, totalDuration - currentPos) * deltaPercent);
        seekTargetPosition = currentPos + seekAmount;

        // Clamps the target into the video. When it would go below zero, the reported amount
        // becomes exactly the distance back to the start.
        if (seekTargetPosition > totalDuration) {
            seekTargetPosition = totalDuration;
        } else if (seekTargetPosition <= 0) {
            seekTargetPosition = 0;
            seekAmount = -currentPos;
        }

        // The cast applies to seekAmount before the division. A drag worth less than one whole
        // second neither updates the label nor seeks.
        int deltaSeconds = (int) seekAmount / 1000;
        if (deltaSeconds != 0) {
            String direction = deltaSeconds > 0 ? "+" : "";
            direction += deltaSeconds;

            seekTimeView.setText(formatTime(seekTargetPosition) + "/" + formatTime(totalDuration));
            videoView.seekTo(seekTargetPosition);
        }
    }

    @SuppressLint("WrongViewCast")
    private void adjustVolume(float deltaPercent) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) initialVolume = 0;

            indicatorIcon.setImageResource(R.mipmap.volum);
            indicatorPanel.setVisibility(View.VISIBLE);
        }

        int newVolume = initialVolume + (int) (maxVolume * deltaPercent);
        if (newVolume > maxVolume) {
            newVolume = maxVolume;
        } else if (newVolume < 0) {
            newVolume = 0;
        }

        // Flags 0 change the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        ViewGroup.LayoutParams barParams = indicatorBar.getLayoutParams();
        int fullWidth = findViewById(R.id.indicator_bar_bg).getLayoutParams().width;
        // Multiplies before dividing so integer division keeps precision: 11 * 300 / 15 = 220 px.
        barParams.width = newVolume * fullWidth / maxVolume;
        indicatorBar.setLayoutParams(barParams);
    }

    /**
     * Hides the control row and then resets and reloads the ad through AdManager.
     */
    final void hideControls() {
        controlLayout.setVisibility(View.GONE);
        AdManager.reset(this);
        loadAds();
    }

    /**
     * Called when a finger lifts and the detector has not consumed it. It clears both sentinels so
     * the next drag reads the current volume and brightness again, and it restarts the single 500
     * ms hide message.
     */
    private void resetGestureState() {
        initialVolume = -1;
        initialBrightness = -1;
        seekTimeView.setVisibility(View.GONE);
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 500);
    }

    final boolean isVideoPlaying() {
        return this.videoView != null && this.videoView.isPlaying();
    }

    /**
     * Requests a native ad for the "play_banner" slot. BannerAdListener receives the result.
     */
    private void loadBannerAd() {
        String adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        AdManager.loadAdmobNative(this, "play_banner", adUnit,
                new BannerAdListener(this));
    }

    /**
     * getFrameAtTime takes microseconds, so 5000 ms becomes 5,000,000. The result is null when the
     * source cannot be set or no frame is found. The retriever is released in every case, and
     * failures from release are only logged.
     */
    public Bitmap extractFrame(String inputPath, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap result = null;

        try {
            retriever.setDataSource(inputPath);
            result = retriever.getFrameAtTime(timeMs * 1000);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Sends the image as a file URI with type image/jpeg. The host activity's title is used as the
     * chooser heading.
     */
    public void shareImage(String imagePath, Activity host) {
        Intent handoff = new Intent(Intent.ACTION_SEND);
        File imageFile = new File(imagePath);
        Uri uri = Uri.fromFile(imageFile);
        handoff.putExtra(Intent.EXTRA_STREAM, uri);

        handoff.setType("image/jpeg");
        startActivity(Intent.createChooser(handoff, host.getTitle()));
    }

    @Override
    public void finishcliker() {
        this.finish();
    }

    @Override
    public void jiepingcliker() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_screenshot, null);

        screenshotView = dialogView.findViewById(R.id.screenshot_iv);

        TextView saveButton = dialogView.findViewById(R.id.tv_save);
        TextView shareButton = dialogView.findViewById(R.id.tv_share);

        saveButton.setOnClickListener(new SaveClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));

        builder.setView(dialogView);
        builder.setCancelable(true);

        dialog = builder.create();
        dialog.show();

        rx.Observable.fromCallable(new ScreenshotCallable(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ScreenshotSubscriber(this));
    }

    @Override
    public void lastvideo() {
        if (hasVideoQueue) {
            if (isPlaylistMode) {
                videoIndex--;
                if (videoIndex < 0) {
                    videoIndex = videoList.size() - 1;
                }
                currentVideo = videoList.get(videoIndex);
                videoPath = videoList.get(videoIndex).getVideopath();
                videoView.setVideoPath(videoPath);
            } else {
                altVideoIndex--;
                if (altVideoIndex < 0) {
                    altVideoIndex = altVideoList.size() - 1;
                }
                videoPath = altVideoList.get(altVideoIndex).getVideotitle();
                String[] segments = videoPath.split(":");
                videoView.setVideoPath(segments[1]);
            }
            videoView.start();
        } else {
            Toast.makeText(this, getString(R.string.videoconut), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void lockcliker(boolean cliker) {
        isLocked = cliker;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void minus() {
        // Float.toString gives the short decimal form, so BigDecimal steps exactly: "0.6" - "0.1"
        // = 0.5. After that the guard stops further decreases. The new speed goes only to the
        // controller.
        if (playbackSpeed > 0.5f) {
            BigDecimal current = new BigDecimal(Float.toString(playbackSpeed));
            BigDecimal step = new BigDecimal(Float.toString(speedStep));
            playbackSpeed = current.subtract(step).floatValue();
            mediaController.setminus(playbackSpeed);
        }
    }

    @Override
    public void nextvideo() {
        if (hasVideoQueue) {
            playNext();
        } else {
            Toast.makeText(this, getString(R.string.videoconut), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoView != null) {
            videoView.setVideoLayout(1, 0);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks whether Vitamio is ready before any player setup; the boolean result is not kept.
        Vitamio.isInitialized(getApplicationContext());

        setContentView(R.layout.activity_play);

        controlLayout = findViewById(R.id.layout_play_control);
        videoView = findViewById(R.id.surface_view);
        indicatorPanel = findViewById(R.id.indicator_panel_rl);
        indicatorIcon = findViewById(R.id.indicator_icon);
        indicatorBar = findViewById(R.id.indicator_bar);
        guideLayout = findViewById(R.id.bt_guide_rl);
        proportionView = findViewById(R.id.aspect_ratio_text);
        overlayView = findViewById(R.id.view_playlist);
        seekTimeView = findViewById(R.id.seek_time);
        listTitleView = findViewById(R.id.tv_playlist);
        titleView = findViewById(R.id.title_tv);

        videoListView = findViewById(R.id.lv_playlist);

        drawerLayout = findViewById(R.id.drawerlayout);
        drawerLayout.setScrimColor(android.graphics.Color.TRANSPARENT);
        // The drawer layout takes every touch on the screen, so it hands each one to the gestures first.
        drawerLayout.setOnTouchListener((view, event) -> onTouchEvent(event));

        // Tapping the guide overlay is handled by GuideClickListener.
        guideLayout.setOnClickListener(new GuideClickListener(this));

        intentExtras = getIntent().getExtras();

        Intent initialIntent = getIntent();
        String intentAction = initialIntent.getAction();

        isFirstInfo = AppUtils.getBoolean(this, "fristinfo", true);
        if (!isFirstInfo) {
            guideLayout.setVisibility(View.GONE);
        }

        isHeadsetRegistered = AppUtils.getBoolean(this, "isHeadset", false);
        isResumePosition = AppUtils.getBoolean(this, "isPosition", false);

        if (isHeadsetRegistered) {
            registerHeadsetReceiver();
        }

        String orientationMode = AppUtils.getString(this, "direction", getString(R.string.follow));

        orientationListener = new OrientationListener(this);

        // In follow mode the activity uses the sensor orientation. Its own OrientationListener is
        // enabled only when system auto-rotate is on.
        if (getString(R.string.follow).equals(orientationMode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            boolean isAutoRotate = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

            if (isAutoRotate) {
                orientationListener.enable();
            }
        } else if (getString(R.string.landscape).equals(orientationMode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getString(R.string.vertical).equals(orientationMode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The source is chosen in this order: a "video_path" extra, then a serialized "video" with
        // its list and index, then the data string of a VIEW intent. The VIEW case is handled both
        // with and without extras.
        if (intentExtras != null) {
            if (intentExtras.getString("video_path") != null) {
                videoPath = intentExtras.getString("video_path");
                videoName = intentExtras.getString("video_name");
            } else if (intentExtras.getSerializable("video") != null) {
                currentVideo = (VideoFileInfo) intentExtras.getSerializable("video");
                videoList = (List<VideoFileInfo>) intentExtras.getSerializable("allcurrentlist");
                videoIndex = intentExtras.getInt("allcurrentPosition");

                videoPath = currentVideo.getVideopath();
                videoName = currentVideo.getVideotitle();
                videoSize = currentVideo.getVideosize();

                // Without the resume preference, startPosition stays 0 and playback starts from
                // the beginning.
                if (isResumePosition) {
                    startPosition = currentVideo.getStartpos();
                }

                isPlaylistMode = true;
                hasVideoQueue = true;
            } else if (Intent.ACTION_VIEW.equals(intentAction)) {
                if (Intent.ACTION_VIEW.equals(intentAction)) {
                    videoPath = initialIntent.getDataString();
                    File videoFile = new File(videoPath);
                    videoName = videoFile.getName();
                }
            }
        } else if (Intent.ACTION_VIEW.equals(intentAction)) {
            videoPath = initialIntent.getDataString();
            File videoFile = new File(videoPath);
            videoName = videoFile.getName();
        }

        // When external storage is not mounted, defaultPhotoPath stays null, and so does photoPath
        // unless a preference supplies one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            defaultPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cardImages";
        }

        String decodeType = AppUtils.getString(this, "decode", getString(R.string.soft));

        photoPath = AppUtils.getString(this, "photoPath", defaultPhotoPath);

        String colorFormat = AppUtils.getString(this, "rgb", "RGBA8888");

        if (!getString(R.string.decode_software).equals(decodeType)) {
            new MediaPlayer(this, true);
        }

        if (!"RGBA8888".equals(colorFormat)) {
            // RGB565
            videoView.setVideoChroma(0);
        }

        videoView.setOnCompletionListener(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The seek is issued before start, so playback begins at startPosition.
        videoView.setVideoPath(videoPath);
        videoView.seekTo(startPosition);
        videoView.requestFocus();

        videoView.setOnPreparedListener(new PreparedListener(this));

        // Only videos opened by plain path get a 512 KiB buffer (524288 bytes); the others get 0.
        int bufferSize = intentExtras != null && intentExtras.getString("video_path") != null ? 512 * 1024 : 0;
        videoView.setBufferSize(bufferSize);

        videoView.setOnInfoListener(new InfoListener(this));

        // The controller calls back into this activity for button presses and commands and shows
        // videoName as its title.
        mediaController = new MediaController(this);
        mediaController.setoncliker(this);
        mediaController.setFileName(videoName);
        mediaController.setOnCmdListener(cmdListener);

        videoView.setMediaController(mediaController);
        videoView.setVideoQuality(videoQuality);

        videoView.setOnCompletionListener(new CompletionListener(this));

        // GestureHandler gets its events from onTouchEvent, which the drawer layout's touch
        // listener forwards.
        gestureDetector = new GestureDetector(this, new GestureHandler());

        if (videoView != null) videoView.start();

        loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHeadsetReceiver();

        if (currentVideo != null && currentVideo.getHide() == 1) {
            try {
                ContentValues values = new ContentValues();
                values.put("history", 0);
                values.put("startpos", savedPosition);
                values.put("seektime", formatTime(savedPosition));
                DataSupport.update(VideoFileInfo.class, values, currentVideo.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            RxBus.getInstance().post("history", currentVideo);
        }

        // From now on the guide overlay stays hidden.
        AppUtils.putBoolean(this, "fristinfo", false);
        orientationListener.disable();

        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
                return false;
            }
            if (isLocked) return false;

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            savedDuration = videoView.getDuration();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            resetGestureState();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void oncliker(int model) {
        if (videoView != null) {
            videoView.setVideoLayout(model, 0);
        }
    }

    @Override
    public void openlist() {
        drawerLayout.openDrawer(GravityCompat.END);
        mediaController.hide();

        if (isPlaylistMode) {
            if (videoList != null && videoList.size() != 0) {
                showPlaylist(listTitleView, videoList);
            }
        } else {
            if (altVideoList != null && altVideoList.size() != 0) {
                showPlaylist(listTitleView, altVideoList);
            }
        }
    }

    @Override
    public void opensubtitle() {
        // The task goes to the background, and VideoWidowService receives the current video, at its
        // current position, under the "video" key.
        this.moveTaskToBack(true);

        Intent serviceIntent = new Intent(VideoPlayActivity.this, VideoWidowService.class);

        Bundle bundle = new Bundle();
        Video video = new Video(videoPath, videoName, 0);
        video.setProgress(videoView.getCurrentPosition());
        bundle.putParcelable("video", video);

        serviceIntent.putExtras(bundle);
        startService(serviceIntent);
    }

    @Override
    public void plus() {
        if (playbackSpeed < 2.0f) {
            BigDecimal speedValue = new BigDecimal(Float.toString(playbackSpeed));
            BigDecimal incrementValue = new BigDecimal(Float.toString(speedStep));

            playbackSpeed = speedValue.add(incrementValue).floatValue();
            mediaController.setplus(playbackSpeed);
        }
    }

    @Override
    public void setProportion(int scaleOption) {
        proportionView.setVisibility(View.VISIBLE);
        switch (scaleOption) {
            case 0:
                proportionView.setText(getString(R.string.neworigin));
                break;
            case 1:
                proportionView.setText(R.string.full);
                break;
            case 2:
                proportionView.setText(R.string.modelfour);
                break;
            case 3:
                proportionView.setText(R.string.modelnine);
                break;
        }
        uiHandler.postDelayed(new ProportionHideTask(this), 2000);
    }

    @Override
    public void share() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        File shareFile = new File(videoPath);
        Uri fileUri = Uri.fromFile(shareFile);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, "share"));
    }

    public void loadAds() {
        loadBannerAd();
    }

    /**
     * Decides the gesture's direction and screen side on the first scroll event and keeps them
     * until the next onDown.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean isFirstScroll;
        private boolean isRightSide;
        private boolean isHorizontalScroll;

        @Override
        public boolean onDown(MotionEvent e) {
            mediaController.show();
            isFirstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Dragging hides the controller again so it does not cover the indicator.
            mediaController.hide();

            float startX = e1.getX();
            float startY = e1.getY();
            float currentY = e2.getRawY();
            Display display = getWindowManager().getDefaultDisplay();

            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // Both movements are measured from the touch-down point. yMovement is positive when
            // the finger moves up. xMovement is start minus current, so it is negated below:
            // moving from x=100 to x=400 in a 1000 px view gives 0.3.
            float yMovement = startY - e2.getY();
            float xMovement = startX - e2.getX();

                if (isFirstScroll) {
                    // Ties count as horizontal, so the first event decides between seeking and
                    // volume/brightness.
                    isHorizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                    // A start point past the middle of the display width controls volume;
                    // otherwise the drag controls brightness.
                    isRightSide = startX > screenWidth * 0.5f;
                    isFirstScroll = false;
                }

                if (isHorizontalScroll) {
                    seekByGesture(-xMovement / videoView.getWidth());
                    seekTimeView.setVisibility(View.VISIBLE);
                } else {
                    float swipePercent = yMovement / videoView.getHeight();
                    if (isRightSide) {
                        adjustVolume(swipePercent);
                    } else {
                        adjustBrightness(swipePercent);
                    }
                }


                 return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Maps sensor degrees to the four orientations unless the lock is on. Exact boundaries such as
     * 45, 135, 225 and 315 fall into no range and change nothing, and so does the unknown value
     * -1.
     */
    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            Log.d("lwt", "orention" + orientation);
            int currentOrientation = getResources().getConfiguration().orientation;
            if (!isLocked) {
                if ((orientation >= 0 && orientation < 45) || orientation > 315) {
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != 9) {
                        Log.d("lwt", "设置竖屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (orientation > 225 && orientation < 315) {
                    Log.d("lwt", "设置横屏");
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation > 45 && orientation < 135) {
                    Log.d("lwt", "反向横屏");
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 135 && orientation < 225) {
                    Log.d("lwt", "反向竖屏");
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }
}
