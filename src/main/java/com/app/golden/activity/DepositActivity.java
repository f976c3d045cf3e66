/*
 * Runs the deposit screen: the user enters an amount and mobile number, picks one of four payment
 * methods (net banking, UPI, wallet, debit card) and submits, after which a form returned by the
 * server is opened in WebviewActivity. onCreate binds the views, builds the card-number patterns
 * and the month and year spinners, and requests the payment modes. onApiResponsePaymentMode puts
 * the bank and wallet names from that response into two spinners. Tab clicks go to
 * setSelectPayment, which sets mCurrentPaymentType and shows one method's input container.
 * onMakePayment picks a validator from whichever container is visible, and each validator ends in
 * submitDeposit. submitDeposit relies on each spinner list and its PaymentMode list sharing one
 * order, offset by one placeholder row.
 */
package com.app.golden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.golden.R;
import com.app.golden.model.PaymentMode;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.ApiManager;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.AppUtils;
import com.app.golden.utils.MessageUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Validation reads values straight from the views at submit time, so the fields below hold only
 * view references, list data and the selected method code.
 */
public class DepositActivity extends AppCompatActivity {

    /**
     * Code of the selected method, one of "NB", "UP", "WL" or "DC", written only by
     * setSelectPayment. It starts as "WL" to agree with onCreate, which shows the wallet container
     * first. submitDeposit sends it as the type part and branches on it to derive the mop code.
     */
    private String mCurrentPaymentType = "WL";

