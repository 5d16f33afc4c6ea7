package com.norvevex.premium.bean;

/**
 * One daily task from get_task.php: its id (the type the adapter switches on), the credit it
 * gives, how often it was done today and how often it can be done. The activity and the adapter
 * read the same four values under different names.
 */
public class DailyTaskItem {
    private String type;
    private int credit;
    private int progress;
    private int total;

    public DailyTaskItem(String taskId, int bonus, int numToday, int numTotal) {
        this.type = taskId;
        this.credit = bonus;
        this.progress = numToday;
        this.total = numTotal;
    }

    public String getType() {
        return type;
    }

    public int getCredit() {
        return credit;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getNumToday() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public int getNumTotal() {
        return total;
    }
}
