package com.norvevex.premium.activity;

import com.common.app.adapter.VideoFileAdapter;

/**
 * A video was deleted elsewhere: the hidden list is read again from the database.
 */
class DeleteEventConsumer extends HideStateEventConsumer {

    DeleteEventConsumer(HideFileActivity activity, VideoFileAdapter adapter) {
        super(activity, adapter);
    }
}
