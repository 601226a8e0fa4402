package com.net.my.calendar.ovulation.model;

/**
 * A row of user_period. start_date is in Unix seconds, menstrual_cycle holds the bleeding days
 * and period the cycle length.
 */
public class UserPeriod {
    public int id;
    public long start_date;
    public int menstrual_cycle;
    public int period;
    public long user_id;
    public int current;

    public UserPeriod() {
    }

    public UserPeriod(long start_date, int menstrual_cycle, int period, long user_id, int current) {
        this.start_date = start_date;
        this.menstrual_cycle = menstrual_cycle;
        this.period = period;
        this.user_id = user_id;
        this.current = current;
    }

    public UserPeriod(int id, long start_date, int menstrual_cycle, int period, long user_id, int current) {
        this(start_date, menstrual_cycle, period, user_id, current);
        this.id = id;
    }
}
