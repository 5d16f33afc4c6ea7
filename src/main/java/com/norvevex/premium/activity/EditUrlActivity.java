/*
 * Runs a screen for typing a URL or search term, prefilled from the "url" intent extra.
 * SearchController, created in onCreate before anything else uses it, supplies top sites for a
 * four-column grid, stored history for clickable chips, and suggestion lists. Every way of
 * choosing an entry goes through its submitSearch. Each text change updates currentUrl and
 * currentText and starts a suggestion request through TipsSubscriber; the reply reaches showTips
 * only if currentText still equals the query it was made for. A decor-view layout listener offers
 * the clipboard text, or a URL taken from it, as a one-tap fill.
 */
package com.norvevex.premium.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.StringListAdapter;
import com.norvevex.premium.adapter.PlaylistAdapter;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.view.FlowGroupLayout;

import app.download.callback.ItemClickListener;
import app.controller.SearchController;

import java.util.ArrayList;
import java.util.List;

public class EditUrlActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.clipboard_area)
    LinearLayout mClipboardArea;
    @BindView(R.id.clipboard_text)
    TextView mClipboardText;
    @BindView(R.id.url)
    EditText mEditText;
    @BindView(R.id.clear)
    ImageButton mClearBtn;
    @BindView(R.id.history_flow)
    FlowGroupLayout mFlowLayout;
    @BindView(R.id.bar_history)
    LinearLayout mHistoryBar;
    @BindView(R.id.speed_dial_bar)
    LinearLayout mSpeedDialBar;
    @BindView(R.id.speed_dial_head)
    RelativeLayout mSpeedDialHead;
    @BindView(R.id.recycler_view)
    RecyclerView mSpeedDialView;
    @BindView(R.id.tips_panel)
    LinearLayout mTipsPanel;
    @BindView(R.id.tips_listview)
    ListView mTipsListview;
    /**
     * Created in onCreate before setupEditor, which uses it for top sites, history and the first
     * suggestion fetch.
     */
    private SearchController navigator;

    private String currentUrl = ""; // url or keyword

    /**
     * The last text seen by afterTextChanged. TipsUpdater, in the same package, reads it to
     * discard outdated replies.
     */
    String currentText = "";


    /**
     * Created in setupSpeedDial; showTips writes new items into it.
     */
    private StringListAdapter tipsAdapter;


    /*
     * creating a chip view
     */
    private void addHistoryChip(String text) {
        TextView textView = new TextView(this);
        // Each chip is 30dp tall, with a 4dp margin on every side and 6dp of horizontal padding,
        // converted to pixels for this display.
        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) AppUtils.dpToPx(this, 30.0F));
        ((ViewGroup.MarginLayoutParams) lp).setMargins((int) AppUtils.dpToPx(this, 4.0F), (int) AppUtils.dpToPx(this, 4.0F), (int) AppUtils.dpToPx(this, 4.0F), (int) AppUtils.dpToPx(this, 4.0F));
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding((int) AppUtils.dpToPx(this, 6.0F), 0, (int) AppUtils.dpToPx(this, 6.0F), 0);
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_chip));
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.text_color_history));
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(historyClickListener);
        mFlowLayout.addView(textView);
    }

    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // A chip's own label is the query, so tapping it submits that history entry again.
            navigator.submitSearch(text);
        }
    };

    private void fetchTips(String key) {
        // Empty text sends no request, so clearing the field leaves the panel hidden by
        // afterTextChanged.
        if (!TextUtils.isEmpty(key)) {
            // Each request gets its own subscriber holding the key, which lets late replies for
            // older text be discarded.
            navigator.fetchSuggestions(key, new TipsSubscriber(this, key));
        }
    }

    private void readUrlExtra() {
        Intent intent = this.getIntent();
        currentUrl = intent.getStringExtra("url");
        // A missing extra becomes an empty string, so setupEditor starts with an empty field.
        if (currentUrl == null) {
            currentUrl = "";
        }
    }

    private void loadHistory() {
        String[] history = navigator.getHistory();
        // Only the first entry is checked for blank text. A history of length 0, or one whose
        // first entry is blank, hides the bar; otherwise every entry becomes a chip.
        if (history.length > 0 && !history[0].trim().equals("")) {
            for (int i = 0; i < history.length; i++) {
                addHistoryChip(history[i]);
            }
        } else {
            mHistoryBar.setVisibility(View.GONE);
        }
    }

    private void setupClipboardWatcher() {
        final View contentView = EditUrlActivity.this.getWindow().getDecorView();
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                EditUrlActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // When both heights are known and the visible frame reaches the view's bottom, the
                // clipboard row is hidden. Example: bottom 1920 with r.bottom 1200 gives 720, so
                // the row is shown instead. A change reported with oldBottom 0 also takes the
                // showing branch.
                if (bottom != 0 && oldBottom != 0 && bottom - r.bottom <= 0) {
                    if (mClipboardArea == null) {
                        return;
                    }
                    mClipboardArea.setVisibility(View.GONE);
                } else {
                    String text = AppUtils.getClipboardText(EditUrlActivity.this);
                    // An empty clipboard leaves the row in whatever state it had.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    // Prefers a URL extracted from the clipboard text; if none is found, the raw
                    // text is offered.
                    if (!TextUtils.isEmpty(AppUtils.extractUrl(text))) {
                        mClipboardText.setText(AppUtils.extractUrl(text));
                    } else {
                        mClipboardText.setText(text);
                    }
                    mClipboardArea.setVisibility(View.VISIBLE);
                }
            }
        });

        mClipboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // Filling the editor fires the text watcher, which updates currentUrl and fetches
                // suggestions for the new text.
                mEditText.setText(textView.getText());
                mClipboardArea.setVisibility(View.GONE);
            }
        });
    }

    private void setupSpeedDial() {
        mSpeedDialView.setHasFixedSize(true);
        RecyclerView.LayoutManager placesLayoutManager = new GridLayoutManager(this, 4);
        placesLayoutManager.setAutoMeasureEnabled(true);
        mSpeedDialView.setLayoutManager(placesLayoutManager);
        final PlaylistAdapter adapter = new PlaylistAdapter(this, 1, navigator.getTopSites());
        adapter.setClickCallback(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Submits the tapped site's URL directly, without putting it in the editor.
                navigator.submitSearch(adapter.getItemAt(position).getUrl());
            }
        });
        mSpeedDialView.setAdapter(adapter);

        tipsAdapter = new StringListAdapter(this, new ArrayList<String>());
        mTipsListview.setAdapter(tipsAdapter);
        mTipsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentUrl = tipsAdapter.getItem(position);
                // setText also starts a fetch for the chosen text, and that reply can reopen the
                // panel after the hide below.
                mEditText.setText(currentUrl);
                mTipsPanel.setVisibility(View.GONE);
                navigator.submitSearch(currentUrl);
                AnalyticsLogger.logEvent(EditUrlActivity.this,"EDIT_PAGE","tip_click");
            }
        });
    }

    private void setupEditor() {
        CharSequence hint = mEditText.getHint();
        // Rebuilds the hint with a size span covering its whole length, so the hint is drawn at
        // 14dp whatever the field's text size.
        SpannableString builder = new SpannableString(hint);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(14, true);
        mEditText.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        builder.setSpan(textSize, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEditText.setHint(new SpannedString(builder));
        // The watcher is added before setText, so the prefilled value passes through onTextChanged
        // and afterTextChanged just like typed text.
        mEditText.addTextChangedListener(this);
        mEditText.setText(currentUrl);
        // Selecting all lets the first keystroke replace the prefilled value.
        mEditText.selectAll();
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is consumed; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    navigator.submitSearch(currentUrl);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Runs after setText, so tipsAdapter is created after the first suggestion request has
        // already started.
        setupSpeedDial();
        loadHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_url);
        ButterKnife.bind(this);
        navigator = new SearchController(this);
        readUrlExtra();
        setupEditor();
        setupClipboardWatcher();
        AnalyticsLogger.logEvent(this,"EDIT_PAGE","oncreate");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
     */
    public void onToolbarAction(View view) {
        switch (view.getId()) {
            case 2131230769:
                finish();
                break;
            case R.id.clear:
                // Emptying the field hides the clear button through onTextChanged and sends no
                // suggestion request.
                mEditText.setText("");
                break;
            case R.id.go:
                navigator.submitSearch(currentUrl);
                break;
            case R.id.removeall:
                // Only the bar is hidden; the chips already added to mFlowLayout are not removed
                // here.
                navigator.clearHistory();
                mHistoryBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        currentText = s.toString();
        // Hidden before each fetch so suggestions for older text do not stay on screen while the
        // new reply is pending.
        mTipsPanel.setVisibility(View.GONE);
        fetchTips(currentText);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // currentUrl follows every edit, so the go button and the IME Go action both submit the
        // typed text.
        currentUrl = s.toString();
        if (s.length() > 0) {
            mClearBtn.setVisibility(View.VISIBLE);
        } else {
            mClearBtn.setVisibility(View.INVISIBLE);
        }
    }

    final void
    showTips(List<String> items) {
        if (mTipsPanel != null) {
            // An empty reply hides the panel instead of showing an empty list.
            if (items.size() > 0) {
                tipsAdapter.setItems(items);
                mTipsPanel.setVisibility(View.VISIBLE);
            } else {
                mTipsPanel.setVisibility(View.GONE);
            }
        }
    }
}
