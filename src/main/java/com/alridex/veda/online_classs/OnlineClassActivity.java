/*
 * Builds a plain list screen in code, then posts the user's key, id, class and section from the
 * default shared preferences to the server. A "true" status hands the parsed classes to the
 * adapter. Any other answer shows a warning toast with the server's or the HTTP message, and a
 * failed connection shows the network error.
 */
package com.alridex.veda.online_classs;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's online classes from the school server.
 */
public class OnlineClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RVOnlineClassAdapter adapter = new RVOnlineClassAdapter(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // A missing preference is sent as an empty string.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ApiClient.getClient()
                .create(RetrofitApiService.class)
                .getOnlineClasses(
                        sharedPreferences.getString("publicKey", ""),
                        "https://www.school-portal.example/school/userControlJson/getOnlineClasses",
                        AppConstants.appId,
                        sharedPreferences.getString("app_user_id", ""),
                        sharedPreferences.getString("class", ""),
                        sharedPreferences.getString("section", "")
                ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject body = response.body();
                // getAsString turns a JSON boolean true into "true" as well, so either form counts
                // as success.
                if (body != null && body.get("status").getAsString().equals("true")) {
                    // The anonymous TypeToken keeps the element type, so Gson builds
                    // OnlineClassRequestModel objects, matching JSON keys to field names, rather
                    // than plain maps.
                    List<OnlineClassRequestModel> classes = new Gson().fromJson(body.get("data"), new TypeToken<List<OnlineClassRequestModel>>() {
                    }.getType());
                    adapter.addData(classes);
                } else {
                    // Retrofit leaves the body null for a non-2xx answer, so the HTTP reason
                    // phrase is shown then.
                    Utilities.CustomToast.show(body != null ? body.get("message").getAsString() : response.message(), Utilities.CustomToast.WARNING);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Called when no answer arrived at all, such as after a dropped connection.
                Utilities.CustomToast.networkErrorToast();
            }
        });
    }
}
