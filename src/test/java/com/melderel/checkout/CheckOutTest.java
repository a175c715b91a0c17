/*
 * Tests the checkout on its own. A bare host activity shows MelderelCheckOut with a Config for
 * 125050 and a single payment preference, and the CheckOutActivity is then built from the intent
 * the host started. The listener appends every success or error payload to results, so assertions
 * read the callbacks in call order. Each test gets its own MelderelServer, whose bank lists, paid
 * flag and key check decide what the screen shows.
 */
package com.melderel.checkout;

import static com.alridex.veda.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        // The amount is in hundredths: 125050 shows as Rs. 1250.50 on the payment form.
        Config config = new Config.Builder(key, "Product ID", "Fees", 125050, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {
                results.add(data);
            }

            @Override
            public void onError(@NonNull String message, @NonNull Map<String, String> data) {
                // Only the data map is kept, so an error's message is checked through that map.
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
        // EBANKING has four banks on the server, and the grid puts three to a row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.llContainer).getVisibility());
    }

    private static String message(CheckOutActivity checkout) {
        return ((TextView) checkout.findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void searchFiltersAndATappedBankPays() throws InterruptedException {
        CheckOutActivity checkout = open("test_key", PaymentPreference.EBANKING);
        RecyclerView list = checkout.findViewById(R.id.rvList);
        waitFor(() -> list.getChildCount() == 4);
        ((SearchView) ((ViewGroup) checkout.findViewById(R.id.llSearch)).getChildAt(0)).setQuery("lake", false);
        // The search view is the first child of llSearch. "lake" in lower case still leaves Lake
        // Bank alone, and setQuery without submit emits only a change event.
        waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        // Tapping a bank adds the payment form as a second fragment.
        waitFor(() -> checkout.getSupportFragmentManager().getFragments().size() == 2);
        View form = checkout.getSupportFragmentManager().getFragments().get(1).requireView();
        assertEquals("Lake Bank Rs. 1250.50", ((TextView) form.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) form.findViewById(R.id.tvAmount)).getText());
        // For this bank the form asks only for a mobile number; the PIN field is gone.
        assertEquals(View.GONE, form.findViewById(R.id.etPin).getVisibility());
        ((EditText) form.findViewById(R.id.etMobile)).setText("9800000000");
        form.findViewById(R.id.btnPay).performClick();
        waitFor(() -> results.size() == 1);
        assertEquals("The payment was not completed", ShadowToast.getTextOfLatestToast());
        // An unpaid reply shows its message as a toast and calls onError with a map holding only
        // that message.
        assertEquals(Map.of("message", "The payment was not completed"), results.get(0));

        melderel.setPaid(true);
        form.findViewById(R.id.btnPay).performClick();
        waitFor(checkout::isFinishing);
        // A paid reply finishes the checkout and passes onSuccess the amount as a Long and the
        // server's token.
        assertEquals(125050L, results.get(1).get("amount"));
        assertEquals(true, results.get(1).get("token") instanceof String);
        // The server receives the bank's idx, which is its name upper-cased with spaces turned
        // into underscores.
        assertEquals("LAKE_BANK 9800000000", melderel.payments.get(0).get("bank") + " " + melderel.payments.get(0).get("mobile"));
    }

    @Test
    public void noNetworkShowsTheNetworkMessage() {
        // Removing the active network before opening makes the check fail at once, so no wait is
        // needed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CheckOutActivity checkout = open("test_key", PaymentPreference.SCT);
        assertEquals(checkout.getString(R.string.network_error_body), message(checkout));
        // The retry button is invisible rather than gone, so it keeps its room in the layout.
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.btnTryAgain).getVisibility());
    }

    @Test
    public void serverErrorShowsItsMessageAndRetryLoadsAgain() throws InterruptedException {
        // An empty key makes the server answer 401 with "Invalid merchant key", which the screen
        // shows alongside a retry button.
        CheckOutActivity checkout = open("", PaymentPreference.MOBILE_BANKING);
        View tryAgain = checkout.findViewById(R.id.btnTryAgain);
        waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertEquals("Invalid merchant key", message(checkout));

        tryAgain.performClick();
        // Retrying hides the message and shows the loader, then fails the same way.
        assertEquals(View.GONE, checkout.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.flLoad).getVisibility());
        waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
    }
}
