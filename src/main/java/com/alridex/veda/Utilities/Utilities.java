/*
 * Gathers helpers shared across screens. The instance methods use the Context given at
 * construction. The static toasts take the application context from AppController instead, so they
 * work from any code once the application has started, even with no screen.
 */
package com.alridex.veda.Utilities;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alridex.new_horizon_english_school.R;
import com.alridex.veda.helper.AppController;
import com.melderel.utils.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utilities {

    private final Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public boolean hasInternetConnection() {
        return NetworkUtil.INSTANCE.isNetworkAvailable(context);
    }

    /**
     * Formats the server's "yyyy-MM-dd HH:mm:ss" for display, e.g. "2026-12-16 14:30:00" becomes
     * "Dec 16, 2026 02:30 PM". A date that does not parse is shown as it came.
     */
    public String formatDateForDisplayWithTime(String date) {
        try {
            // Each call makes a fresh pair of formatters, since SimpleDateFormat keeps state while
            // parsing. Locale.US keeps month names and AM/PM in English on any device. Text after
            // the seconds is ignored, so "2026-12-16 14:30:00.0" still parses.
            return new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static void showDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static class CustomToast {

        public static final int SUCCESS = 0;
        public static final int WARNING = 1;

        /**
         * Shows the message on green for SUCCESS and on orange for WARNING, in white text.
         */
        public static void show(String message, int type) {
            Context context = AppController.getInstance().getAppContext();
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            TextView view = new TextView(context);
            view.setText(message);
            view.setTextColor(Color.WHITE);
            view.setPadding(32, 24, 32, 24);
            // Any type other than SUCCESS, even an unknown number, gets the orange.
            view.setBackgroundColor(type == SUCCESS ? Color.rgb(46, 125, 50) : Color.rgb(230, 81, 0));
            toast.setView(view);
            toast.show();
        }

        public static void networkErrorToast() {
            // Always a WARNING, with the network_error_body string.
            show(AppController.getInstance().getString(R.string.network_error_body), WARNING);
        }
    }
}
