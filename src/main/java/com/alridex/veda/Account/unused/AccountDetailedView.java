/*
 * Shows a student's fee balance, lets the user enter an amount to pay, runs that payment through a
 * checkout SDK, and reports a successful payment to the school server. onCreate reads billing
 * figures from the launching Intent and student details from the default SharedPreferences.
 * initializeViews then computes the suggested total, fills the form and attaches every listener.
 * Continue opens a bottom sheet of payment options; bank options first call initiateEPayment for a
 * merchant reference, which is put into the shared additionalInfoToMelderelServer map that every
 * checkout config sends as additional data. A checkout success posts its token and amount to
 * postSuccessfulPayment, and a "true" status finishes the activity with RESULT_OK.
 */
package com.alridex.veda.Account.unused;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.alridex.new_horizon_english_school.R;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.melderel.MelderelActivity;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.melderel.checkout.helper.Config;
import com.melderel.checkout.helper.MelderelCheckOut;
import com.melderel.checkout.helper.OnCheckOutListener;
import com.melderel.checkout.helper.PaymentPreference;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Amounts are kept as strings and parsed with Double.parseDouble wherever they are compared or
 * computed, so every amount field must hold a numeric string before initializeViews runs.
 */
public class AccountDetailedView extends AppCompatActivity {

    /**
     * Default shared preferences, the source of the theme colour, the user and app identifiers,
     * and the student details shown on screen.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Threshold for the discount hint in the text watcher: the computed total in billing mode "1"
     * when something is due, "0.0" when nothing is due, and the initial "0" otherwise.
     */
    private String totalAmountToPay = "0";
    /**
     * Filled from the initiateEPayment response just before a bank checkout opens.
     */
    String merchantReferenceId = "";
    String grade = "";
    String section = "";
    String name = "";
    /**
     * The gateway value is sent to both server calls and to the sign-up screen; merchantKey is the
     * first argument of every checkout Config.
     */
    String gateway = "";
    String merchantKey = "";
    String signup_key = "";
    String rollNo = "";

    private String publicKey;
    private String appId;
    private String appUserId;
    private String userName;
    private String studentId;
    private String primaryColor;

    /**
     * These four keep their "0" defaults unless billing mode is "1". A negative dueAmount means
     * the student has paid in advance.
     */
    String dueAmount = "0";
    String dueAmountWithFine = "0";
    String fine = "0";
    String discount = "0";
    /**
     * Billing mode from the "hasAccountInfo" extra: "1" means due, fine and discount figures
     * arrive in the Intent; any other value hides both amount panels.
     */
    String clientUseOurBilling = "";
    /**
     * Not used on screen; it is only forwarded to postSuccessfulPayment.
     */
    String canTakePayment = "";

    Toolbar toolbar;

    private TextView advanceAmount;
    private RelativeLayout accountAmountView;
    private RelativeLayout advanceAmountView;
    private EditText payingAmountInput;
    private TextView studentNameTV, studentClass, studentSection, studentRollNo;
    private Button paymentContinueBtn;
    private TextView amountToPay, discountAmount;
    private EditText kpgRemarks;

