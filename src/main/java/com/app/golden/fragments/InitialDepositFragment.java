/*
 * Collects a deposit (an exchange chosen from a spinner, an amount and a mobile number), submits
 * it and opens a web payment screen. onCreateView wires the views, backs the spinner with
 * exchangeListSp and starts loading exchanges. The load callback fills two parallel lists:
 * exchangeList holds the full records, and exchangeListSp holds their names behind a placeholder
 * at index 0. Tapping pay runs checks in a fixed order and marks the failing field's border red.
 * Only when every check passes does submitDeposit run, mapping the spinner choice back to an
 * exchange id through the one-place offset.
 */
package com.app.golden.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.golden.R;
import com.app.golden.activity.WebViewPaymentActivity;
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

public class InitialDepositFragment extends Fragment {
    private EditText mAmountEt, mMobileNumberEt;
    private Spinner mExchangeSp;
    private Context context;
    private ArrayAdapter<String> exchangeAdapter;
    /**
     * Names shown by the spinner: index 0 is the placeholder, and index n+1 matches exchangeList
     * index n.
     */
    private ArrayList<String> exchangeListSp = new ArrayList<>();
    /**
     * Full exchange records in the same order as exchangeListSp, without the placeholder.
     */
    private ArrayList<Exchanges> exchangeList = new ArrayList<>();
    LinearLayout layout_exchange;
    ConstraintLayout llAmount;
    LinearLayout llMobileNumber;
    /**
     * Shared by both input fields, so typing in either one clears the red border from both.
     */
    private TextWatcher edtChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            llAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            llMobileNumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Dispatches by view id; only the pay button is given this listener.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.make_payment_btn) {
                // Before the exchange list arrives the adapter is empty and the selection is null,
                // so this branch also covers an unloaded list. The placeholder comparison ignores
                // case.
                if (mExchangeSp.getSelectedItem() == null || mExchangeSp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_exchange))) {
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_select_exchange));
                    layout_exchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_red));
                    layout_exchange.requestFocus();
                    mExchangeSp.requestFocus();
                } else if (mAmountEt.getText().toString().isEmpty() && mMobileNumberEt.getText().toString().isEmpty()) {
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_and_mobile_number));
                    llAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    llAmount.requestFocus();
                } else if (mAmountEt.getText().toString().isEmpty()) {
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount));
                    llAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    llAmount.requestFocus();
                } else if (Double.parseDouble(mAmountEt.getText().toString()) < 100) {
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_greater_than_100));
                    llAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    llAmount.requestFocus();
                } else if (Double.parseDouble(mAmountEt.getText().toString()) > 500000) {
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_amount_less_than_5lakh));
                    llAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    llAmount.requestFocus();
                } else if (mMobileNumberEt.getText().toString().isEmpty()) {
                    MessageUtils.showFailureMessage(context, getResources().getString(R.string.txt_please_enter_mobile_number));
                    llMobileNumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    llMobileNumber.requestFocus();
                } else {
                    submitDeposit();
                }
            }
        }
    };
    /**
     * Expects a JSON object with status and a data array whose objects carry id, name, min_limit,
     * max_limit, sort_order and status, all read as strings.
     */
    private OnApiResponse onApiResponseExchanges = new OnApiResponse() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    JSONArray exchangeArr = jsonObject.getJSONArray("data");
                    // Both lists are cleared before refilling so a repeated load does not
                    // duplicate entries. A non-success status leaves them unchanged. The
                    // placeholder goes first, so a JSON error part way keeps the one-place offset.
                    exchangeList.clear();
                    exchangeListSp.clear();
                    exchangeListSp.add(getResources().getString(R.string.txt_select_exchange));
                    for (int i = 0; i < exchangeArr.length(); i++) {
                        final JSONObject jo1 = exchangeArr.getJSONObject(i);
                        final Exchanges exchanges = new Exchanges();
                        exchanges.setmId(jo1.getString("id"));
                        exchanges.setmName(jo1.getString("name"));
                        exchanges.setmMinLimit(jo1.getString("min_limit"));
                        exchanges.setmMaxLimit(jo1.getString("max_limit"));
                        exchanges.setmSortOrder(jo1.getString("sort_order"));
                        exchanges.setmStatus(jo1.getString("status"));
                        exchangeList.add(exchanges);
                        // The name is added in the same iteration as the record, which keeps the
                        // two lists aligned index for index.
                        exchangeListSp.add(jo1.getString("name"));
                    }
                    // The adapter wraps exchangeListSp directly, so notifying is enough to show
                    // the new names.
                    exchangeAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed load leaves both lists as they were (empty on the first load), and the
        // null-selection check at submit catches that.
        @Override
        public void onFailed(String data) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial_deposit, container, false);
        // Stored here and used later by the listeners and API callbacks, which can only fire after
        // the view exists.
        context = getActivity();
        TextView make_payment_btn = view.findViewById(R.id.make_payment_btn);
        make_payment_btn.setOnClickListener(click);
        mAmountEt = view.findViewById(R.id.amount_et);
        mMobileNumberEt = view.findViewById(R.id.mobile_number_et);
        mExchangeSp = view.findViewById(R.id.exchange_sp);
        layout_exchange = view.findViewById(R.id.layout_exchange);
        llAmount = view.findViewById(R.id.llAmount);
        llMobileNumber = view.findViewById(R.id.llMobileNumber);

        exchangeAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner, exchangeListSp);
        mExchangeSp.setAdapter(exchangeAdapter);
        mExchangeSp.setOnItemSelectedListener(exchange_listener);
        // Runs asynchronously, so the spinner stays empty until the response arrives.
        new ApiCall(context).getExchangesList(onApiResponseExchanges);

        mAmountEt.addTextChangedListener(edtChangedListener);
        mMobileNumberEt.addTextChangedListener(edtChangedListener);
        return view;
    }

    /**
     * Greys the text while the placeholder is shown and darkens it for a real exchange. It always
     * restores the white border, clearing any red left by a failed check.
     */
    private AdapterView.OnItemSelectedListener exchange_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // getChildAt(0) is the view of the current choice in the collapsed spinner.
            if (mExchangeSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_exchange))) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.gray_title3));
            } else {
                // Below API 23 it falls back to Resources.getColor; ContextCompat.getColor gives
                // the same result on both paths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(context, R.color.gray_title2));
                } else {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_title2));
                }
            }
            layout_exchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_white));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Shows a progress dialog that each callback below hides.
     */
    private void submitDeposit() {
        AppUtils.showProgressDialog(context);
        // Each field is sent as its raw text in a text/plain request body.
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody amount = RequestBody.create(mediaType, mAmountEt.getText().toString());
        RequestBody mobileNumber = RequestBody.create(mediaType, mMobileNumberEt.getText().toString());

        // The spinner's first entry is the "select exchange" placeholder, so shift by one
        int selectExchange = exchangeListSp.indexOf(mExchangeSp.getSelectedItem().toString()) - 1;
        // Example: with the entries placeholder, A, B, choosing B gives indexOf 2, minus 1 is 1,
        // and exchangeList.get(1) is B. Validation rules out the placeholder, so the index is
        // never -1.
        RequestBody exchange_id = RequestBody.create(mediaType, exchangeList.get(selectExchange).getmId());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the UI can be touched inside them.
        Call<JsonObject> call = ApiManager.getService().submitDepositNew(exchange_id, amount, mobileNumber);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body, such as from an error response, shows no message and only hides
                    // the dialog.
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Log.d("DepositNewActivity", "Deposit Submit Response: " + jsonObject.toString());
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            JSONObject depositDetailObj = dataObj.getJSONObject("depositDetail");
                            String orderToken = depositDetailObj.getString("order_token");
                            String randomToken = depositDetailObj.getString("random_token");
                            String ref_link = dataObj.getString("ref_link");
                            // The inputs are cleared only on success, before leaving for payment,
                            // so a failure keeps them for a retry.
                            mAmountEt.setText("");
                            mMobileNumberEt.setText("");
                            // Passes the order token, referral link and random token to the
                            // payment screen under the keys OrderToken, refLink and RandomToken.
                            startActivity(new Intent(context, WebViewPaymentActivity.class).putExtra("OrderToken", orderToken).putExtra("refLink", ref_link).putExtra("RandomToken", randomToken));
                        } else {
                            // For a non-success status, the server's own message is shown.
                            MessageUtils.showFailureMessage(context, jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes even when parsing throws.
                AppUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the dialog closes and no message is shown.
                AppUtils.hideProgressDialog();
            }
        });
    }
}
