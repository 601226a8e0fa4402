package com.net.my.calendar.ovulation.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.my.calendar.ovulation.model.Mood;
import com.net.my.calendar.ovulation.model.Symptom;
import com.net.my.calendar.ovulation.model.setting.SettingElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the master lists from JSON assets, a fresh list on every call (screens change the
 * entries' status and rating). Names are string-resource names and images drawable names.
 * Symptom ids are "group_n", the group being an AppConstants.SYMPTOM_TYPE_* value.
 */
public class LoadAssetFromJsonService {

    private static final String TAG = "LoadAssetFromJson";

    private final Context mContext;

    public LoadAssetFromJsonService(Context context) {
        mContext = context;
    }

    public List<Mood> loadMood() {
        return load("json/moods.json", new TypeToken<List<Mood>>() {
        }.getType());
    }

    public List<Symptom> loadSymptom() {
        return load("json/symptoms.json", new TypeToken<List<Symptom>>() {
        }.getType());
    }

    /** Options of the average setting: ids are the AppConstants.PERIOD_AVG_* values. */
    public List<SettingElement> loadAverageOption() {
        return load("json/average_options.json", new TypeToken<List<SettingElement>>() {
        }.getType());
    }

    private <T> List<T> load(String asset, Type type) {
        try {
            Reader reader = new InputStreamReader(mContext.getAssets().open(asset), "UTF-8");
            List<T> list = new Gson().fromJson(reader, type);
            reader.close();
            return list;
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + asset, e);
            return new ArrayList<>();
        }
    }
}
