/*
 * Collects a deposit request (an exchange picked from a server-loaded spinner, an amount and a
 * mobile number), posts it, and opens the returned payment page. onCreate wires the views and
 * starts the exchange-list request. onApiResponseExchanges then fills two parallel lists:
 * exchangeListSp holds the spinner labels with a hint at index 0, and exchangeList holds the
 * matching Exchanges one slot earlier. The click handler validates the fields in a fixed order and
 * only then calls submitDeposit. submitDeposit maps the selected label back to an exchange id and,
 * on a success reply, hands the tokens and link to WebViewPaymentActivity.
 */
package com.app.golden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositNewActivity extends AppCompatActivity {

    private Context context;
    private EditText mAmountEt, mMobileNumberEt;

    /**
     * Spinner labels; after each successful load index 0 is the select-exchange hint, so label i
     * belongs to exchangeList entry i-1.
     */
    private ArrayList<String> exchangeListSp = new ArrayList<>();
    /**
     * Exchanges parsed from the server, in the same order as their labels in exchangeListSp.
     */
    private ArrayList<Exchanges> exchangeList = new ArrayList<>();
    private Spinner mExchangeSp;
    /**
     * Backed directly by exchangeListSp, so changes to that list show only after
     * notifyDataSetChanged.
     */
    private ArrayAdapter<String> exchangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_new);
        // Lets the layout draw behind the status bar while keeping insets stable; every screen in
        // this package sets the same flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context = this;

        LinearLayout backLl = findViewById(R.id.back_ll);
        TextView makePaymentBtn = findViewById(R.id.make_payment_btn);

        backLl.setOnClickListener(click);
        makePaymentBtn.setOnClickListener(click);

        mAmountEt = findViewById(R.id.amount_et);
        mMobileNumberEt = findViewById(R.id.mobile_number_et);

        mExchangeSp = findViewById(R.id.exchange_sp);

        exchangeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, exchangeListSp);
        mExchangeSp.setAdapter(exchangeAdapter);

        mExchangeSp.setOnItemSelectedListener(exchange_listener);

        // The spinner starts empty and is filled when this request reports back through
        // onApiResponseExchanges.
        new ApiCall(context).getExchangesList(onApiResponseExchanges);

    }

    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_ll:
                    DepositNewActivity.this.finish();
                    break;

                case R.id.make_payment_btn:
                    // Checks run in order and stop at the first failure, so only one message shows
                    // per tap. A null selection (nothing loaded yet) and the hint label both count
                    // as no exchange chosen.
                    if (mExchangeSp.getSelectedItem() == null || mExchangeSp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_exchange))) {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_exchange));
                    } else if (mAmountEt.getText().toString().isEmpty() && mMobileNumberEt.getText().toString().isEmpty()) {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_and_mobile_number));
                    } else if (mAmountEt.getText().toString().isEmpty()) {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
                    } else if (Double.parseDouble(mAmountEt.getText().toString()) < 100) {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_greater_than_100));
                    } else if (Double.parseDouble(mAmountEt.getText().toString()) > 500000) {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_less_than_5lakh));
                    } else if (mMobileNumberEt.getText().toString().isEmpty()) {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
                    } else {
                        submitDeposit();
                    }
                    break;
            }
        }
    };

    private void submitDeposit() {
        // Closed again in both callbacks below, after the reply is handled or the call fails.
        AppUtils.showProgressDialog(context);

        MediaType TEXT = MediaType.parse("text/plain");

        // Each field goes as a text/plain request body holding the raw text the user typed.
        RequestBody amount = RequestBody.create(TEXT, mAmountEt.getText().toString());
        RequestBody mobile = RequestBody.create(TEXT, mMobileNumberEt.getText().toString());

        // spinner list has the "select exchange" hint at index 0
        int spinnerPos = exchangeListSp.indexOf(mExchangeSp.getSelectedItem().toString()) - 1;
        // Validation has ruled out the hint, so the label index is at least 1 and spinnerPos at
        // least 0. For example, the first exchange sits at spinner index 1 and maps to
        // exchangeList index 0. indexOf returns the first match, so two exchanges with the same
        // name both resolve to the earlier one's id.
        RequestBody exchange_id = RequestBody.create(TEXT, exchangeList.get(spinnerPos).getmId());

        ApiManager.getService().submitDepositNew(exchange_id, amount, mobile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Retrofit gives a null body for non-2xx replies, whose content sits in
                    // errorBody instead; they get the generic message.
                    if (response.body() != null) {
                        // Re-parses the Gson tree as an org.json object; any missing key below
                        // throws JSONException and lands in the generic error path.
                        JSONObject object = new JSONObject(response.body().toString());

                        Log.d("DepositNewActivity", "Deposit Submit Response received");
                        // Expected success shape: data.depositDetail carries order_token and
                        // random_token, and data.ref_link carries the payment page address.
                        if (object.getString("status").equalsIgnoreCase("success")) {
                            JSONObject data = object.getJSONObject("data");
                            JSONObject depositDetailObj = data.getJSONObject("depositDetail");
                            String OrderToken = depositDetailObj.getString("order_token");
                            String RandomToken = depositDetailObj.getString("random_token");
                            String refLink = data.getString("ref_link");

                            // Clearing the fields means returning from the payment page shows an
                            // empty form; the spinner keeps its selection.
                            mAmountEt.setText("");
                            mMobileNumberEt.setText("");
                            startActivity(new Intent(context, WebViewPaymentActivity.class)
                                    .putExtra("OrderToken", OrderToken)
                                    .putExtra("refLink", refLink)
                                    .putExtra("RandomToken", RandomToken));
                        } else {
                            // Non-success replies show the server's own message text.
                            MessageUtils.showFailureMessage(context, object.getString("message"));
                        }
                    } else {
                        MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_something_went_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_something_went_wrong));
                }
                // Placed after the try/catch so the dialog closes on every onResponse path:
                // success, server failure or parse error.
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.hideProgressDialog();
                MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_something_went_wrong));
            }
        });
    }

    /**
     * Receives the raw text of the exchange-list reply. A success status rebuilds both lists from
     * scratch, so a repeated call does not duplicate entries. Any other status leaves the spinner
     * as it was. A JSONException is only logged, with no message shown.
     */
    private OnApiResponse onApiResponseExchanges = new OnApiResponse() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String status = object.getString("status");

                if (status.equalsIgnoreCase("success")) {
                    JSONArray data = object.getJSONArray("data");
                    exchangeList.clear();
                    exchangeListSp.clear();
                    // The hint goes in first so each exchange label lands one index after its
                    // Exchanges entry.
                    exchangeListSp.add(getResources().getString(R.string.txt_select_exchange));

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);

                        Exchanges exchanges = new Exchanges();
                        exchanges.setmId(json.getString("id"));
                        exchanges.setmName(json.getString("name"));
                        exchanges.setmMinLimit(json.getString("min_limit"));
                        exchanges.setmMaxLimit(json.getString("max_limit"));
                        exchanges.setmSortOrder(json.getString("sort_order"));
                        exchanges.setmStatus(json.getString("status"));

                        exchangeList.add(exchanges);
                        exchangeListSp.add(json.getString("name"));
                    }
                    // If parsing throws partway, this is skipped and the adapter is not told about
                    // the entries already added.
                    exchangeAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(String result) {
            MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_something_went_wrong));
        }
    };

    /**
     * Recolours the view that shows the current selection: light gray while the hint is selected,
     * white once a real exchange is chosen. Child 0 of the spinner is that selection view, and the
     * cast relies on item_spinner rows being TextViews.
     */
    private AdapterView.OnItemSelectedListener exchange_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            if (mExchangeSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_exchange))) {
                ((TextView) parentView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            } else {
                // Both branches set the same colour; below API 23 the older getColor(int) on
                // Resources is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) parentView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

}
