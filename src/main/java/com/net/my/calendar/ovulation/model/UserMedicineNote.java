package com.net.my.calendar.ovulation.model;

/**
 * A row of user_medicine_note. start_date is in Unix seconds (long, since it is multiplied by
 * 1000 as it is), notification_time in seconds since midnight, used_days a comma-separated list.
 */
public class UserMedicineNote {
    public int _id;
    public int medicine_type;
    public int is_notification;
    public int notification_time;
    public String medicine_name;
    public int is_daily_using;
    public int pill_days;
    public int break_days;
    public String message;
    public String second_message;
    public long start_date;
    public String used_days;
    public int vibrate;
    public int ringtone;
}
