/*
 * Posts attendance for one class to the server and reports the answer through a loading dialog, a
 * toast and a TeamInterface callback. The dialog opens on the activity that AppController tracks
 * as resumed. Both callbacks close it before doing anything else.
 */
package com.alridex.veda.online_classs;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.interfaces.TeamInterface;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineClassRequest {

    /**
     * Posts the user's attendance for the class. onSuccess runs only on a "true" status. The
     * loading dialog shows on the screen in front while the request runs, and the toast shows
     * the server's message or the network error, each only when its flag says so.
     */
    public void onlineClassAttendance(OnlineClassRequestModel onlineClassRequestModel, boolean showLoading, boolean showToast, TeamInterface teamInterface) {
        // Uses the application context, since this class has no screen of its own.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getAppContext());
        ProgressDialog pd = showLoading ? ProgressDialog.show(AppController.getInstance().getCurrentActivity(), "", "Loading. Please wait...", true) : null;

        // Retrofit on Android delivers both callbacks on the main thread, so they can touch the
        // dialog and the toast.
        ApiClient.getClient()
                .create(RetrofitApiService.class)
                .onlineClassAttendance(
                        sharedPreferences.getString("publicKey", ""),
                        "https://www.school-portal.example/school/userControlJson/onlineClassAttendance",
                        AppConstants.appId,
                        sharedPreferences.getString("app_user_id", ""),
                        sharedPreferences.getString("studentId", ""),
                        onlineClassRequestModel.getMeeting_id()
                ).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // Closed first, so it goes away on every answer, including a failure status or an
                // unreadable body.
                if (pd != null) {
                    pd.dismiss();
                }
                try {
                    // The body arrives as Gson maps and lists, and writing it back to JSON text
                    // lets org.json read it. A non-2xx answer has a null body, which becomes
                    // "null". The JSONObject constructor then throws, and neither the toast nor
                    // the callback runs.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    boolean success = jsonObject.getString("status").equals("true");
                    if (showToast) {
                        Utilities.CustomToast.show(jsonObject.getString("message"), success ? Utilities.CustomToast.SUCCESS : Utilities.CustomToast.WARNING);
                    }
                    if (success) {
                        // Runs after the toast, so the message is already queued when the caller
                        // reacts.
                        teamInterface.onSuccess();
                    }
                } catch (JSONException e) {
                    // Only logs; the dialog is already gone.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                if (pd != null) {
                    pd.dismiss();
                }
                if (showToast) {
                    Utilities.CustomToast.networkErrorToast();
                }
            }
        });
    }
}
