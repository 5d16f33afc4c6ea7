package com.norvevex.premium.bean;

/**
 * A row of the exchange list. Type 0 is a group header whose value is its title, type 1 a
 * voucher (value: the money, remaining/total: vouchers left today) and type 2 a raffle ticket
 * (value: the number of tickets).
 */
public class ExchangeItem {
    private int type;
    private String id;
    private String value;
    private int remaining;
    private int total;
    private int credit;

    public ExchangeItem(int type, String title) {
        this.type = type;
        this.value = title;
    }

    public ExchangeItem(int type, String id, String value, int remaining, int total, int credit) {
        this.type = type;
        this.id = id;
        this.value = value;
        this.remaining = remaining;
        this.total = total;
        this.credit = credit;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getTotal() {
        return total;
    }

    public int getCredit() {
        return credit;
    }

    public int getCredits() {
        return credit;
    }
}
