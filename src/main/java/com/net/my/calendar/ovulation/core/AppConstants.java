/*
 * Holds the app's shared fixed values: a preference key, integer codes for symptom, medicine,
 * notification, ovulation-test, averaging and data-direction choices, date patterns, and the
 * default server host, plus two mutable screen-size fields.
 */
package com.net.my.calendar.ovulation.core;

public class AppConstants {

    public static final int PERIOD_MIN_START = 19;
    public static final int PERIOD_MAX_END = 13;
    /**
     * Key for the signed-in email in default shared preferences; BaseAsyncHttpService reads it
     * when it is constructed to build a request header.
     */
    public static final String EMAIL_KEY = "email";
    public static final int TYPE_DISABLE_ICON = 0;
    public static final int TYPE_BACK_BUTTON = 1;
    public static final int SYMPTOM_TYPE_DAU = 0;
    public static final int SYMPTOM_TYPE_THAN = 1;
    public static final int SYMPTOM_TYPE_CO_TU_CUNG = 2;
    public static final int SYMPTOM_TYPE_DICH_NHAY = 3;
    public static final int SYMPTOM_TYPE_BUNG = 4;
    public static final int SYMPTOM_TYPE_TAM_THAN = 5;
    public static final int OVULATION_TEST_POSITIVE = 1;
    public static final int OVULATION_TEST_NEGATIVE = 2;
    /**
     * Day-first pattern for dates shown in the app; timestamps exchanged with the server use
     * SERVER_DATE_FORMAT instead.
     */
    public static final String FORMAT_DATE = "dd/MM/yyyy";
    public static final int MEDICINE_TRANH_THAI = 0;
    public static final int MEDICINE_VONG = 1;
    public static final int MEDICINE_TIEM = 2;
    public static final int MEDICINE_BANG = 3;
    public static final int MEDICINE_KHAC = 4;
    public static final int PERIOD_AVG_NONE = 0;
    public static final int PERIOD_AVG_1M = 1;
    public static final int PERIOD_AVG_3M = 3;
    public static final int PERIOD_AVG_6M = 6;
    public static final int PERIOD_AVG_ALL = 999;
    public static final String PRODUCT_ID_REMOVE_ADS = "ads5";
    public static final int VERIFICATION_NUMBER_LIMIT = 5;
    public static final String ADMIN_EMAIL = "admin@mail.example";
    public static final String HOST_MAIN = "http://203.0.113.10";
    /**
     * Gson in BaseAsyncHttpService uses this for Date fields; because 'Z' is quoted it is matched
     * as literal text, so times are read in the default time zone rather than as UTC.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final int NOTIFICATION_MEDICINE = 1;
    public static final int NOTIFICATION_MENSTRUAL = 2;
    public static final int NOTIFICATION_DROP_EGG = 3;
    public static final int DATA_FETCH = 0;
    public static final int DATA_UPLOAD = 1;

    /**
     * Not final: these hold 0 until code assigns them at runtime, so readers must handle a zero
     * size.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
}