    /**
     * Shared extra data for the checkout. Continue adds "merchant_remarks" and a successful
     * initiateEPayment adds "merchant_reference_id". Entries stay for later attempts, and a
     * repeated key is overwritten. As a HashMap it can be put into a Bundle with putSerializable.
     */
    HashMap<String, Object> additionalInfoToMelderelServer = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);



        // The launching Intent must carry extras, including "hasAccountInfo", because the next
        // lines call methods on them without a null check.
        Bundle bundle = getIntent().getExtras();

        clientUseOurBilling = bundle.getString("hasAccountInfo");

        // Mode "0" reads nothing more, so the amount fields keep their defaults.
        if (clientUseOurBilling.equalsIgnoreCase("1")) {
            dueAmount = bundle.getString("dueAmount");
            dueAmountWithFine = bundle.getString("dueAmountWithFine");
            fine = bundle.getString("fine");
            discount = bundle.getString("discount");
        } else if (clientUseOurBilling.equalsIgnoreCase("0")) {

        }

        // These extras are read in every mode because every payment path needs them.
        gateway = bundle.getString("gateway");

        merchantKey = bundle.getString("merchantKey");
        signup_key = bundle.getString("signup_key");
        canTakePayment = bundle.getString("canTakePayment");


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AccountDetailedView.this);
        // The stored colour must be a string Color.parseColor accepts; it is parsed here for the
        // status bar and again for the toolbar.
        primaryColor = sharedPreferences.getString("primaryColor", "");


        appUserId = sharedPreferences.getString("app_user_id", "");
        // The app id comes from a compile-time constant, not from preferences.
        appId = AppConstants.appId;
        userName = sharedPreferences.getString("userName", "");
        publicKey = sharedPreferences.getString("publicKey", "");

        studentId = sharedPreferences.getString("studentId", "");
        grade = sharedPreferences.getString("class", "");
        name = sharedPreferences.getString("name", "");
        section = sharedPreferences.getString("section", "");
        rollNo = sharedPreferences.getString("roll", "");

        // Order matters: initializeViews assigns the toolbar field that initializeToolbar uses,
        // and it reads the fields loaded above.
        checkAndChangeStatusBarColor(primaryColor);

        initializeViews();
        initializeListeners();
        initializeToolbar();
    }


    /**
     * Parses the colour, asks ColorGenerator for a darker shade as an HSV array, and converts it
     * back to a colour int. It runs only on API 21 and above, where setStatusBarColor exists.
     */
    private void checkAndChangeStatusBarColor(String color) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(color)).generateDarkColor()));
        }
    }

    private void initializeToolbar() {
        // The toolbar must already be assigned by initializeViews; before that the field is null.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Colour and title are applied only when an action bar was installed.
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.accountString));
        }
    }

    /**
     * Looks up the views, fills in the student details, derives the amount to pay from the billing
     * figures, and registers the text watcher and click handlers.
     */
    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);

        payingAmountInput = findViewById(R.id.payingAmountInput);

        accountAmountView = findViewById(R.id.accountAmountView);
        advanceAmountView = findViewById(R.id.advanceAmountView);

        paymentContinueBtn = findViewById(R.id.paymentContinueBtn);
        studentNameTV = findViewById(R.id.studentNameTV);
        studentClass = findViewById(R.id.studentClass);
        studentSection = findViewById(R.id.studentSection);
        studentRollNo = findViewById(R.id.studentRollNo);

        amountToPay = findViewById(R.id.amountToPay);
        advanceAmount = findViewById(R.id.advanceAmount);
        discountAmount = findViewById(R.id.discountAmount);
        kpgRemarks = findViewById(R.id.kpgRemarks);

        studentNameTV.setText(name);
        studentClass.setText(grade);
        studentSection.setText(section);

        // An empty roll number, or the literal text "null", is shown as "-".
        if (!rollNo.equalsIgnoreCase("") && !rollNo.equalsIgnoreCase("null")) {
            studentRollNo.setText(rollNo);
        } else {
            studentRollNo.setText("-");
        }


        // The amount panels are used only in billing mode "1"; other modes hide them below.
        if (clientUseOurBilling.equalsIgnoreCase("1")) {

            // The discount note is shown from the start when there is a positive discount.
            if (Double.parseDouble(discount) > 0) {
                discountAmount.setText("Discount of Rs." + discount + " (Applies on full payment)");
                discountAmount.setVisibility(View.VISIBLE);
            } else {
                discountAmount.setVisibility(View.GONE);
            }

            // Four cases pick the suggested total. For example, with due 5000, fine 200 and
            // discount 300, the first case gives 4900; with only discount 300, the second gives
            // 4700; with only a fine, or neither, dueAmountWithFine is used as received.
            if (Double.parseDouble(dueAmount) > 0) {

                if(Double.parseDouble(fine) > 0 && Double.parseDouble(discount) > 0){
                    // The int cast truncates the fraction, so 4900.75 becomes 4900 in both the
                    // label and the input.
                    int totalAmount = (int) (Double.parseDouble(fine) - Double.parseDouble(discount) + Double.parseDouble(dueAmount));
                    totalAmountToPay = "" + totalAmount;

                    amountToPay.setText("Rs. " + formatAmount("" + totalAmount));
                    payingAmountInput.setText("" + totalAmount);

                }
                else if(Double.parseDouble(discount) > 0){
                    int totalAmount = (int) (Double.parseDouble(dueAmount) - Double.parseDouble(discount));
                    totalAmountToPay = "" + totalAmount;

                    amountToPay.setText("Rs. " + formatAmount("" + totalAmount));
                    payingAmountInput.setText("" + totalAmount);

                } else if (Double.parseDouble(fine) > 0) {
                    // With a fine and no discount, the total is not recomputed; the server's
                    // dueAmountWithFine is used verbatim.
                    totalAmountToPay = dueAmountWithFine;

                    amountToPay.setText("Rs. " + formatAmount("" + dueAmountWithFine));
                    payingAmountInput.setText(dueAmountWithFine);
                } else {
                    // With neither fine nor discount, the total is still taken from
                    // dueAmountWithFine, not from dueAmount.
                    totalAmountToPay = dueAmountWithFine;

                    amountToPay.setText("Rs. " + formatAmount("" + dueAmountWithFine));
                    payingAmountInput.setText(dueAmountWithFine);
                }


                // The input is prefilled with the total, so Continue can start enabled.
                paymentContinueBtn.setEnabled(true);
                paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.blue_button_background));

                advanceAmountView.setVisibility(View.GONE);
            } else {
                // Zero or a negative due amount: nothing is prefilled and Continue stays disabled
                // until the user types. The "0.0" total also keeps the watcher's discount hint
                // hidden.
                totalAmountToPay = "0.0";

                amountToPay.setText("0.0");
                payingAmountInput.setHint("0.0");

                // The advance is shown as a positive figure. For example, due -1500 gives
                // "1500.0", which formatAmount shows as "1,500.00".
                String amountInString = String.valueOf(Math.abs(Double.parseDouble(dueAmount)));
                advanceAmount.setText("Rs. " + formatAmount(amountInString));

                advanceAmountView.setVisibility(View.VISIBLE);

                paymentContinueBtn.setEnabled(false);
                paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
            }

            // The account panel shows in both branches of mode "1".
            accountAmountView.setVisibility(View.VISIBLE);

        } else {
            accountAmountView.setVisibility(View.GONE);
            advanceAmountView.setVisibility(View.GONE);
        }


        // Runs after each edit. It toggles Continue, adjusts the input length limit, and shows or
        // hides the discount note.
        payingAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text enables Continue, even text that is not a number; the
                // Continue handler is where the amount is validated.
                if (s.toString().isEmpty()) {
                    paymentContinueBtn.setEnabled(false);
                    paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
                } else {
                    paymentContinueBtn.setEnabled(true);
                    paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                }

                if (!s.toString().isEmpty()) {
                    // The length limit is 10 when a decimal point appears at index 8 or less, and
                    // 7 otherwise. For example, "12345.67" has its point at index 5, so up to 10
                    // characters are allowed. With 7 digits and no point, the limit already blocks
                    // a further digit or a point. setFilters replaces all filters, and the new
                    // limit applies to the next edit.
                    if (s.toString().contains(".")) {
                        int digitsBeforeDecimal = s.toString().indexOf(".");
                        if (digitsBeforeDecimal <= 8) {
                            payingAmountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        }
                        else {
                            payingAmountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                        }

                    } else {
                        payingAmountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    }

                    // the discount applies only when the full due amount is paid
                    double totalAmount = Double.parseDouble(totalAmountToPay);

                    // The discount hint appears only when the typed amount reaches or exceeds the
                    // computed total. It needs billing mode "1" and a non-zero total; the "0.0"
                    // set for advances keeps it hidden, as does a lone "." that is no number yet.
                    if (!s.toString().equals(".") && totalAmount <= Double.parseDouble(s.toString()) && clientUseOurBilling.equalsIgnoreCase("1") && totalAmount != 0) {
                        // For example, with a total of 4700, typing 4700 or 5000 shows the note,
                        // while 4699 hides it.
                        discountAmount.setText("Discount of Rs." + discount + " (Applies on full payment)");
                        discountAmount.setVisibility(View.VISIBLE);
                    } else {
                        discountAmount.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping the input clears it, so the watcher sees empty text and disables Continue; the
        // discount note is hidden at once.
        payingAmountInput.setOnClickListener(view -> {
            payingAmountInput.getText().clear();
            discountAmount.setVisibility(View.GONE);
        });

        // The parsed value is used only as a check: each checkout method and the reference request
        // read the input again. Remarks are stored before the sheet opens so that every config and
        // the sign-up bundle include them.
        paymentContinueBtn.setOnClickListener(view -> {

            try {
                // throws on an invalid amount
                double amount = Double.parseDouble(payingAmountInput.getText().toString());

                // put remarks here
                additionalInfoToMelderelServer.put("merchant_remarks", kpgRemarks.getText().toString());

                showPayWithMelderelDialog();

            } catch (Exception e) {
                // Any exception from the parse or the steps after it ends here with a warning
                // toast, and the sheet is not shown.
                e.printStackTrace();
                Utilities.CustomToast.show("Please enter valid amount!!", Utilities.CustomToast.WARNING);
            }

        });
    }


    /**
     * Bottom sheet listing the payment options. The wallet option opens the checkout directly, the
     * bank options first fetch a merchant reference, and sign-up opens MelderelActivity.
     */
    private void showPayWithMelderelDialog() {
        // A new sheet is built on each Continue tap. The option handlers below start their own
        // flows and never dismiss it.
        BottomSheetDialog payWithMelderelDialog = new BottomSheetDialog(AccountDetailedView.this);

        View dialogView = LayoutInflater.from(AccountDetailedView.this).inflate(R.layout.payment_options, null);
        payWithMelderelDialog.setContentView(dialogView);
        LinearLayout llContainer = dialogView.findViewById(R.id.llContainer);

        View payMelderel = dialogView.findViewById(R.id.payMelderel);
        payMelderel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallet option skips the reference request, so the map holds
                // "merchant_reference_id" only if an earlier bank attempt stored one.
                payMelderel();
            }
        });

        View kbMobileBanking = dialogView.findViewById(R.id.kbMobileBanking);
        kbMobileBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type string must match a case in
                // processSdkPaymentAfterGettingReferenceNumber, or no checkout opens after the
                // reference arrives.
                callVedaServerBeforeInitiatePaymentForReferenceNumber("M-Banking");
            }
        });

        View kbEBanking = dialogView.findViewById(R.id.kbEBanking);
        kbEBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callVedaServerBeforeInitiatePaymentForReferenceNumber("E-Banking");
            }
        });

        View kbCIPS = dialogView.findViewById(R.id.kbCIPS);
        kbCIPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callVedaServerBeforeInitiatePaymentForReferenceNumber("CIPS");
            }
        });

        View kbSCT = dialogView.findViewById(R.id.kbSCT);
        kbSCT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callVedaServerBeforeInitiatePaymentForReferenceNumber("SCT");
            }
        });

        View signUpMelderel = dialogView.findViewById(R.id.signUpMelderel);
        signUpMelderel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sign-up passes the identifiers, keys and current extra-data map to
                // MelderelActivity. No result is expected back.
                Intent intent = new Intent(AccountDetailedView.this, MelderelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appId", appId);
                bundle.putString("publicKey", publicKey);
                bundle.putString("appUserId", appUserId);
                bundle.putString("grade", grade);
                bundle.putString("section", section);
                bundle.putString("gateway", gateway);
                bundle.putString("merchantKey", merchantKey);
                bundle.putString("signup_key", signup_key);
                bundle.putSerializable("hashMap", additionalInfoToMelderelServer);

                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        ((View) dialogView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        payWithMelderelDialog.show();
    }

    /**
     * Maps a payment type string to its checkout method. A string with no matching case does
     * nothing.
     */
    private void processSdkPaymentAfterGettingReferenceNumber(String type) {

        switch (type) {
            case "Melderel":
                payMelderel();
                break;
            case "M-Banking":
                setCustomMBankingUi();
                break;
            case "E-Banking":
                setCustomEBankingUi();
                break;
            case "CIPS":
                setCustomCIPSUi();
                break;
            case "SCT":
                setCustomSCTUi();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up navigation closes the screen without calling setResult, so the caller gets the
        // default RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One of five near-identical checkout builders. They differ only in the product label and the
     * single allowed payment preference. Each success posts the SDK's token and amount to the
     * school server.
     */
    private void setCustomMBankingUi() {
        // Rupees are converted to the smallest unit by multiplying by 100 and rounding. For
        // example, 1250.5 becomes 125050, and 1.15 becomes 115.
        long transactionAmount = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        Config config = new Config.Builder(merchantKey, "Product ID", "M Banking", transactionAmount, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {

                Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();

                // The amount comes from the SDK response, not from the input. String.valueOf turns
                // a missing entry into the text "null", and the token is cast directly to String.
                String amount = String.valueOf(data.get("amount"));
                String melderelToken = (String) data.get("token");

                postSuccessfulPaymentV2(prepareDataToSendToServer(melderelToken, amount));
            }

            @Override
            public void onError(@NonNull String s, @NonNull Map<String, String> map) {
            }
        })
                .paymentPreferences(new ArrayList<PaymentPreference>() {{
                    // A double-brace list with a single entry, so the checkout offers only mobile
                    // banking.
                    add(PaymentPreference.MOBILE_BANKING);
                }})
                .additionalData(additionalInfoToMelderelServer)
                .build();

        // show only opens the checkout UI; the outcome arrives later through the listener above.
        MelderelCheckOut melderelCheckOut = new MelderelCheckOut(this, config);
        melderelCheckOut.show();
    }

    /**
     * Same flow as the mobile-banking builder, limited to e-banking.
     */
    private void setCustomEBankingUi() {
        long transactionAmount = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        Config config = new Config.Builder(merchantKey, "Product ID", "E Banking", transactionAmount, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {

                Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();

                String amount = String.valueOf(data.get("amount"));
                String melderelToken = (String) data.get("token");

                postSuccessfulPaymentV2(prepareDataToSendToServer(melderelToken, amount));
            }

            @Override
            public void onError(@NonNull String s, @NonNull Map<String, String> map) {
            }
        })
                .paymentPreferences(new ArrayList<PaymentPreference>() {{
                    add(PaymentPreference.EBANKING);
                }})
                .additionalData(additionalInfoToMelderelServer)
                .build();

        MelderelCheckOut melderelCheckOut = new MelderelCheckOut(this, config);
        melderelCheckOut.show();
    }

    /**
     * Same flow, limited to Connect IPS.
     */
    private void setCustomCIPSUi() {
        long transactionAmount = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        Config config = new Config.Builder(merchantKey, "Product ID", "Connect IPS", transactionAmount, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {
                Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();

                String amount = String.valueOf(data.get("amount"));
                String melderelToken = (String) data.get("token");

                postSuccessfulPaymentV2(prepareDataToSendToServer(melderelToken, amount));
            }

            @Override
            public void onError(@NonNull String s, @NonNull Map<String, String> map) {
            }
        })
                .paymentPreferences(new ArrayList<PaymentPreference>() {{
                    add(PaymentPreference.CONNECT_IPS);
                }})
                .additionalData(additionalInfoToMelderelServer)
                .build();

        MelderelCheckOut melderelCheckOut = new MelderelCheckOut(this, config);
        melderelCheckOut.show();
    }

    /**
     * Same flow, limited to the SCT preference.
     */
    private void setCustomSCTUi() {
        long transactionAmount = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        Config config = new Config.Builder(merchantKey, "Product ID", "SCT", transactionAmount, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {
                Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();

                String amount = String.valueOf(data.get("amount"));
                String melderelToken = (String) data.get("token");

                postSuccessfulPaymentV2(prepareDataToSendToServer(melderelToken, amount));
            }

            @Override
            public void onError(@NonNull String s, @NonNull Map<String, String> map) {
            }
        })
                .paymentPreferences(new ArrayList<PaymentPreference>() {{
                    add(PaymentPreference.SCT);
                }})
                .additionalData(additionalInfoToMelderelServer)
                .build();

        MelderelCheckOut melderelCheckOut = new MelderelCheckOut(this, config);
        melderelCheckOut.show();
    }

    /**
     * Wallet checkout, opened straight from the sheet. It converts the amount the same way as the
     * other builders: for example, 1250.5 becomes 125050.
     */
    private void payMelderel() {
        long transactionAmount = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        Config config = new Config.Builder(merchantKey, "Product ID", "Melderel", transactionAmount, new OnCheckOutListener() {
            @Override
            public void onSuccess(@NonNull Map<String, Object> data) {
                Toast.makeText(AccountDetailedView.this, "Success", Toast.LENGTH_SHORT).show();
                // Logs the whole SDK response map before the token and amount are extracted.
                Log.d("Melderel", "Payment response : " + data);

                String amount = String.valueOf(data.get("amount"));
                String melderelToken = (String) data.get("token");

                postSuccessfulPaymentV2(prepareDataToSendToServer(melderelToken, amount));
            }

            @Override
            public void onError(@NonNull String s, @NonNull Map<String, String> map) {
            }
        })
                .paymentPreferences(new ArrayList<PaymentPreference>() {{
                    add(PaymentPreference.MELDEREL);
                }})
                .additionalData(additionalInfoToMelderelServer)
                .build();

        MelderelCheckOut melderelCheckOut = new MelderelCheckOut(this, config);
        melderelCheckOut.show();
    }


    /**
     * Formats with a US-locale DecimalFormat. Java uses only the last grouping interval, so groups
     * are always three digits: 123456 becomes "123,456". At most two decimals are kept, with
     * half-even rounding, and requiredDecimalValue pads the result. For example, 1250.5 gives
     * "1,250.5" and then "1,250.50", and 1500 gives "1,500.00".
     */
    public static String formatAmount(String amount) {
        String updatedAmount = "";
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("##,##,###.##");
        updatedAmount = decimalFormat.format(Double.parseDouble(amount));
        updatedAmount += requiredDecimalValue(updatedAmount);
        return updatedAmount;
    }

    /**
     * Finds what to append to a formatted amount: "0" when it has one decimal digit, nothing when
     * it has two, and ".00" when it has no decimal point.
     */
    public static String requiredDecimalValue(String amount) {
        String decimal;

        if (amount.contains(".")) {
            String[] amountSplit = amount.split("\\.");
            decimal = amountSplit[1];
            if (decimal.length() == 1) {
                return "0";
            } else {
                return "";
            }
        }
        return ".00";
    }

    /**
     * Builds the token and amount body for postSuccessfulPayment. If put throws, the stack trace
     * is printed and the object is returned with the fields added before the exception.
     */
    private JSONObject prepareDataToSendToServer(String melderelToken, String amount){

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", melderelToken);
            jsonObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Reports a completed checkout to the school server, and only with a connection. On a "true"
     * status, it finishes the screen with RESULT_OK. Otherwise, a server message or a warning is
     * shown and the screen stays open.
     */
    private void postSuccessfulPaymentV2(JSONObject jsonBody){
        Utilities utilities = new Utilities(AccountDetailedView.this);

        if (utilities.hasInternetConnection()) {
            ProgressDialog pd = ProgressDialog.show(AccountDetailedView.this, "", "Loading. Please wait...", true);
            pd.show();

            // The last argument is the outstanding due from the Intent, not what was paid: a due
            // of -1500 sends "0". The paid amount travels in jsonBody.
            String amount = "0";
            if (Double.parseDouble(dueAmount) > 0) {
                amount = dueAmount;
            }


            // Arguments are positional, so their order must match the parameters of
            // postMelderelPaymentSuccess in RetrofitApiService.
            ApiClient.getClient()
                    .create(RetrofitApiService.class)
                    .postMelderelPaymentSuccess(
                            publicKey,
                            "https://www.school-portal.example/school/userControlJson/postSuccessfulPayment",
                            appId,
                            appUserId,
                            gateway,
                            grade, // grade
                            section, // section
                            jsonBody,
                            canTakePayment,
                            name,
                            studentId,
                            rollNo,
                            "",
                            amount
                    ).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                    // Dismissed first, so the progress dialog closes on every path below.
                    pd.dismiss();

                    try {
                        // The body is re-serialised through Gson so it can be read as a
                        // JSONObject. A null body becomes "null", which JSONObject rejects, so
                        // that case ends in the catch, which warns that the payment is unconfirmed.
                        final JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        // From here, a missing "status" or "message" throws JSONException and
                        // leads to the warning in the catch.
                        Log.d("Melderel", "Payment response : " + jsonObject.toString());

                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        // getString coerces a JSON boolean, so both true and "true" in the
                        // response pass this check.
                        if(status.equals("true")){
                            Utilities.CustomToast.show(message, Utilities.CustomToast.SUCCESS);

                            // A confirmed payment closes the screen with RESULT_OK.
                            navigateOnPaymentSuccess();

                        }else{
                            Utilities.CustomToast.show(message, Utilities.CustomToast.WARNING);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.CustomToast.show("Payment could not be confirmed. Please contact school administration.", Utilities.CustomToast.WARNING);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    // On a transport failure, the dialog closes, the network error toast is shown,
                    // and the screen stays open.
                    pd.dismiss();

                    Utilities.CustomToast.networkErrorToast();
                }
            });
        } else {
            Utilities.CustomToast.networkErrorToast();
        }
    }

    /**
     * Returns RESULT_OK with an empty Intent; the caller receives no payment details.
     */
    private void navigateOnPaymentSuccess(){
        setResult( RESULT_OK, new Intent());
        finish();
    }


    /**
     * Asks the server for a merchant reference before any bank-based checkout starts. The wallet
     * option skips this step and calls payMelderel directly.
     */
    private void callVedaServerBeforeInitiatePaymentForReferenceNumber(String selectedPaymentType) {
        // Without a connection, only the network error toast is shown and no checkout opens.
        Utilities utilities = new Utilities(AccountDetailedView.this);

        if (utilities.hasInternetConnection()) {
            ProgressDialog pd = ProgressDialog.show(AccountDetailedView.this, "", "Loading. Please wait...", true);
            pd.show();

            // Sent as String.valueOf of the double, so an input of "1250" goes to the server as
            // "1250.0".
            double amount = Double.parseDouble(payingAmountInput.getText().toString());

            ApiClient.getClient()
                    .create(RetrofitApiService.class)
                    .initiateEPayment(
                            publicKey,
                            "https://www.school-portal.example/school/userControlJson/initiateEPayment",
                            appId,
                            appUserId,
                            grade, // grade
                            section, // section
                            String.valueOf(amount),
                            gateway
                    ).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                    pd.dismiss();

                    try {
                        final JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        // A missing "status" throws and ends in the catch warning; no checkout
                        // starts.
                        String status = jsonObject.getString("status");

                        if(status.equals("true")){
                            // The reference is stored and added to the checkout's additional data
                            // before the checkout opens, so it is set whenever the SDK flow begins.
                            merchantReferenceId = jsonObject.getString("merchant_reference_id");
                            // A later reference overwrites the earlier one under the same key.
                            additionalInfoToMelderelServer.put("merchant_reference_id", merchantReferenceId);

                            // The checkout opens before the reference toast is shown.
                            processSdkPaymentAfterGettingReferenceNumber(selectedPaymentType);

                            Utilities.CustomToast.show(merchantReferenceId, Utilities.CustomToast.SUCCESS);
                        } else {
                            // "message" is read only on failure, and if it is missing the catch
                            // shows its own warning instead.
                            String message = jsonObject.getString("message");
                            Utilities.CustomToast.show(message, Utilities.CustomToast.WARNING);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.CustomToast.show("Payment could not be started. Please try again.", Utilities.CustomToast.WARNING);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    pd.dismiss();

                    Utilities.CustomToast.networkErrorToast();
                }
            });
        } else {
            Utilities.CustomToast.networkErrorToast();
        }
    }

    /**
     * This method has no statements; every listener is attached in initializeViews.
     */
    private void initializeListeners() {

    }

}
