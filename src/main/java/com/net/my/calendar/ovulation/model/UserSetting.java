package com.net.my.calendar.ovulation.model;

/**
 * The single user_setting row. Fields map to the columns of the same name, except setting_id
 * (the row's _id), answer (security_answer), date_predict_mang_thai (date_peridict_mang_thai)
 * and calendar_option_bcs (calendar_option_bao_cao_su). The first-use screen stores the
 * defaults below as they are: every calendar mark and both cycle reminders on, units kg/cm/C,
 * first date format, Sunday first, not pregnant, no password or PIN.
 */
public class UserSetting {
    public int setting_id;
    public int period_len = 5;
    public int period_len_average;
    public int cycle_len = 28;
    public int cycle_len_average;
    public int luteal_len = 14;
    public int gestation;
    public int gestation_display_type;
    public int date_format;
    public int first_day_of_week;
    public int backup_reminder;
    public String password;
    public String email;
    public String security_question;
    public String answer;
    public String pin;
    public String account_name;
    public int language;
    public int weight_unit;
    public int height_unit;
    public int temperature_unit;
    public int predict_born_date;
    public int date_predict_mang_thai;
    public int calendar_option_bcs = 1;
    public int calendar_ability_mang_thai = 1;
    public int calendar_date_drop_egg = 1;
    public int calendar_future_period = 1;
    public int calendar_thuoc_tranh_thai = 1;
    public int notification_menstrual = 1;
    public int notification_drop_egg = 1;
    public int remove_ads_flag;
}
