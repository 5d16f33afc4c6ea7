package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.norvevex.premium.bean.KeyValue;
import com.norvevex.premium.common.AppUtils;
import com.norvevex.premium.common.RxBus;

import org.json.JSONObject;

public class TaskRewards {
    public static void resetTaskTimer(Context context, String taskId) {
        String preferenceId = "";
        switch (taskId){
            case "1":
                preferenceId = "task_one";
                break;
            case "3":
                preferenceId = "task_three";
                break;
            case "4":
                preferenceId = "task_four";
                break;
            case "5":
                preferenceId = "task_five";
                break;
            case "6":
                preferenceId = "task_six";
                break;
        }
        if(!TextUtils.isEmpty(preferenceId)){
            AppUtils.setLongPreference(context, preferenceId, 0);
        }
    }

    public static void awardTaskCredit(Context context, String timestampKey, String taskId) {
        if(UserAccount.getInstance().getUser() != null){
            long lastTimestamp = AppUtils.getLongPreference(context, timestampKey, 0);
            if(!UserAccount.getInstance().isBonusAvailable(lastTimestamp)){
                UserAccount.getInstance().submitDailyTask(context, taskId, new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if(json.getInt("code") == 0){
                                long credit = json.getJSONObject("data").getLong("credit");
                                UserAccount.getInstance().getUser().setCredit(credit);
                                RxBus.getInstance().post(new KeyValue("task_completed", taskId));
                                RxBus.getInstance().post(new KeyValue("update_credit_balance", null));
                                long now = System.currentTimeMillis();
                                AppUtils.setLongPreference(context, timestampKey, now);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
