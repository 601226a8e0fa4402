package com.net.my.calendar.ovulation.model;

/**
 * A row of user_mood_note; date is in Unix seconds.
 */
public class UserMoodNote {
    public int _id;
    public String mood_id;
    public long date;
    public long user_id;

    public UserMoodNote() {
    }

    public UserMoodNote(String mood_id, long date, long user_id) {
        this.mood_id = mood_id;
        this.date = date;
        this.user_id = user_id;
    }
}
