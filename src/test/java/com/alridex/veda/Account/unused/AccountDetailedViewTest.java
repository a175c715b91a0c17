/*
 * Robolectric tests of the fee payment screen. Each test starts the screen with intent extras for
 * billing mode, amounts and gateway keys, and the student's details come from default shared
 * preferences. Fresh SchoolServer and MelderelServer instances back every test. Their replies are
 * handled on the main looper, so waitFor idles it until the expected toast, started activity or
 * finish appears. checkout() types an amount and remarks, opens the options dialog through
 * options(), taps one option and builds the CheckOutActivity that the screen started; tests then
 * read its Config from Store.INSTANCE.
 */
package com.alridex.veda.Account.unused;

import static com.alridex.veda.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.alridex.new_horizon_english_school.R;
import com.alridex.veda.melderel.MelderelActivity;
import com.melderel.checkout.CheckOutActivity;
import com.melderel.checkout.helper.Config;
import com.melderel.checkout.helper.PaymentPreference;
import com.melderel.utils.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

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
        // commit() writes synchronously, so the screen built afterwards reads these values; name,
        // class, section and roll reappear as "Asha 10 A 5".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1565C0").putString("app_user_id", "u1").putString("userName", "user1")
                .putString("publicKey", "pk").putString("studentId", "s1").putString("class", "10")
                .putString("name", "Asha").putString("section", "A").putString("roll", "5").commit();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so both servers are always stopped before the next
        // test creates its own.
        school.stop();
        melderel.stop();
    }

    /**
     * Mode "1" shows the account amounts and "0" hides them, and in that case the amounts may be
     * null. The remaining extras are the same in every test.
     */
    private AccountDetailedView start(String mode, String due, String dueWithFine, String fine, String discount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailedView.class)
                .putExtra("hasAccountInfo", mode).putExtra("dueAmount", due).putExtra("dueAmountWithFine", dueWithFine)
                .putExtra("fine", fine).putExtra("discount", discount).putExtra("gateway", "melderel")
                .putExtra("merchantKey", "test_key").putExtra("signup_key", "signup1").putExtra("canTakePayment", "1");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are filled before get() returns.
        return Robolectric.buildActivity(AccountDetailedView.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps Continue and returns the payment options sheet. */
    private static Dialog options(AccountDetailedView screen) {
        screen.findViewById(R.id.paymentContinueBtn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Pays "1250.5" with the option and returns the checkout that it opens. */
    private static CheckOutActivity checkout(AccountDetailedView screen, int option) throws InterruptedException {
        // The amount reaches the checkout multiplied by 100, so 1250.5 arrives as 125050 in the
        // config and in the school's payment record.
        type(screen, R.id.payingAmountInput, "1250.5");
        type(screen, R.id.kpgRemarks, "March fees");
        options(screen).findViewById(option).performClick();
        // The activity may start only after a server reply, such as the merchant reference for
        // bank options. peek leaves the intent queued for the next line to take.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Robolectric records started activities without launching them, so the checkout is built
        // by hand from the recorded intent.
        return Robolectric.buildActivity(CheckOutActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheStudentAndTheTotal() {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        assertEquals("Asha 10 A 5", text(screen, R.id.studentNameTV) + " " + text(screen, R.id.studentClass) + " "
                + text(screen, R.id.studentSection) + " " + text(screen, R.id.studentRollNo));
        // The total is the due with fine minus the discount: 5200 - 300 = 4900. It is shown with
        // grouping and two decimals, while the input is prefilled without them.
        assertEquals("Rs. 4,900.00", text(screen, R.id.amountToPay));
        assertEquals("4900", text(screen, R.id.payingAmountInput));
        assertEquals("Discount of Rs.300 (Applies on full payment)", text(screen, R.id.discountAmount));
        assertEquals(View.GONE, screen.findViewById(R.id.advanceAmountView).getVisibility());
    }

    @Test
    public void theTotalFollowsFineDiscountAndBillingMode() {
        // A roll stored as the text "null" is shown as "-".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("roll", "null").commit();
        AccountDetailedView discountOnly = start("1", "5000", "5000", "0", "300");
        // 5000 - 300 with no fine gives 4,700.00. The next line has a fine and no discount, so it
        // gives the full 5,200.00.
        assertEquals("Rs. 4,700.00", text(discountOnly, R.id.amountToPay));
        assertEquals("-", text(discountOnly, R.id.studentRollNo));
        assertEquals("Rs. 5,200.00", text(start("1", "5000", "5200", "200", "0"), R.id.amountToPay));

        // A negative due is an advance: -1500 shows as 1,500.00 in the advance view, and Continue
        // stays disabled.
        AccountDetailedView advance = start("1", "-1500", "0", "0", "0");
        assertEquals("Rs. 1,500.00", text(advance, R.id.advanceAmount));
        assertEquals(View.VISIBLE, advance.findViewById(R.id.advanceAmountView).getVisibility());
        assertFalse(advance.findViewById(R.id.paymentContinueBtn).isEnabled());

        // Mode "0" with null amounts hides both the amount view and the advance view.
        AccountDetailedView free = start("0", null, null, null, null);
        assertEquals(View.GONE, free.findViewById(R.id.accountAmountView).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.advanceAmountView).getVisibility());
    }

    @Test
    public void enteringAnAmount() {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        // An empty amount disables Continue, and any typed amount enables it again.
        type(screen, R.id.payingAmountInput, "");
        assertFalse(screen.findViewById(R.id.paymentContinueBtn).isEnabled());
        type(screen, R.id.payingAmountInput, "100");
        assertTrue(screen.findViewById(R.id.paymentContinueBtn).isEnabled());
        // The discount applies only on full payment, so its note hides at 100 and returns at
        // exactly 4900.
        assertEquals(View.GONE, screen.findViewById(R.id.discountAmount).getVisibility());
        type(screen, R.id.payingAmountInput, "4900");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discountAmount).getVisibility());
        type(screen, R.id.payingAmountInput, "123456789");
        // The field keeps only seven characters, so typing nine leaves "1234567".
        assertEquals("1234567", text(screen, R.id.payingAmountInput));
        type(screen, R.id.payingAmountInput, ".");
        // A lone "." is not the full amount, so the note hides again.
        assertEquals(View.GONE, screen.findViewById(R.id.discountAmount).getVisibility());

        // Tapping the field clears it.
        screen.findViewById(R.id.payingAmountInput).performClick();
        assertEquals("", text(screen, R.id.payingAmountInput));
    }

    @Test
    public void continueOpensThePaymentOptionsOrWarns() {
        AccountDetailedView screen = start("0", null, null, null, null);
        screen.findViewById(R.id.paymentContinueBtn).performClick();
        // With no account info and no amount typed, Continue warns by toast and opens no dialog.
        assertEquals("Please enter valid amount!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(screen, R.id.payingAmountInput, "100");
        assertTrue(options(screen).isShowing());
    }

    @Test
    public void walletPaymentIsPostedToTheSchool() throws InterruptedException {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        CheckOutActivity checkout = checkout(screen, R.id.payMelderel);
        Config config = Store.INSTANCE.getConfig();
        assertEquals(125050, config.getAmount());
        // The chosen option becomes the only payment preference, and the remarks travel as
        // merchant_remarks.
        assertEquals(List.of(PaymentPreference.MELDEREL), config.getPaymentPreferences());
        assertEquals("March fees", config.getAdditionalData().get("merchant_remarks"));

        checkout.findViewById(R.id.btnPay).performClick();
        // MelderelServer answers "unpaid" until setPaid(true), so the first attempt only shows a
        // toast and the checkout stays open.
        waitFor(() -> "The payment was not completed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(checkout.isFinishing());

        melderel.setPaid(true);
        checkout.findViewById(R.id.btnPay).performClick();
        // A paid reply carries a token. The screen posts it to SchoolServer, which records the
        // amount as the string "125050", and then the screen finishes with RESULT_OK.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("125050", school.payments.get(0).get("amount"));
        assertEquals("March fees", melderel.payments.get(0).get("merchant_remarks"));
    }

    @Test
    public void refusedOrFailedPaymentPostShowsWhy() throws InterruptedException {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        checkout(screen, R.id.payMelderel);
        // This calls the checkout listener directly and skips the checkout. Without a token,
        // SchoolServer replies with status "false", and the screen shows its message as a toast.
        Store.INSTANCE.getConfig().getListener().onSuccess(Map.of("amount", 125050L));
        waitFor(() -> "The payment token is missing".equals(ShadowToast.getTextOfLatestToast()));

        // With the school server down, the post fails, the network error body is shown as a toast,
        // and the screen stays open.
        school.stop();
        Store.INSTANCE.getConfig().getListener().onSuccess(Map.of("token", "t1", "amount", 125050L));
        waitFor(() -> screen.getString(R.string.network_error_body).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // The Melderel stand-in refuses the school's calls, as a server answering with an error.
        System.setProperty("school.server", System.getProperty("melderel.server"));
        Store.INSTANCE.getConfig().getListener().onSuccess(Map.of("token", "t1", "amount", 125050L));
        // An error reply gives this fixed contact-administration toast, not text from the server.
        waitFor(() -> "Payment could not be confirmed. Please contact school administration.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachBankGetsAReferenceThenItsCheckout() throws InterruptedException {
        int[] options = {R.id.kbMobileBanking, R.id.kbEBanking, R.id.kbCIPS, R.id.kbSCT};
        PaymentPreference[] preferences = {PaymentPreference.MOBILE_BANKING, PaymentPreference.EBANKING, PaymentPreference.CONNECT_IPS, PaymentPreference.SCT};
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        for (int i = 0; i < options.length; i++) {
            checkout(screen, options[i]);
            assertEquals(List.of(preferences[i]), Store.INSTANCE.getConfig().getPaymentPreferences());
            // SchoolServer numbers references from 1 for each instance, and every tap fetches a
            // new one. So the i-th option gets REF-(i+1), both on the screen and in the config.
            assertEquals("REF-" + (i + 1), screen.merchantReferenceId);
            assertEquals("REF-" + (i + 1), Store.INSTANCE.getConfig().getAdditionalData().get("merchant_reference_id"));
        }
    }

    @Test
    public void refusedReferenceShowsTheServersMessage() throws InterruptedException {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        // "0" fails the server's greater-than-zero check, so the server's refusal message is shown
        // as a toast and no checkout starts.
        type(screen, R.id.payingAmountInput, "0");
        options(screen).findViewById(R.id.kbEBanking).performClick();
        waitFor(() -> "The amount is missing or invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signUpOpensMelderelForTheSignupKey() {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        options(screen).findViewById(R.id.signUpMelderel).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        MelderelActivity signUp = Robolectric.buildActivity(MelderelActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) signUp.findViewById(android.R.id.content)).getChildAt(0);
        // The sign-up page is the melderel.server address followed by signup?key= and the
        // signup_key extra.
        assertEquals(System.getProperty("melderel.server") + "signup?key=signup1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void upArrowClosesTheScreen() {
        AccountDetailedView screen = start("1", "5000", "5200", "200", "300");
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
