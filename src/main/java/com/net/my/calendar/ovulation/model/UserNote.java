package com.net.my.calendar.ovulation.model;

/**
 * A row of user_note, one per day (date in Unix seconds at local midnight). Temperature is
 * stored in degrees C, weight in kg and height in cm.
 */
public class UserNote {
    public int _id;
    public long user_id;
    public long date;
    public String diary;
    public int have_sex;
    public float temperature;
    public float weight;
    public float height;
    public int obvulation_state;
    public int sex_protected;
    public int orgasm;
    public int sex_time;
    public int mang_thai_ability;

    public UserNote() {
    }

    public UserNote(long user_id, long date, String diary, int have_sex, float temperature,
            float weight, float height, int obvulation_state, int sex_protected, int orgasm,
            int sex_time, int mang_thai_ability) {
        this.user_id = user_id;
        this.date = date;
        this.diary = diary;
        this.have_sex = have_sex;
        this.temperature = temperature;
        this.weight = weight;
        this.height = height;
        this.obvulation_state = obvulation_state;
        this.sex_protected = sex_protected;
        this.orgasm = orgasm;
        this.sex_time = sex_time;
        this.mang_thai_ability = mang_thai_ability;
    }
}
