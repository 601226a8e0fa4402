package com.android.billingclient.api;

import android.view.View;

import com.net.my.calendar.ovulation.R;
import com.net.my.calendar.ovulation.TestUtil;
import com.net.my.calendar.ovulation.activities.MainActivity;
import com.net.my.calendar.ovulation.util.SettingUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The billing check at start with the remove-ads product owned. Only this test, in the stand-in's
 * package, can hand the billing stand-in a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidStartTest {

    @After
    public void unpay() {
        BillingClient.sOwnedPurchases.clear();
    }

    @Test
    public void ownedRemoveAdsStoresTheFlagAndHidesTheBanner() {
        TestUtil.addUser(28, 5, TestUtil.day(-3));
        BillingClient.sOwnedPurchases.add(new Purchase("ads5", "token"));

        MainActivity activity = TestUtil.startApp();

        assertEquals(1, SettingUtils.getUserSetting(activity).remove_ads_flag);
        assertEquals(View.GONE, activity.findViewById(R.id.ads_view).getVisibility());
    }
}
