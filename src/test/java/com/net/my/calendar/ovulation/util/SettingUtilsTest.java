package com.net.my.calendar.ovulation.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingUtilsTest {

    @Test
    public void firstUseSettingIsReadBackAtOnce() {
        MainActivity activity = TestUtil.startApp();
        assertNull(SettingUtils.getUserSetting(activity));
        Fragment start = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Intent data = new Intent();
        data.putExtra("periodLength", 30);
        data.putExtra("missingBloodDays", 4);
        data.putExtra("lastPeriod", "" + TestUtil.day(-10));
        // What InputNewUserDialog sends: the screen inserts the row and fills the home text.
        start.onActivityResult(201, Activity.RESULT_OK, data);

        assertEquals(30, SettingUtils.getUserSetting(activity).cycle_len);
        assertEquals(4, SettingUtils.getUserSetting(activity).period_len);
        String remain = ((TextView) activity.findViewById(R.id.tv_remainDays)).getText().toString();
        assertEquals(activity.getString(R.string.home_remain_days_to_next_period, 20L), remain);
    }
}
