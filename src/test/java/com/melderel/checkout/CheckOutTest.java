package com.melderel.checkout;

import static com.alridex.veda.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderel.R;
import com.melderel.checkout.helper.Config;
import com.melderel.checkout.helper.MelderelCheckOut;
import com.melderel.checkout.helper.OnCheckOutListener;
import com.melderel.checkout.helper.PaymentPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.MelderelServer;

@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    private MelderelServer melderel;
    private final List<Map<String, ?>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        melderel = new MelderelServer();
    }

    @After
    public void tearDown() {
        melderel.stop();
    }

    private CheckOutActivity open(String key, PaymentPreference preference) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Config config = new Config.Builder(key, "Product ID", "Fees", 125050, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {
                results.add(data);
            }

            @Override
            public void onError(@NonNull String message, @NonNull Map<String, String> data) {
                results.add(data);
            }
        }).paymentPreferences(List.of(preference)).build();
        new MelderelCheckOut(host, config).show();
        return Robolectric.buildActivity(CheckOutActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheBanksThreeToARow() throws InterruptedException {
        CheckOutActivity checkout = open("test_key", PaymentPreference.EBANKING);
        RecyclerView list = checkout.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.llContainer).getVisibility());
    }
}
