package com.norvevex.premium.activity;

import com.common.app.adapter.VideoFileAdapter;

/**
 * A video was renamed elsewhere: the hidden list is read again from the database.
 */
class RenameEventConsumer extends HideStateEventConsumer {

    RenameEventConsumer(HideFileActivity activity, VideoFileAdapter adapter) {
        super(activity, adapter);
    }
}
