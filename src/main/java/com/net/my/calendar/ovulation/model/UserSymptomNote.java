package com.net.my.calendar.ovulation.model;

/**
 * A row of user_symptom_note; date is in Unix seconds, level is the symptom's rating.
 */
public class UserSymptomNote {
    public int _id;
    public String symptom_id;
    public long user_id;
    public long date;
    public int level;

    public UserSymptomNote() {
    }

    public UserSymptomNote(String symptom_id, long user_id, long date, int level) {
        this.symptom_id = symptom_id;
        this.user_id = user_id;
        this.date = date;
        this.level = level;
    }
}
