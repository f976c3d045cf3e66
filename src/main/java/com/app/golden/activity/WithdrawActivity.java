/*
 * Collects a withdrawal request from eight text fields, an account-type spinner with fixed choices
 * and an exchange spinner filled from a server list, then posts them to the server as plain-text
 * request parts. onCreate wires the views, starts the exchange-list request and attaches the
 * listeners. The response handler fills two parallel lists, and submitWithdraw later uses them to
 * turn the chosen exchange name back into an exchange id. The submit button runs onSubmit, which
 * checks the fields in a fixed order and marks the first bad one with a red border; the text
 * watcher and spinner listeners restore white borders on the next edit or selection. A success
 * response closes the screen.
 */
package com.app.golden.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.app.golden.R;
import com.app.golden.model.Exchanges;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.ApiManager;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.AppUtils;
import com.app.golden.utils.MessageUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawActivity extends AppCompatActivity {


    /**
     * Holds the activity itself, and is used wherever a Context is needed, including inside the
     * anonymous listeners and the Retrofit callback.
     */
    private Context context;
    private EditText mUsernameEt, mMobileNumberEt;
    private EditText mEmailEt, mAmountEt;
    private EditText mAccountNumberEt, mAccountHolderEt;
    private EditText mIfscEt,mBankNameEt;
    private Spinner mAccountSp,mExchangeSp;
    /**
     * Fixed labels for the account-type spinner. Index 0 is the placeholder, so onCancel returns
     * to it with setSelection(0).
     */
    private ArrayList<String> accountList = new ArrayList<>();
    /**
     * Parsed exchanges in server order. This list runs parallel to exchangeListSp but shifted by
     * one: entry i here matches entry i+1 there, because exchangeListSp begins with the
     * placeholder.
     */
    private ArrayList<Exchanges> exchangeList=new ArrayList<>();
    private ArrayAdapter<String> accountAdapter,exchangeAdapter;
    private LinearLayout layout_acType,layout_exchange;
    /**
     * Spinner labels backing exchangeAdapter. The adapter holds this same list object, so the
     * response handler clears and refills it in place and then only needs notifyDataSetChanged.
     */
    private ArrayList<String> exchangeListSp=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Lets the content lay out behind the system bars while keeping the insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context= WithdrawActivity.this;

        LinearLayout back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mUsernameEt=findViewById(R.id.username_et);
        mMobileNumberEt=findViewById(R.id.mobile_number_et);
        mEmailEt=findViewById(R.id.email_et);
        mAmountEt=findViewById(R.id.amount_et);
        mAccountNumberEt=findViewById(R.id.account_number_et);
        mAccountHolderEt=findViewById(R.id.account_holder_et);
        mIfscEt=findViewById(R.id.ifsc_et);
        mBankNameEt=findViewById(R.id.bank_name_et);
        mAccountSp=findViewById(R.id.account_sp);
        mExchangeSp=findViewById(R.id.exchange_sp);
        layout_exchange=findViewById(R.id.layout_exchange);
        layout_acType=findViewById(R.id.layout_acType);

        // The adapter shows these labels in this order, so the placeholder comes first.
        accountList.add("Select a/c Type");
        accountList.add("Savings");
        accountList.add("Current");
        accountAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, accountList);
        mAccountSp.setAdapter(accountAdapter);
        mAccountSp.setOnItemSelectedListener(sp_listener);

        exchangeAdapter=new ArrayAdapter<>(this,R.layout.item_spinner,exchangeListSp);
        mExchangeSp.setAdapter(exchangeAdapter);
        mExchangeSp.setOnItemSelectedListener(exchange_listener);

        TextView cancel_tv=findViewById(R.id.cancel_tv);
        TextView submit_tv=findViewById(R.id.submit_tv);

        cancel_tv.setOnClickListener(click);
        submit_tv.setOnClickListener(click);

        // The request is started once, here. Its handler below fills the exchange spinner, and
        // onFailed leaves the spinner as it is.
        new ApiCall(context).getExchangesList(onApiResponseExchanges);

        // All eight fields share one watcher, so typing in any of them clears every red border set
        // by onSubmit, not just the border of the field being edited.
        mUsernameEt.addTextChangedListener(edtChangedListener);
        mMobileNumberEt.addTextChangedListener(edtChangedListener);
        mEmailEt.addTextChangedListener(edtChangedListener);
        mAmountEt.addTextChangedListener(edtChangedListener);
        mAccountNumberEt.addTextChangedListener(edtChangedListener);
        mAccountHolderEt.addTextChangedListener(edtChangedListener);
        mIfscEt.addTextChangedListener(edtChangedListener);
        mBankNameEt.addTextChangedListener(edtChangedListener);

    }
    private final TextWatcher edtChangedListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Resets all eight backgrounds on every change. Clearing a field in code, as onCancel
        // does, also fires this.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mUsernameEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mMobileNumberEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mEmailEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mAmountEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mAccountNumberEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mAccountHolderEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mIfscEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            mBankNameEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two text buttons are registered with this listener, so any other id falls
            // through with no action.
            switch (v.getId()) {
                case R.id.cancel_tv:
                    onCancel();
                    break;
                case R.id.submit_tv:
                    // Connectivity is checked here before validation, and onSubmit checks it again
                    // after validation, just before sending.
                    if(AppUtils.isInternetAvailable(context))
                        onSubmit();
                    else
                        MessageUtils.showNoInternetAvailable(context);
                    break;
            }
        }
    };
    private OnApiResponse onApiResponseExchanges = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                // Any status other than success leaves both lists and the spinner as they were.
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    exchangeList.clear();
                    exchangeListSp.clear();
                    // The placeholder goes first so the names keep their order. With two items
                    // this gives [placeholder, "A", "B"].
                    exchangeListSp.add(getResources().getString(R.string.txt_select_exchange));
                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        Exchanges exchanges=new Exchanges();
                        // getString throws if a key is missing. That ends the loop at the catch
                        // below, before the adapter is notified, with the lists still aligned.
                        exchanges.setmId(jsonObject1.getString("id"));
                        exchanges.setmName(jsonObject1.getString("name"));
                        exchanges.setmMinLimit(jsonObject1.getString("min_limit"));
                        exchanges.setmMaxLimit(jsonObject1.getString("max_limit"));
                        exchanges.setmSortOrder(jsonObject1.getString("sort_order"));
                        exchanges.setmStatus(jsonObject1.getString("status"));

                        exchangeList.add(exchanges);
                        exchangeListSp.add(jsonObject1.getString("name"));

                    }
                    // Tells the spinner that its backing list was replaced in place.
                    exchangeAdapter.notifyDataSetChanged();

                }
            }catch (JSONException e) {
                // Parse failures are only logged, and no message is shown to the user.
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(String response) {

        }
    };

    private AdapterView.OnItemSelectedListener sp_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Compares the selected label with a string resource rather than with the entry at
            // index 0. The placeholder colour gray_title3 applies only when the two texts are
            // equal.
            if (mAccountSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_ac_type))) {

                ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.gray_title3));

            } else {

                // getChildAt(0) is the spinner's view of the selected item. From API 23 the colour
                // is read through ContextCompat, and on older levels through Resources.getColor;
                // both branches set gray_title2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.gray_title2));
                } else {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_title2));
                }
            }
            // Runs for every selection, the placeholder included, so picking anything clears the
            // red border that onSubmit puts on the account-type layout.
            layout_acType.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_white));


        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private AdapterView.OnItemSelectedListener exchange_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Follows the same colouring rule as the account spinner, keyed to the exchange
            // placeholder string.
            if (mExchangeSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_exchange))) {

                ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.gray_title3));

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.gray_title2));
                } else {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_title2));
                }
            }
            // Any selection here clears the red exchange border set by onSubmit.
            layout_exchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_white));


        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * The checks run in this fixed order and stop at the first failure. That failure shows one
     * message, marks only that field red and moves focus to it. The exchange is checked first and
     * the account type last, so a form with several problems reports them one at a time over
     * repeated taps.
     */
    private void onSubmit() {

        // No exchange is selectable until the exchange list has loaded
        Object selectedExchange = mExchangeSp.getSelectedItem();
        if(selectedExchange == null || selectedExchange.toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_exchange))){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_exchange));
            layout_exchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_red));
            layout_exchange.requestFocus();
            mExchangeSp.requestFocus();
        }else if(mUsernameEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_username));
            mUsernameEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mUsernameEt.requestFocus();
        }else if(mMobileNumberEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
            mMobileNumberEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mMobileNumberEt.requestFocus();
        }else if(mEmailEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_email));
            mEmailEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mEmailEt.requestFocus();
        }else if(!AppUtils.isValidEmail(mEmailEt.getText().toString())){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_valid_email));
            mEmailEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mEmailEt.requestFocus();
        }else if(mAmountEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
            mAmountEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mAmountEt.requestFocus();
        }else if(mAccountNumberEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_account));
            mAccountNumberEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mAccountNumberEt.requestFocus();
        }else if(mAccountHolderEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_account_holder));
            mAccountHolderEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mAccountHolderEt.requestFocus();
        }else if(mIfscEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_ifsc));
            mIfscEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mIfscEt.requestFocus();
        }else if(mBankNameEt.getText().toString().isEmpty()){
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_bank_name));
            mBankNameEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
            mBankNameEt.requestFocus();
        }else if (mAccountSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_ac_type))) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_Ac_type));
            layout_acType.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_red));
            layout_acType.requestFocus();
        }else if(AppUtils.isInternetAvailable(context)) {
            submitWithdraw();
        }else
            MessageUtils.showNoInternetAvailable(context);
    }

    private void submitWithdraw() {
        // The dialog opened here is closed in both Retrofit callbacks.
        AppUtils.showProgressDialog(context);
        okhttp3.MediaType MEDIA_TYPE_TEXT = okhttp3.MediaType.parse("text/plain");
        // Subtracts one to skip the placeholder. For example, with exchangeListSp holding
        // [placeholder, "A", "B"], selecting "B" gives indexOf 2 and so index 1, and
        // exchangeList.get(1) is B's entry. onSubmit has already rejected the placeholder and a
        // null selection, so index is at least 0 here.
        int index = exchangeListSp.indexOf(mExchangeSp.getSelectedItem().toString())-1;
        // Each value is sent as a plain-text request body, passed in the argument order that the
        // service's submitWithdraw declares.
        okhttp3.RequestBody exchange_id = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, exchangeList.get(index).getmId());
        okhttp3.RequestBody username = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mUsernameEt.getText().toString());
        okhttp3.RequestBody mobile_number = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mMobileNumberEt.getText().toString());
        okhttp3.RequestBody email = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mEmailEt.getText().toString());
        okhttp3.RequestBody amount = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mAmountEt.getText().toString());
        okhttp3.RequestBody account = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mAccountNumberEt.getText().toString());
        okhttp3.RequestBody account_holder_name = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mAccountHolderEt.getText().toString());
        okhttp3.RequestBody ifsc = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mIfscEt.getText().toString());
        okhttp3.RequestBody bank_name = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mBankNameEt.getText().toString());
        // Sends the label shown in the spinner, such as Savings or Current, not its position.
        okhttp3.RequestBody account_type = okhttp3.RequestBody.create(MEDIA_TYPE_TEXT, mAccountSp.getSelectedItem().toString());

        Call<JsonObject> submit_withdraw = ApiManager.getService().submitWithdraw(exchange_id, username, mobile_number, email, amount, account, account_holder_name, ifsc, bank_name, account_type);
        submit_withdraw.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Retrofit gives a null body for a non-2xx response, so no message is shown in
                    // that case; the dialog is still hidden below.
                    if (response.body() != null) {
                        // Converts the Gson JsonObject to text and parses it again with org.json
                        // to read status and message.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            MessageUtils.showSuccessMessage(context, jsonObject.getString("message"));
                            // Closes the screen only on success. On a failure status the form
                            // stays filled, so the user can correct it and submit again.
                            finish();
                        }else
                            MessageUtils.showFailureMessage(context, jsonObject.getString("message"));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the dialog closes whether parsing succeeded or threw.
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and the form stays
                // as it was.
                AppUtils.hideProgressDialog();
            }
        });
    }

    /**
     * Clears the form before finishing. Each clear fires the shared text watcher, and
     * setSelection(0) returns the account type to its placeholder.
     */
    private void onCancel() {
        mUsernameEt.getText().clear();
        mMobileNumberEt.getText().clear();
        mEmailEt.getText().clear();
        mAmountEt.getText().clear();
        mAccountNumberEt.getText().clear();
        mAccountHolderEt.getText().clear();
        mIfscEt.getText().clear();
        mBankNameEt.getText().clear();
        mAccountSp.setSelection(0);

        finish();
    }


}
