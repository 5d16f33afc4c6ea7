package com.norvevex.premium.activity;

import com.common.app.adapter.VideoFileAdapter;

/**
 * A video was collected elsewhere: the hidden list is read again from the database.
 */
class CollectionEventConsumer extends HideStateEventConsumer {

    CollectionEventConsumer(HideFileActivity activity, VideoFileAdapter adapter) {
        super(activity, adapter);
    }
}
