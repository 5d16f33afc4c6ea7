/*
 * Shows the signed-in user's message list. Stored messages are read page by page from HistoryDao,
 * and pull-to-refresh fetches newer messages from the server, saves them and puts them at the top.
 * The adapter is built once in loadLocalMessages, and later loads add to its item list, so views
 * must be bound before that runs and the load listeners are attached afterwards. The shared page
 * counter tracks how many stored pages have been shown. Leaving the screen marks the user's
 * messages as read.
 */
package com.norvevex.premium.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.MessageListAdapter;
import com.norvevex.premium.bean.TaskRecord;
import com.norvevex.premium.bean.VideoMetadata;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import app.ads.UserAccount;

import app.dao.HistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.icon_back)
    ImageButton mBackBtn;

    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.recycler_view)
    PullLoadMoreRecyclerView mRecycleView;

    /**
     * Created in loadLocalMessages; appendMessages and onMessagesLoaded both assume it already
     * exists.
     */
    MessageListAdapter adapter;
    /**
     * Zero-based page of stored messages last loaded; it starts at 0 for the first screen and only
     * grows.
     */
    int page = 0;

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    private void loadLocalMessages() {
        List<TaskRecord> messages = HistoryDao.findPage(UserAccount.getInstance().getNickname(), page);
        adapter = new MessageListAdapter(this, messages);
        mRecycleView.setLinearLayout();
        mRecycleView.setAdapter(adapter);

        // Only the empty view is shown here; the list stays attached so a later refresh can fill
        // it.
        if (messages.size() == 0) {
            showEmptyView();
        }
    }

    private void bindListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pulling down asks the server for newer messages; scrolling to the end reads the next
        // stored page.
        mRecycleView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                Log.e("wxm", "aaaa");
                refreshMessages();
            }

            @Override
            public void onLoadMore() {
                Log.e("wxm", "bbbb");
                loadNextPage();
            }
        });

        mRecycleView.setFooterViewText(R.string.loading_message);
    }

    /**
     * Stops the load indicator in every case, even for null or empty input. The old size and the
     * count go to adapter.notifyItemRangeInserted; 20 items plus 10 new give (20, 10).
     */
    private void appendMessages(List<TaskRecord> messages) {
        PullLoadMoreRecyclerView recycle = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recycle.setPullLoadMoreCompleted();
        if (messages != null && messages.size() > 0) {
            List<TaskRecord> items = adapter.getItems();
            int size = items.size();
            items.addAll(messages);
            adapter.notifyItemRangeInserted(size, messages.size());
        }
    }

    private void loadNextPage() {
        // The counter advances before the read, so the first load-more reads page 1 after the
        // initial page 0; it is not rolled back when a page comes back empty.
        page++;
        List<TaskRecord> messages = HistoryDao.findPage(UserAccount.getInstance().getNickname(), page);
        appendMessages(messages);
    }

    private void onMessagesLoaded(ArrayList<TaskRecord> messages) {
        PullLoadMoreRecyclerView recycle = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recycle.setPullLoadMoreCompleted();
        // A null result (failure) or an empty list only stops the refresh indicator; the empty
        // view is hidden only when something arrived.
        if (messages != null && messages.size() > 0) {
            hideEmptyView();

            // New server messages are persisted and then inserted at index 0, ahead of the stored
            // ones; notifyDataSetChanged is used because every existing row shifts down.
            HistoryDao.saveItems(messages);
            adapter.getItems().addAll(0, messages);
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshMessages() {
        // Passes the value HistoryDao.maxServerId returns for this nickname, so the request is
        // keyed on what is already stored.
        UserAccount.getInstance().fetchMessage(this, HistoryDao.maxServerId(UserAccount.getInstance().getNickname()), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onMessagesLoaded(null);
            }

            @Override
            public void onNext(String s) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jo = new JSONObject(s);
                        // Any nonzero code is handled like a network error.
                        int code = jo.getInt("code");
                        if (code != 0) {
                            onMessagesLoaded(null);
                            return;
                        }

                        JSONObject data = jo.getJSONObject("data");
                        JSONArray msgs = data.getJSONArray("msg");
                        ArrayList<TaskRecord> messages = new ArrayList<>();

                        if (msgs.length() > 0) {

                            // Without a current user no record is built, so the call ends with an
                            // empty list and the list does not change.
                            VideoMetadata user = UserAccount.getInstance().getUser();
                            if (user != null) {
                                for (int i = 0; i < msgs.length(); i++) {
                                    JSONObject jm = msgs.getJSONObject(i);
                                    // Each record gets 0 as its first value, then the server id,
                                    // the user's name and the JSON fields; a missing key throws
                                    // and sends the whole batch down the failure path.
                                    TaskRecord r = new TaskRecord(
                                            0L,
                                            jm.getLong("id"),
                                            user.getName(),
                                            jm.getInt("type"),
                                            jm.getString("credit"),
                                            jm.getString("money"),
                                            jm.getString("host_name"),
                                            jm.getString("title"),
                                            jm.getString("sub_title"),
                                            jm.getString("jump_url"),
                                            jm.getLong("time"),
                                            1
                                    );
                                    messages.add(r);

                                }
                            }

                        }
                        onMessagesLoaded(messages);

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for an empty response string or any parse exception, and both cases only
                // stop the indicator.
                onMessagesLoaded(null);
            }
        });
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void onBackPressed() {
        // Marks this user's messages read before closing; the back icon also goes through this
        // method.
        HistoryDao.markRead(UserAccount.getInstance().getNickname());
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        // Views must be bound before loadLocalMessages touches the recycler view and the empty
        // view.
        ButterKnife.bind(this);

        loadLocalMessages();
        bindListeners();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
