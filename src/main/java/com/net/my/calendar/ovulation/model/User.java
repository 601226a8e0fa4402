package com.net.my.calendar.ovulation.model;

import java.util.List;

/**
 * Everything the server keeps for one user. Gson maps the field names to the JSON keys, and
 * DbUtils.updateLocalData treats a null or empty list as "leave that table alone".
 */
public class User {
    public List<UserPeriod> user_periods;
    public List<UserMedicineNote> user_medicine_notes;
    public List<UserMoodNote> user_moods;
    public List<UserSymptomNote> user_symptoms;
    public List<UserNote> user_notes;
    public UserSetting user_setting;
}
