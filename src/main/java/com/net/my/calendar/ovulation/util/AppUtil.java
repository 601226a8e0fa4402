package com.net.my.calendar.ovulation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.net.my.calendar.ovulation.R;

import java.io.File;

public class AppUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    /**
     * Two filled arcs around {@code center}: (startAngle1, sweepAngle1) with paint1, then
     * (startAngle2, sweepAngle2) with paint2 over it, e.g. 0, 360, 0, -180 for a full circle with
     * its upper half in the second paint.
     */
    public static void drawCircle(Canvas canvas, int radius, int startAngle1, int sweepAngle1, int startAngle2,
                                  int sweepAngle2, Point center, Paint paint1, Paint paint2) {
        RectF oval = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        canvas.drawArc(oval, startAngle1, sweepAngle1, true, paint1);
        canvas.drawArc(oval, startAngle2, sweepAngle2, true, paint2);
    }

    /** Whether a network is connected; when not and {@code showMessage}, says so in a Toast. */
    public static boolean isNetworkOnline(Context context, boolean showMessage) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (!online && showMessage) {
            Toast.makeText(context, R.string.util_no_network, Toast.LENGTH_SHORT).show();
        }
        return online;
    }

    public static void loadAds(VideoController videoController, NativeExpressAdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Two digits at least: 5 gives "05". */
    public static String numberToString(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /** Finishes the activity and starts it again with the same intent. */
    public static void reloadActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Opens an e-mail app with the message. The attachment (or null) is shared through the
     * FileProvider "<package>.fileprovider" (paths in res/xml/util_file_paths.xml).
     */
    public static void sendEmail(Context context, String to, String subject, String body, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