    /**
     * mBankll, mUpiIdLl, mWalletLl and mDebitCardLl are the input groups whose visibility
     * onMakePayment reads to choose a validator; the tiles from mPaytmLl to mOlaLl are tap targets
     * that setWalletSelection highlights.
     */
    private LinearLayout mBankll, mWalletLl, mNbPaymentLl, mUpiPaymentLl, mUpiIdLl, mWalletPaymentLl, mDebitCardLl, mPaytmLl, mPhonepeLl, mFreechargeLl, mMobikwickLl, mJioLl, mOlaLl;
    private Spinner mBankSp, mWalletSp, mMonthSp, mYearSp;
    /**
     * Names shown in the bank spinner. After a successful fetch, index 0 is the "Select Bank"
     * placeholder and index k+1 is the name of paymentModesBankList entry k.
     */
    private ArrayList<String> bankList = new ArrayList<>();
    /**
     * Names shown in the wallet spinner, with the same layout: the "Select Wallet" placeholder at
     * index 0 and paymentModesWalletList entry k at index k+1.
     */
    private ArrayList<String> walletList = new ArrayList<>();
    private ArrayList<PaymentMode> paymentModesList = new ArrayList<>();
    /**
     * Server entries of type NB in response order, parallel to bankList without its placeholder;
     * submitDeposit reads the mop code from here using the spinner index minus one.
     */
    private ArrayList<PaymentMode> paymentModesBankList = new ArrayList<>();
    /**
     * Server entries of type WL in response order, parallel to walletList without its placeholder
     * and indexed the same way as the bank pair.
     */
    private ArrayList<PaymentMode> paymentModesWalletList = new ArrayList<>();
    private ArrayAdapter<String> bankAdapter, walletAdapter, monthAdapter, yearAdapter;
    /**
     * Index 0 is a placeholder, so each month's position equals its month number (Jan is 1, Dec is
     * 12); submitDeposit sends that position padded to two digits.
     */
    private String[] mMonthList = {"Select Month", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Filled in onCreate with a placeholder plus the current year and the 20 years after it, 22
     * entries in all.
     */
    private ArrayList<String> mYearList = new ArrayList<>();
    /**
     * Card-number regexes, kept in the order onCreate adds them. submitDeposit looks them up by
     * index, so reordering the adds changes which mop code a card gets.
     */
    private ArrayList<String> listOfPattern = new ArrayList<>();
    private EditText mAmountEt, mMobileNumberEt, mUpiIdEt, mCardNumberEt, mCvvEt;
    private ImageView mSbiIv, mIcicBankIv, mKotakIv;
    private TextView mNetBankingTv, mUpiTv, mWalletTv, mDebitTv, mPaytmTv;

    /**
     * The activity itself, used for drawable, color, dialog and message calls, including those
     * made from the anonymous listeners and callbacks.
     */
    private Context context;

    /**
     * Binds the views and click handlers, then creates the adapters before starting the
     * payment-mode request, so the response callback always has adapters to notify.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        // Lays the content out behind the status bar, with stable insets so the content does not
        // shift when the system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context = DepositActivity.this;

        (findViewById(R.id.back_ll)).setOnClickListener(click);

        mBankSp = findViewById(R.id.bank_sp);

        mNetBankingTv = findViewById(R.id.net_banking_tv);
        mNetBankingTv.setOnClickListener(click);
        mUpiTv = findViewById(R.id.upi_tv);
        mUpiTv.setOnClickListener(click);
        mWalletTv = findViewById(R.id.wallet_tv);
        mWalletTv.setOnClickListener(click);
        mDebitTv = findViewById(R.id.debit_card_tv);
        mDebitTv.setOnClickListener(click);
        mAmountEt = findViewById(R.id.amount_et);
        mMobileNumberEt = findViewById(R.id.mobile_number_et);
        (findViewById(R.id.make_payment_btn)).setOnClickListener(click);

        mSbiIv = findViewById(R.id.sbi_iv);
        mSbiIv.setOnClickListener(click);

        mIcicBankIv = findViewById(R.id.icic_bank_iv);
        mIcicBankIv.setOnClickListener(click);

        mKotakIv = findViewById(R.id.kotak_iv);
        mKotakIv.setOnClickListener(click);

        mWalletLl = findViewById(R.id.wallet_ll);
        // Wallet is the first method shown: its container is visible and the others are hidden,
        // matching the default mCurrentPaymentType of "WL".
        mWalletLl.setVisibility(View.VISIBLE);

        mBankll = findViewById(R.id.bank_ll);
        mBankll.setVisibility(View.GONE);

        mWalletSp = findViewById(R.id.wallet_sp);

        mUpiIdLl = findViewById(R.id.upi_id_ll);
        mUpiIdLl.setVisibility(View.GONE);
        mUpiIdEt = findViewById(R.id.upi_id_et);

        mDebitCardLl = findViewById(R.id.debit_card_ll);
        mDebitCardLl.setVisibility(View.GONE);

        mMonthSp = findViewById(R.id.month_sp);
        mYearSp = findViewById(R.id.year_sp);
        mCardNumberEt = findViewById(R.id.card_number_et);
        mCvvEt = findViewById(R.id.cvv_et);

        mNbPaymentLl = findViewById(R.id.nb_ll);
        mUpiPaymentLl = findViewById(R.id.upi_payment_ll);
        mWalletPaymentLl = findViewById(R.id.wallet_payment_ll);

        mPaytmLl = findViewById(R.id.paytm_ll);
        mPaytmLl.setOnClickListener(click);
        mPhonepeLl = findViewById(R.id.phonepe_ll);
        mPhonepeLl.setOnClickListener(click);
        mFreechargeLl = findViewById(R.id.freecharge_ll);
        mFreechargeLl.setOnClickListener(click);
        mMobikwickLl = findViewById(R.id.mobilwick_ll);
        mMobikwickLl.setOnClickListener(click);
        mJioLl = findViewById(R.id.jio_ll);
        mJioLl.setOnClickListener(click);
        mOlaLl = findViewById(R.id.ola_ll);
        mOlaLl.setOnClickListener(click);

        mPaytmTv = findViewById(R.id.paytm_tv);

        // The patterns are tested with String.matches, which needs the whole card number to fit
        // the pattern, not just a prefix.
        listOfPattern = new ArrayList<>();

        // Visa
        String ptVisa = "^4[0-9]{6,}$";
        // Needs a 4 followed by at least six digits, so the shortest match has 7 characters.
        listOfPattern.add(ptVisa);
        // Mastercard
        String ptMasterCard = "^5[1-5][0-9]{5,}$";
        listOfPattern.add(ptMasterCard);
        // RuPay
        String ptRuPay = "^6(?!011)(?:0[0-9]{14}|52[12][0-9]{12})$";
        // After the leading 6, the lookahead rules out 6011. The rest is either 0 plus 14 digits
        // or 52, then 1 or 2, plus 12 digits; both branches give 16 digits in total.
        listOfPattern.add(ptRuPay);
        // Maestro
        String ptMaestro = "^(5[06-8]|6\\d)\\d{14}(\\d{2,3})?$";
        // Matches 5 followed by 0 or 6 to 8, or 6 followed by any digit, then 14 digits and
        // optionally 2 or 3 more, giving 16, 18 or 19 digits. A 16-digit number starting 60 also
        // fits the pattern above; submitDeposit tests that one first, so such a number gets the
        // earlier code.
        listOfPattern.add(ptMaestro);
        // Amex
        String ptAmex = "^3[47][0-9]{5,}$";
        listOfPattern.add(ptAmex);
        // Diners Club
        String ptDC = "^3(?:0[0-5]|[68][0-9])[0-9]{4,}$";
        listOfPattern.add(ptDC);
        // Discover
        String ptD = "^6(?:011|5[0-9]{2})[0-9]{3,}$";
        listOfPattern.add(ptD);
        // JCB
        String ptJCB = "^(?:2131|1800|35[0-9]{3})[0-9]{3,}$";
        listOfPattern.add(ptJCB);

        // The adapters wrap the live lists, so the payment-mode callback can change bankList and
        // walletList and then only notify. The bank and wallet spinners stay empty until that
        // callback succeeds.
        bankAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, bankList);
        mBankSp.setAdapter(bankAdapter);
        mBankSp.setOnItemSelectedListener(bank_listener);

        walletAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, walletList);
        mWalletSp.setAdapter(walletAdapter);
        mWalletSp.setOnItemSelectedListener(wallet_listener);

        mYearList.add("Select Year");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // i runs from 0 to 20 inclusive, so with current year Y the entries after the placeholder
        // are Y through Y+20.
        for (int i = 0; i <= 20; i++) {
            mYearList.add(String.valueOf(year + i));
        }

        monthAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, mMonthList);
        mMonthSp.setAdapter(monthAdapter);
        mMonthSp.setOnItemSelectedListener(month_listener);

        yearAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, mYearList);
        mYearSp.setAdapter(yearAdapter);
        mYearSp.setOnItemSelectedListener(year_listener);

        // Payment modes are fetched only when a connection is available. Otherwise a no-internet
        // message shows and the bank and wallet spinners stay empty, which the net-banking and
        // wallet validators catch with their null-selection checks.
        if (AppUtils.isInternetAvailable(context)) {
            ApiCall apiCall = new ApiCall(context);
            apiCall.getPaymentModeList(onApiResponsePaymentMode);
        } else {
            MessageUtils.showNoInternetAvailable(context);
        }

    }

    /**
     * Marks one wallet tile as chosen and moves the wallet spinner to the wallet with the same
     * name.
     */
    private void setWalletSelection(String mType) {
        // The spinner follows the server wallet name that equals the key ignoring case, as the
        // highlight below does; with no such name it keeps its selection.
        int index = -1;
        // The loop does not stop at the first match, so if two server names equal the key ignoring
        // case, the later one wins.
        for (int i = 0; i < walletList.size(); i++) {
            if (walletList.get(i).equalsIgnoreCase(mType)) {
                index = i;
            }
        }
        if (index >= 0) {
            mWalletSp.setSelection(index);
        }
        // Each branch gives the chosen tile the yellow border and resets the other five to white,
        // so one tile is highlighted. A key matching no branch leaves all six backgrounds as they
        // were.
        if (mType.equalsIgnoreCase("paytm")) {
            mPaytmLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_yellow));
            mPhonepeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mFreechargeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mMobikwickLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mJioLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mOlaLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        } else if (mType.equalsIgnoreCase("PHONEPE")) {
            mPaytmLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mPhonepeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_yellow));
            mFreechargeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mMobikwickLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mJioLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mOlaLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        } else if (mType.equalsIgnoreCase("freecharge")) {
            mPaytmLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mPhonepeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mFreechargeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_yellow));
            mMobikwickLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mJioLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mOlaLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        } else if (mType.equalsIgnoreCase("mobikwik")) {
            mPaytmLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mPhonepeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mFreechargeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mMobikwickLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_yellow));
            mJioLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mOlaLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        } else if (mType.equalsIgnoreCase("jio money")) {
            mPaytmLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mPhonepeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mFreechargeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mMobikwickLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mJioLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_yellow));
            mOlaLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        } else if (mType.equalsIgnoreCase("ola money")) {
            mPaytmLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mPhonepeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mFreechargeLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mMobikwickLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mJioLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            mOlaLl.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_yellow));
        }
    }

    /**
     * One listener is shared by every clickable view set up in onCreate and dispatches on the view
     * id; an id not listed does nothing.
     */
    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_ll:
                    finish();
                    break;

                case R.id.net_banking_tv:
                    setSelectPayment("NB");
                    break;

                case R.id.upi_tv:
                    setSelectPayment("upi");
                    break;

                case R.id.wallet_tv:
                    setSelectPayment("wallet");
                    break;

                case R.id.debit_card_tv:
                    setSelectPayment("debit");
                    break;

                // Submission goes through onMakePayment, which chooses the method from container
                // visibility, not from mCurrentPaymentType.
                case R.id.make_payment_btn:
                    onMakePayment();
                    break;

                case R.id.sbi_iv:
                    setSelectedBank("sbi");
                    break;

                case R.id.icic_bank_iv:
                    setSelectedBank("icic");
                    break;

                case R.id.kotak_iv:
                    setSelectedBank("kotak");
                    break;

                // The keys are uppercase; setWalletSelection compares them ignoring case against
                // both the spinner names and its highlight branches.
                case R.id.paytm_ll:
                    setWalletSelection("PAYTM");
                    break;

                case R.id.phonepe_ll:
                    setWalletSelection("PHONEPE");
                    break;

                case R.id.freecharge_ll:
                    setWalletSelection("FREECHARGE");
                    break;

                case R.id.mobilwick_ll:
                    setWalletSelection("MOBIKWIK");
                    break;

                case R.id.jio_ll:
                    setWalletSelection("JIO MONEY");
                    break;

                case R.id.ola_ll:
                    setWalletSelection("OLA MONEY");
                    break;

            }
        }
    };

    /**
     * After onCreate or any setSelectPayment call, exactly one of these four containers is
     * visible, so exactly one validator runs.
     */
    private void onMakePayment() {
        if (mBankll.getVisibility() == View.VISIBLE) {
            onNetBankPayment();
        } else if (mUpiIdLl.getVisibility() == View.VISIBLE) {
            onUpiPayment();
        } else if (mWalletLl.getVisibility() == View.VISIBLE) {
            onWalletPayment();
        } else if (mDebitCardLl.getVisibility() == View.VISIBLE) {
            onDebitCardPayment();
        }
    }

    /**
     * Runs the checks in order and shows only the first failure. The amount must parse to a value
     * from 100 to 500000 inclusive: 99.99 fails, 100 and 500000 pass, and 500000.5 fails.
     */
    private void onNetBankPayment() {
        if (mAmountEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) < 100) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_greater_than_100));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) > 500000) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_less_than_5lakh));
        } else if (mMobileNumberEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
        } else if (mBankSp.getSelectedItem() == null || mBankSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_bank))) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_bank));
        } else {
            submitDeposit();
        }
    }

    /**
     * Checks the amount only against the 500000 upper bound, then requires a mobile number and a
     * UPI id in the format below.
     */
    private void onUpiPayment() {
        if (mAmountEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) > 500000) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_less_than_5lakh));
        } else if (mMobileNumberEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
        } else if (mUpiIdEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_upi));
        } else if (!mUpiIdEt.getText().toString().matches("[a-zA-Z0-9\\.\\-]{2,256}\\@[a-zA-Z][a-zA-Z]{2,64}")) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_valid_upi));
        } else {
            submitDeposit();
        }
    }

    /**
     * Uses the same amount bounds and mobile check as net banking, then requires a real wallet
     * row: a null selection or the "Select Wallet" placeholder is rejected.
     */
    private void onWalletPayment() {
        if (mAmountEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) < 100) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_greater_than_100));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) > 500000) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_less_than_5lakh));
        } else if (mMobileNumberEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
        } else if (mWalletSp.getSelectedItem() == null || mWalletSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_wallet))) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_wallet));
        } else {
            submitDeposit();
        }
    }

    /**
     * Checks only that a card number is present and not longer than 16 characters; the brand is
     * worked out later in submitDeposit. The month and year checks need no null test, because
     * those spinners are filled from fixed lists in onCreate.
     */
    private void onDebitCardPayment() {
        if (mAmountEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) < 100) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_greater_than_100));
        } else if (Double.parseDouble(mAmountEt.getText().toString()) > 500000) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_less_than_5lakh));
        } else if (mMobileNumberEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
        } else if (mCardNumberEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_card));
        } else if (mCardNumberEt.getText().length() > 16) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_no_more_than_16));
        } else if (mMonthSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_month))) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_month));
        } else if (mYearSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_year))) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_year));
        } else if (mCvvEt.getText().toString().isEmpty()) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_cvv));
        } else {
            submitDeposit();
        }
    }

    /**
     * Runs after a successful submit, so returning from the web view shows an empty form.
     * Selection 0 is each spinner's placeholder row; for bank and wallet this holds once modes
     * have loaded. The chosen method, the tile highlights and the bank logo padding keep their
     * current state.
     */
    private void onClearData() {
        mAmountEt.getText().clear();
        mMobileNumberEt.getText().clear();
        mBankSp.setSelection(0);
        mUpiIdEt.getText().clear();
        mWalletSp.setSelection(0);
        mCardNumberEt.getText().clear();
        mMonthSp.setSelection(0);
        mYearSp.setSelection(0);
        mCvvEt.getText().clear();
    }

    /**
     * Maps the tab key to the code stored in mCurrentPaymentType ("upi" becomes "UP", "debit"
     * becomes "DC"), styles the four tabs so one is selected, and shows one input container. The
     * nb, upi and wallet payment containers follow the same choice; debit card hides all three. An
     * unknown key changes nothing.
     */
    private void setSelectPayment(String mType) {
        switch (mType) {
            case "NB":
                mCurrentPaymentType = "NB";
                setPamentDrawable(mNetBankingTv, R.drawable.bg_payment_selected);
                setPaymetColor(mNetBankingTv, R.color.yellow);
                setPamentDrawable(mUpiTv, R.drawable.bg_payment_default);
                setPaymetColor(mUpiTv, R.color.gray);
                setPamentDrawable(mWalletTv, R.drawable.bg_payment_default);
                setPaymetColor(mWalletTv, R.color.gray);
                setPamentDrawable(mDebitTv, R.drawable.bg_payment_default);
                setPaymetColor(mDebitTv, R.color.gray);
                mBankll.setVisibility(View.VISIBLE);
                mWalletLl.setVisibility(View.GONE);
                mUpiIdLl.setVisibility(View.GONE);
                mDebitCardLl.setVisibility(View.GONE);
                mNbPaymentLl.setVisibility(View.VISIBLE);
                mUpiPaymentLl.setVisibility(View.GONE);
                mWalletPaymentLl.setVisibility(View.GONE);
                break;

            case "upi":
                mCurrentPaymentType = "UP";
                setPamentDrawable(mNetBankingTv, R.drawable.bg_payment_default);
                setPaymetColor(mNetBankingTv, R.color.gray);
                setPamentDrawable(mUpiTv, R.drawable.bg_payment_selected);
                setPaymetColor(mUpiTv, R.color.yellow);
                setPamentDrawable(mWalletTv, R.drawable.bg_payment_default);
                setPaymetColor(mWalletTv, R.color.gray);
                setPamentDrawable(mDebitTv, R.drawable.bg_payment_default);
                setPaymetColor(mDebitTv, R.color.gray);
                mWalletLl.setVisibility(View.GONE);
                mBankll.setVisibility(View.GONE);
                mUpiIdLl.setVisibility(View.VISIBLE);
                mDebitCardLl.setVisibility(View.GONE);
                mNbPaymentLl.setVisibility(View.GONE);
                mUpiPaymentLl.setVisibility(View.VISIBLE);
                mWalletPaymentLl.setVisibility(View.GONE);
                break;

            case "wallet":
                mCurrentPaymentType = "WL";
                setPamentDrawable(mNetBankingTv, R.drawable.bg_payment_default);
                setPaymetColor(mNetBankingTv, R.color.gray);
                setPamentDrawable(mUpiTv, R.drawable.bg_payment_default);
                setPaymetColor(mUpiTv, R.color.gray);
                setPamentDrawable(mWalletTv, R.drawable.bg_payment_selected);
                setPaymetColor(mWalletTv, R.color.yellow);
                setPamentDrawable(mDebitTv, R.drawable.bg_payment_default);
                setPaymetColor(mDebitTv, R.color.gray);
                mWalletLl.setVisibility(View.VISIBLE);
                mBankll.setVisibility(View.GONE);
                mUpiIdLl.setVisibility(View.GONE);
                mDebitCardLl.setVisibility(View.GONE);
                mNbPaymentLl.setVisibility(View.GONE);
                mUpiPaymentLl.setVisibility(View.GONE);
                mWalletPaymentLl.setVisibility(View.VISIBLE);
                break;

            case "debit":
                mCurrentPaymentType = "DC";
                setPamentDrawable(mNetBankingTv, R.drawable.bg_payment_default);
                setPaymetColor(mNetBankingTv, R.color.gray);
                setPamentDrawable(mUpiTv, R.drawable.bg_payment_default);
                setPaymetColor(mUpiTv, R.color.gray);
                setPamentDrawable(mWalletTv, R.drawable.bg_payment_default);
                setPaymetColor(mWalletTv, R.color.gray);
                setPamentDrawable(mDebitTv, R.drawable.bg_payment_selected);
                setPaymetColor(mDebitTv, R.color.yellow);
                mWalletLl.setVisibility(View.GONE);
                mBankll.setVisibility(View.GONE);
                mUpiIdLl.setVisibility(View.GONE);
                mDebitCardLl.setVisibility(View.VISIBLE);
                mNbPaymentLl.setVisibility(View.GONE);
                mUpiPaymentLl.setVisibility(View.GONE);
                mWalletPaymentLl.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Marks the tapped bank logo with 5 px of padding on every side and clears the other two. It
     * then selects the spinner row whose name equals the given string exactly; indexOf returns -1
     * when the modes have not loaded or the server name differs, and the spinner is then left
     * alone.
     */
    private void setSelectedBank(String mType) {
        switch (mType) {
            case "sbi":
                mSbiIv.setPadding(5, 5, 5, 5);
                mIcicBankIv.setPadding(0, 0, 0, 0);
                mKotakIv.setPadding(0, 0, 0, 0);
                int position = bankList.indexOf("State Bank Of India");
                if (position >= 0) {
                    mBankSp.setSelection(position);
                }
                break;

            case "icic":
                mIcicBankIv.setPadding(5, 5, 5, 5);
                mSbiIv.setPadding(0, 0, 0, 0);
                mKotakIv.setPadding(0, 0, 0, 0);
                int position2 = bankList.indexOf("ICICI Bank");
                if (position2 >= 0) {
                    mBankSp.setSelection(position2);
                }
                break;

            case "kotak":
                mKotakIv.setPadding(5, 5, 5, 5);
                mSbiIv.setPadding(0, 0, 0, 0);
                mIcicBankIv.setPadding(0, 0, 0, 0);
                int position3 = bankList.indexOf("Kotak Mahindra Bank");
                if (position3 >= 0) {
                    mBankSp.setSelection(position3);
                }
                break;
        }
    }

    private void setPamentDrawable(TextView mText, int mDrawable) {
        mText.setBackground(ContextCompat.getDrawable(context, mDrawable));
    }

    /**
     * ContextCompat.getColor is used from API 23 up; older versions use Resources.getColor(int),
     * which resolves the color without a theme.
     */
    private void setPaymetColor(TextView mText, int mColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mText.setTextColor(ContextCompat.getColor(context, mColor));
        } else {
            mText.setTextColor(getResources().getColor(mColor));
        }
    }

    /**
     * Parses the payment-mode response. Only a status of "success" replaces the data, and all five
     * lists are cleared first so a repeated fetch does not duplicate rows.
     */
    private OnApiResponse onApiResponsePaymentMode = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    bankList.clear();
                    walletList.clear();
                    paymentModesList.clear();
                    paymentModesBankList.clear();
                    paymentModesWalletList.clear();

                    // Every entry becomes a PaymentMode. Types "NB" and "WL", in any case, also
                    // feed the bank or wallet pair; other types stay only in paymentModesList.
                    // Each name is added together with its PaymentMode, which keeps each display
                    // list and its model list in the same order.
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PaymentMode paymentMode = new PaymentMode();
                        // getString throws JSONException when a key is missing. That ends the loop
                        // and lands in the catch below, with the lists partly filled and the
                        // adapters not notified.
                        paymentMode.setmId(jsonObject.getString("id"));
                        paymentMode.setmPaymentName(jsonObject.getString("payment_name"));
                        paymentMode.setmPaymentType(jsonObject.getString("payment_type"));
                        paymentMode.setmName(jsonObject.getString("name"));
                        paymentMode.setmMopCode(jsonObject.getString("mop_code"));
                        paymentMode.setmStatus(jsonObject.getString("status"));
                        paymentMode.setmCreatedDate(jsonObject.getString("created_date"));
                        paymentModesList.add(paymentMode);
                        if (paymentMode.getmPaymentType().equalsIgnoreCase("NB")) {
                            // The shown name drops every carriage-return line-feed pair, while the
                            // stored PaymentMode keeps the raw name; wallet names are added
                            // unchanged.
                            bankList.add(paymentMode.getmName().replaceAll("\\r\\n" , ""));
                            paymentModesBankList.add(paymentMode);
                        } else if (paymentMode.getmPaymentType().equalsIgnoreCase("WL")) {
                            walletList.add(paymentMode.getmName());
                            paymentModesWalletList.add(paymentMode);
                        }
                    }

                    // The placeholders are inserted at index 0 after the loop, which shifts every
                    // server name up by one; submitDeposit undoes this offset with position minus
                    // one.
                    bankList.add(0, "Select Bank");
                    walletList.add(0, "Select Wallet");

                    if (!bankList.isEmpty()) {
                        bankAdapter.notifyDataSetChanged();
                    }
                    if (!walletList.isEmpty()) {
                        walletAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed request leaves the lists and spinners unchanged.
        @Override
        public void onFailed(String response) {

        }
    };

    /**
     * Greys the shown text while the placeholder is selected and turns it white otherwise.
     * parent.getChildAt(0) is the view showing the current selection, and item_spinner must give a
     * TextView for the cast to work.
     */
    private AdapterView.OnItemSelectedListener bank_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mBankSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_bank))) {
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Colours the text the same way as the bank listener; this listener and the month and year
     * ones compare against the placeholder ignoring case.
     */
    private AdapterView.OnItemSelectedListener wallet_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mWalletSp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_wallet))) {
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Greys the "Select Month" row and shows real months in white.
     */
    private AdapterView.OnItemSelectedListener month_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mMonthSp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_month))) {
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Greys the "Select Year" row and shows real years in white.
     */
    private AdapterView.OnItemSelectedListener year_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (mYearSp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_year))) {
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Called only after a validator passes. It works out the mop code for the current method and
     * sends every field as a text/plain part; fields that do not apply to the method are sent as
     * empty strings.
     */
    private void submitDeposit() {
        AppUtils.showProgressDialog(context);

        MediaType textType = MediaType.parse("text/plain");
        String mopCode = "";
        if (mCurrentPaymentType.equals("NB")) {
            // Spinner row i matches paymentModesBankList entry i-1 because of the placeholder. For
            // example, the second bank from the server sits at row 2, so position2 is 1. indexOf
            // returns the first equal name, so a duplicate name maps to the earlier entry.
            int position1 = bankList.indexOf(mBankSp.getSelectedItem().toString());
            int position2 = position1 - 1;
            mopCode = paymentModesBankList.get(position2).getmMopCode();
        } else if (mCurrentPaymentType.equals("WL")) {
            int position1 = walletList.indexOf(mWalletSp.getSelectedItem().toString());
            int position2 = position1 - 1;
            mopCode = paymentModesWalletList.get(position2).getmMopCode();
        } else if (mCurrentPaymentType.equals("DC")) {
            // Patterns 0 to 3 are tried in order and the first match sets the code. A number that
            // matches none leaves mopCode empty, and the request is still sent.
            if (mCardNumberEt.getText().toString().matches(listOfPattern.get(0))) {
                mopCode = "VI";
            } else if (mCardNumberEt.getText().toString().matches(listOfPattern.get(1))) {
                mopCode = "MC";
            } else if (mCardNumberEt.getText().toString().matches(listOfPattern.get(2))) {
                mopCode = "RU";
            } else if (mCardNumberEt.getText().toString().matches(listOfPattern.get(3))) {
                mopCode = "MS";
            }
        } else if (mCurrentPaymentType.equals("UP")) {
            // UPI has a fixed code and needs no lookup.
            mopCode = "UP";
        }


        RequestBody mAmount = RequestBody.create(textType, mAmountEt.getText().toString());
        RequestBody mPhone = RequestBody.create(textType, mMobileNumberEt.getText().toString());
        RequestBody mType = RequestBody.create(textType, mCurrentPaymentType);
        // Removes any carriage-return line-feed pair that came with the server's code before
        // sending.
        RequestBody mCodeCard = RequestBody.create(textType, mopCode.replaceAll("\r\n" , ""));
        RequestBody mUpiId = RequestBody.create(textType, mCurrentPaymentType.equals("UP") ? mUpiIdEt.getText().toString() : "");
        // Sends the month position padded to two digits: position 3 becomes "03" and position 11
        // stays "11". It is sent for debit card only; other methods send an empty string.
        RequestBody mMonth = RequestBody.create(textType, mCurrentPaymentType.equals("DC") ? mMonthSp.getSelectedItemPosition() < 10 ? "0" + mMonthSp.getSelectedItemPosition() : String.valueOf(mMonthSp.getSelectedItemPosition()) : "");
        RequestBody mYear = RequestBody.create(textType, mCurrentPaymentType.equals("DC") ? mYearSp.getSelectedItem().toString() : "");
        RequestBody mNumberCard = RequestBody.create(textType, mCurrentPaymentType.equals("DC") ? mCardNumberEt.getText().toString() : "");
        RequestBody mCvvCard = RequestBody.create(textType, mCurrentPaymentType.equals("DC") ? mCvvEt.getText().toString() : "");

        // The request runs asynchronously. On Android, Retrofit delivers onResponse or onFailure
        // on the main thread, which is why the callbacks can touch views and start activities
        // directly.
        Call call = ApiManager.getService().submitDeposit(mAmount, mPhone, mType, mCodeCard, mUpiId, mMonth, mYear, mNumberCard, mCvvCard);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The progress dialog is hidden after the try block in every case, including an
                // empty body or a JSONException, so it does not stay on screen after a response.
                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            // On success, the "form" string from the server is passed to
                            // WebviewActivity as an extra and the form is cleared. A status other
                            // than success shows the server's message instead and keeps the
                            // entered data.
                            Intent intent = new Intent(context, WebviewActivity.class);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            intent.putExtra("form", jsonObject1.getString("form"));
                            startActivity(intent);
                            onClearData();
                        } else {
                            MessageUtils.showFailureMessage(context, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only hides the dialog; the entered data stays so the user can
                // submit again.
                AppUtils.hideProgressDialog();
            }
        });
    }

}
