package com.alridex.veda.Account.unused;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.alridex.new_horizon_english_school.R;
import com.alridex.veda.melderel.MelderelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MelderelServer;
import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailedViewTest {

    private SchoolServer school;
    private MelderelServer melderel;

    @Before
    public void setUp() throws Exception {
        school = new SchoolServer();
        melderel = new MelderelServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1565C0").putString("app_user_id", "u1").putString("userName", "user1")
                .putString("publicKey", "pk").putString("studentId", "s1").putString("class", "10")
                .putString("name", "Asha").putString("section", "A").putString("roll", "5").commit();
    }

    @After
    public void tearDown() {
        school.stop();
        melderel.stop();
    }

    private AccountDetailedView start(String mode, String due, String dueWithFine, String fine, String discount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailedView.class)
                .putExtra("hasAccountInfo", mode).putExtra("dueAmount", due).putExtra("dueAmountWithFine", dueWithFine)
                .putExtra("fine", fine).putExtra("discount", discount).putExtra("gateway", "melderel")
                .putExtra("merchantKey", "test_key").putExtra("signup_key", "signup1").putExtra("canTakePayment", "1");
        return Robolectric.buildActivity(AccountDetailedView.class, intent).setup().get();
    }

    private static String text(AccountDetailedView screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps Continue and returns the payment options sheet. */
    private static Dialog options(AccountDetailedView screen) {
        screen.findViewById(R.id.paymentContinueBtn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheStudentAndTheTotal() {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        assertEquals("Asha", text(screen, R.id.studentNameTV));
        assertEquals("Rs. 4,900.00", text(screen, R.id.amountToPay));
    }

    @Test
    public void signUpOpensMelderelForTheSignupKey() {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        options(screen).findViewById(R.id.signUpMelderel).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        MelderelActivity signUp = Robolectric.buildActivity(MelderelActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) signUp.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(System.getProperty("melderel.server") + "signup?key=signup1", shadowOf(page).getLastLoadedUrl());
    }
}
