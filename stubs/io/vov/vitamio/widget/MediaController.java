// Replacement for the app's customised Vitamio MediaController (not served): Android's MediaController bar
// (play/pause, seek, previous/next wired to the Cliker's lastvideo/nextvideo); the speed the app sets goes to
// the player. The fork's other buttons (lock, screenshot, list, ...) are not rebuilt.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;

public class MediaController extends android.widget.MediaController {
    private MediaPlayerControl player;

    public MediaController(Context context) {
        super(context);
    }

    public interface Cliker {
        void finishcliker();

        void jiepingcliker();

        void lastvideo();

        void lockcliker(boolean cliker);

        void minus();

        void nextvideo();

        void oncliker(int model);

        void openlist();

        void opensubtitle();

        void plus();

        void setProportion(int scaleOption);

        void share();
    }

    /** The listener for the bar's own commands (the app's CmdListener); this bar sends none. */
    public interface OnCmdListener {
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        this.player = player;
    }

    public void setoncliker(final Cliker cliker) {
        setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cliker.nextvideo();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cliker.lastvideo();
            }
        });
    }

    /** Android's bar shows no title. */
    public void setFileName(String name) {
    }

    public void setOnCmdListener(OnCmdListener listener) {
    }

    public void setminus(float speed) {
        setSpeed(speed);
    }

    public void setplus(float speed) {
        setSpeed(speed);
    }

    private void setSpeed(float speed) {
        if (player instanceof VideoView) ((VideoView) player).setPlaybackSpeed(speed);
    }
}
