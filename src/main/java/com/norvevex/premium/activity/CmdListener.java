package com.norvevex.premium.activity;

import io.vov.vitamio.widget.MediaController;

/**
 * The player's listener for the bar's commands. The bar (MediaController, a stand-in in stubs/) sends
 * none, so it has nothing to handle.
 */
class CmdListener implements MediaController.OnCmdListener {
    CmdListener(VideoPlayActivity activity) {
    }
}
