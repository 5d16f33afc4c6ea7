/*
 * Shows the user's balance and credit, loads a list of vouchers and raffle entries from
 * UserAccount, and lets the user exchange credit for one of them. onCreate binds the views, fills
 * the balance from the cached user and starts loadExchangeList. A usable response goes through
 * showExchangeData into setupAdapter, and any failure shows the empty view instead. Tapping an
 * item opens a PromptDialog whose confirm button calls exchange, which sends the request, updates
 * the cached user and the row, and posts an update event on RxBus. The loading panel is shown
 * before each exchange request and hidden by every response or error callback.
 */
package com.norvevex.premium.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvevex.premium.R;
import com.norvevex.premium.adapter.ExchangeAdapter;
import com.norvevex.premium.bean.ExchangeItem;
import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.bean.VideoMetadata;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.AnalyticsLogger;
import com.norvevex.premium.common.RxBus;

import app.ads.UserAccount;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

public class ExchangeActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageButton mBackBtn;

    @BindView(R.id.balance_value)
    TextView mBalanceValue;

    @BindView(R.id.credit_value)
    TextView mCreditValue;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.update_time)
    TextView mUpdateText;

    @BindView(R.id.main_content)
    LinearLayout mMainContent;

    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;

    @BindView(R.id.loading)
    LinearLayout mLoading;
    /**
     * A new adapter is created on each successful list load. The click handler, the span lookup
     * and updateItem all index into it by adapter position.
     */
    private ExchangeAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // Binding has to come before initViews, because initViews reads the bound views at once.
        ButterKnife.bind(this);
        initViews();
        loadExchangeList();
        AnalyticsLogger.logEvent(this, "EXCHANGE_PAGE",
                "oncreate");
    }

    private void initViews() {
        // The balance comes from the locally cached user, not from the network, so it shows
        // whatever values were last stored there.
        updateBalance();
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When no user is cached, both labels keep their current text. The balance is shown with a US$
     * prefix and the credit as plain text.
     */
    private void updateBalance() {
        VideoMetadata user = UserAccount.getInstance().getUser();
        if(user != null){
            mBalanceValue.setText("US$" + user.getBalance());
            mCreditValue.setText(user.getCredit()+"");
        }
    }

    /**
     * Flattens both groups into one list, putting a type 0 header item with the group's title in
     * front of each non-empty group. For example, vouchers [a, b] and raffles [c] become [header,
     * a, b, header, c]. A null or empty group adds nothing, not even its header. The refresh value
     * is turned into text by AppUtils.formatRemainingTime for the update label.
     */
    private void showExchangeData(ArrayList<ExchangeItem> voucher, ArrayList<ExchangeItem> raffle, long refresh){
        mUpdateText.setText(getString(R.string.update_time) + " " +
                AppUtils.formatRemainingTime(refresh));
        ArrayList<ExchangeItem> items = new ArrayList<ExchangeItem>();
        if(voucher != null && voucher.size() > 0){
            items.add(new ExchangeItem(0,
                    getString(R.string.exchange_money_tickets)));
            items.addAll(voucher);
        }
        if(raffle != null && raffle.size() > 0){
            items.add(new ExchangeItem(0,
                    getString(R.string.exchange_drawing_chance)));
            items.addAll(raffle);
        }
        setupAdapter(items);
    }

    /**
     * The main content is set to INVISIBLE rather than GONE, so it keeps its space in the layout
     * while the empty view is shown.
     */
    private void showEmptyView() {
        hideLoading();
        if(mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mMainContent.setVisibility(View.INVISIBLE);
        }
    }

    private void loadExchangeList() {
        // Every outcome other than code 0 with a complete data object ends in showEmptyView. That
        // covers a network error, an empty body, a nonzero code, and a JSON exception from a
        // missing key or a value of the wrong type.
        UserAccount.getInstance().fetchVoucher(this, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
               showEmptyView();
            }

            @Override
            public void onNext(String json) {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        int code = object.getInt("code");
                        if (code == 0) {
                            JSONObject data = object.getJSONObject("data");
                            JSONArray voucher = data.getJSONArray("voucher");
                            JSONArray raffle = data.getJSONArray("raffle");
                            long refresh = data.getLong("refresh");
                            ArrayList<ExchangeItem> voucherList = new ArrayList<ExchangeItem>();
                            for(int i = 0;i < voucher.length();i++){
                                JSONObject obj = voucher.getJSONObject(i);
                                // Each voucher entry becomes a type 1 item built from id, money,
                                // num_today, num_total and credit_need.
                                ExchangeItem item = new ExchangeItem(1,
                                        obj.getString("id"), obj.getString("money"),
                                        obj.getInt("num_today"), obj.getInt("num_total"),
                                        obj.getInt("credit_need"));
                                voucherList.add(item);
                            }
                            ArrayList<ExchangeItem> raffleList = new ArrayList<ExchangeItem>();
                            for(int i = 0;i < raffle.length();i++){
                                JSONObject obj = raffle.getJSONObject(i);
                                // Each raffle entry becomes a type 2 item. lottery_num takes the
                                // place of the money value, and both count arguments are 0.
                                ExchangeItem item = new ExchangeItem(2,
                                        obj.getString("id"), obj.getString("lottery_num"),
                                        0, 0,
                                        obj.getInt("credit_need"));
                                raffleList.add(item);
                            }
                            showExchangeData(voucherList, raffleList, refresh);
                            // Returning here skips the showEmptyView call below, which every other
                            // path reaches.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showEmptyView();
            }
        });
    }

    private void setupAdapter(ArrayList<ExchangeItem> list){
        hideLoading();
        adapter = new ExchangeAdapter(this, list);
        adapter.setOnItemClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The position is read back from the clicked view's tag, so the adapter must store
                // an Integer there. Unboxing a missing tag would throw.
                final int position = (int) view.getTag();
                final ExchangeItem item = adapter.getItem(position);
                // A raffle item can always be chosen. A voucher item can be chosen only while its
                // remaining count is above 0, so a voucher with 0 remaining ignores taps.
                if(item.getType() == 2 || item.getRemaining() > 0) {
                    // maps the item value to the dialog code and the analytics event
                    int whichDialog = 0;
                    String value = item.getValue();
                    String value1 = null;
                    // Matching compares the exact value string, so "0.10" matches but "0.1" does
                    // not. An unmatched value logs no event and opens the dialog with code 0.
                    switch (value) {
                        case "0.01":
                            value1 = "btn_money_001";
                            whichDialog = 10010;
                            break;
                        case "0.10":
                            value1 = "btn_money_01";
                            whichDialog = 10011;
                            break;
                        case "0.50":
                            value1 = "btn_money_05";
                            whichDialog = 10012;
                            break;
                        case "1.00":
                            value1 = "btn_money_1";
                            whichDialog = 10013;
                            break;
                        case "3.00":
                            value1 = "btn_money_3";
                            whichDialog = 10014;
                            break;
                        case "5.00":
                            value1 = "btn_money_5";
                            whichDialog = 10015;
                            break;
                        case "1":
                            value1 = "btn_ticket_1";
                            whichDialog = 10020;
                            break;
                        case "5":
                            value1 = "btn_ticket_5";
                            whichDialog = 10021;
                            break;
                        case "10":
                            value1 = "btn_ticket_10";
                            whichDialog = 10022;
                            break;
                        default:
                            break;
                    }
                    if (value1 != null)
                        AnalyticsLogger.logEvent(ExchangeActivity.this, "EXCHANGE_PAGE",
                                value1);
                    final PromptDialog dialog = new PromptDialog(ExchangeActivity.this,
                            whichDialog);
                    dialog.setCredit("" + item.getCredit());
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position and item are captured when the dialog opens, so the
                            // result of the request updates that same row.
                            exchange(item.getType(), position, item.getId());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            }
        });
        // The grid has two columns. The lookup below gives header items (type 0) both columns, so
        // each group title sits on its own row and the items beneath it fill two per row.
        GridLayoutManager lm = new GridLayoutManager(this, 2);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return adapter.getItem(i).getType() == 0 ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(adapter);
        mMainContent.setVisibility(View.VISIBLE);
    }

    private void exchange(int type, final int position, String id){
        // The loading panel stays up while the request runs. Both onError and onNext in each
        // branch hide it before doing anything else.
        showLoading();
        if(type == 1){
            // A voucher is redeemed through fetchBalance, with the fixed argument 2 and the item's
            // id.
            UserAccount.getInstance().fetchBalance(this, 2, id, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    if(ExchangeActivity.this != null)
                            Toast.makeText(ExchangeActivity.this,
                                    R.string.tip_operation_failed, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onNext(String json) {
                    hideLoading();
                    if(ExchangeActivity.this == null)
                        return ;

                    Log.e("exchange_dbg","Exchange: " + json);

                    try {
                        JSONObject object = new JSONObject(json);
                        int code = object.getInt("code");
                        if (code == 0) {
                            JSONObject data = object.getJSONObject("data");
                            VideoMetadata user = UserAccount.getInstance().getUser();
                            if(user != null) {
                                // On success, the cached user takes the server's totals instead of
                                // adding amounts locally. Then the labels are refreshed and an
                                // update_credit_balance KeyValue is posted on RxBus for any
                                // subscriber.
                                user.setBalance(data.getDouble("money_total"));
                                user.setCredit(data.getLong("credit_total"));
                                updateBalance();
                                RxBus.getInstance().post(new KeyValue(
                                        "update_credit_balance", null));

                            }

                            Toast.makeText(ExchangeActivity.this,
                                    getString(R.string.balance) + ": +US$" +
                                            data.getString("money"), Toast.LENGTH_SHORT).show();
                            // Passing -1 makes updateItem lower the item's remaining count by one,
                            // for example from 3 to 2.
                            updateItem(position, -1);
                        }
                        else {
                            Toast toast;
                            // Codes 899, 898 and 896 each get their own message. Any other nonzero
                            // code gets the generic failure text.
                            if(code == 899)
                                toast = Toast.makeText(ExchangeActivity.this,
                                        R.string.balance_not_enough, Toast.LENGTH_SHORT);
                            else if(code == 898)
                                toast = Toast.makeText(ExchangeActivity.this,
                                        R.string.credit_not_enough, Toast.LENGTH_SHORT);
                            else if(code == 896)
                                toast = Toast.makeText(ExchangeActivity.this,
                                        R.string.tip_task_offline, Toast.LENGTH_SHORT);
                            else
                                toast = Toast.makeText(ExchangeActivity.this,
                                        R.string.tip_operation_failed, Toast.LENGTH_SHORT);
                            toast.show();
                            // Code 899 also sets the item's remaining count to 0, so the row stops
                            // accepting taps.
                            if(code == 899)
                                updateItem(position, 0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(ExchangeActivity.this,
                                R.string.tip_operation_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else if(type == 2){
            // A raffle entry goes through submitRaffleTask. Unlike the voucher branch, this branch
            // never changes the item's remaining count.
            UserAccount.getInstance().submitRaffleTask(this, id, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    if(ExchangeActivity.this != null)
                            Toast.makeText(ExchangeActivity.this,
                                    R.string.tip_operation_failed, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onNext(String json) {
                    hideLoading();
                    if(ExchangeActivity.this == null)
                        return ;

                    try {
                        JSONObject object = new JSONObject(json);
                        int code = object.getInt("code");
                        Toast toast;
                        if (code == 0) {
                            JSONObject data = object.getJSONObject("data");
                            VideoMetadata user = UserAccount.getInstance().getUser();
                            if(user != null) {
                                // The cached user's lottery count and credit are replaced with the
                                // server's totals, and the toast shows the num value that was
                                // gained.
                                user.setLotteryNum(data.getInt("num_total"));
                                user.setCredit(data.getLong("credit_total"));
                                updateBalance();
                                RxBus.getInstance().post(new KeyValue(
                                        "update_credit_balance", null));
                            }
                            toast = Toast.makeText(ExchangeActivity.this,
                                    getString(R.string.drawing_chance) +
                                            ": +" + data.getString("num"), Toast.LENGTH_SHORT);
                        }
                        else {
                            // In the raffle branch, 998 is the code shown as not enough credit.
                            // Every other nonzero code falls through to the generic message.
                            if(code == 998) {
                                toast = Toast.makeText(ExchangeActivity.this,
                                        R.string.credit_not_enough, Toast.LENGTH_SHORT);
                            }
                            else
                                toast = Toast.makeText(ExchangeActivity.this,
                                        R.string.tip_operation_failed, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }catch (Exception e){
                        // A JSON error, including a missing data field after code 0, ends in the
                        // generic failure toast instead of the success message.
                        e.printStackTrace();
                        Toast.makeText(ExchangeActivity.this,
                                R.string.tip_operation_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * A remaining value of 0 is stored as given. Any other value is ignored, and the current count
     * is lowered by one instead. notifyItemChanged then redraws only that row.
     */
    private void updateItem(int position, int remaining){
        if(remaining == 0)
            adapter.getItem(position).setRemaining(remaining);
        else
            adapter.getItem(position).setRemaining(adapter.getItem(position).getRemaining() -
                1);
        adapter.notifyItemChanged(position);
    }

    private void showLoading(){
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The null check lets this run harmlessly once the view field has been cleared. showLoading
     * has no such check and is reached only from a confirmed tap.
     */
    private void hideLoading(){
        if(mLoading != null)
            mLoading.setVisibility(View.GONE);
    }
}
