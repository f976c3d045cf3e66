/*
 * Runs a manual deposit form: it loads exchanges into a spinner, then chains requests for payment
 * methods, payment types, deposit channels and deposit settings. At each level the first returned
 * item is pre-selected, and its ids feed the next request. Tapping an item in one of the lists
 * re-enters the chain at that level through the listener objects made in setClicks. Those
 * listeners set the isPaymentLoad, isDepositChannel and isDepositInfo flags so that a progress
 * dialog shows, and the settings response resets the flags. The deposit button checks the fields
 * in a fixed order, then submitDeposit compresses an optional camera or gallery image and posts
 * everything as a multipart request. On success the form is cleared and a dialog opens whose OK
 * button reloads the payment methods.
 */
package com.app.golden.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.Interface.OnAmountItemClickListener;
import com.app.golden.Interface.OnDepositChannelItemClickListener;
import com.app.golden.Interface.OnDepositInfoItemClickListener;
import com.app.golden.Interface.OnPaymentMethodItemClickListener;
import com.app.golden.Interface.OnPaymentTypeItemClickListener;
import com.app.golden.R;
import com.app.golden.adapter.AmountAdapter;
import com.app.golden.adapter.DepositChannelAdapter;
import com.app.golden.adapter.DepositInfoAdapter;
import com.app.golden.adapter.PaymentMethodAdapter;
import com.app.golden.adapter.PaymentTypeAdapter;
import com.app.golden.model.Amount;
import com.app.golden.model.DepositChannel;
import com.app.golden.model.DepositInfo;
import com.app.golden.model.Exchanges;
import com.app.golden.model.PaymentMethodManual;
import com.app.golden.model.PaymentTypeManual;
import com.app.golden.retrofit.ApiCall;
import com.app.golden.retrofit.ApiManager;
import com.app.golden.retrofit.OnApiResponse;
import com.app.golden.utils.AppUtils;
import com.app.golden.utils.MCompressor;
import com.app.golden.utils.MessageUtils;
import com.app.golden.utils.PermissionUtils;
import com.app.golden.utils.TouchImageView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared mutable fields tie the pieces together: the response callbacks write the selected ids,
 * lists and limits, and the click handlers and apiSubmit read them later. The selection ids
 * therefore always reflect the most recent response or tap.
 */
public class ManualDepositFragment extends Fragment {
    
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    //------------------------------------ Screen View-------------------------------
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    
    View rootView;
    /**
     * Taken from getActivity() in onCreateView and used for every API call, Glide load, dialog and
     * resource lookup in this class, so none of them can run before onCreateView.
     */
    Context mContext;
    /**
     * Sections whose visibility the response callbacks switch: a section is hidden when its list
     * comes back empty and shown otherwise.
     */
    LinearLayout layout_payment_type, layout_deposit_channel, layout_deposit_info, layout_reference_id,
            layout_amount;
    RelativeLayout layout_imageCapture;
    ConstraintLayout layout_reference_img;
    AppCompatTextView txtReferenceMsg;
    /**
     * Each RecyclerView is bound to one of the ArrayLists below by its set*Adapter method.
     */
    RecyclerView paymentMethodRV, paymentTypeRV, depositChannelRV, DepositInfoRV, amountRV;
    AppCompatImageView imgReference, imgUpload, ivDeleteSelectedImage;
    /**
     * edtReferenceNo gets a length filter from the settings response; edtDepositAmount is
     * prefilled from the first amount and overwritten by amount taps; edtMobileNo must reach ten
     * characters to submit.
     */
    AppCompatEditText edtReferenceNo, edtDepositAmount, edtMobileNo;
    AppCompatButton btnDeposit;
    private EditText mUsernameEt;
    private Spinner mExchangeSp;
    private LinearLayout layout_exchange;


    
    //------------------------ PaymentMethodManual -----------------------

    PaymentMethodAdapter paymentMethodAdapter;
    OnPaymentMethodItemClickListener paymentMethodItemClickListener;
    /**
     * Passed to the adapter in setPaymentMethodAdapter; the payment method callback clears and
     * refills this same instance and then calls notifyDataSetChanged. The other lists below follow
     * the same pattern.
     */
    ArrayList<PaymentMethodManual> paymentMethodManualArrayList = new ArrayList<>();

    //------------------------ Payment Type -----------------------
    
    PaymentTypeAdapter paymentTypeAdapter;
    OnPaymentTypeItemClickListener paymentTypeItemClickListener;
    ArrayList<PaymentTypeManual> paymentTypeManualsArrayList = new ArrayList<>();
    
    //------------------------ Deposit Channel -----------------------
    
    DepositChannelAdapter depositChannelAdapter;
    OnDepositChannelItemClickListener depositChannelItemClickListener;
    ArrayList<DepositChannel> depositChannelArrayList = new ArrayList<>();
    
    //------------------------ Deposit Info -----------------------
    
    DepositInfoAdapter depositInfoAdapter;
    OnDepositInfoItemClickListener depositInfoItemClickListener;
    ArrayList<DepositInfo> depositInfoArrayList = new ArrayList<>();
    
    //------------------------ Amount -----------------------
    
    AmountAdapter amountAdapter;
    OnAmountItemClickListener amountItemClickListener;
    ArrayList<Amount> amountArrayList = new ArrayList<>();
    
    /**
     * isVisible only records the value passed to setUserVisibleHint.
     */
    Boolean isStarted = false;
    Boolean isVisible = false;
    /**
     * These three flags are true only while a load started by a tap is in flight. They make
     * apiGetPaymentType, apiGetDepositChannel and apiSettingDeposit show a progress dialog. In the
     * automatic chain they are false, so the dialog already shown by apiGetExchangeList is reused.
     */
    Boolean isPaymentLoad = false;
    Boolean isDepositChannel = false;
    Boolean isDepositInfo = false;
    
    

    
    /**
     * Set from "input_valid" and used twice: as the LengthFilter maximum on edtReferenceNo and as
     * the minimum in the deposit check. For example, with 12 the field accepts at most 12
     * characters and the check rejects fewer, so only exactly 12 trimmed characters pass. At 0 the
     * minimum check never fails.
     */
    private Integer EdtMaxLength = 0;


    /**
     * Current selection ids. They are set from item 0 of each response or from a tap, sent by
     * apiSubmit, and reset to empty by clearDataValue.
     */
    String PaymentMethodID = "";
    String PaymentTypeID = "";
    String DepositChannelID = "";
    String AmountID = "";
    /**
     * Id of the deposit setting returned by the settings call; apiSubmit sends it as the first
     * part.
     */
    String settingDepositID = "";
    /**
     * Text from "deposit_info_text", shown under the reference field and reused as the failure
     * message when the reference is shorter than EdtMaxLength.
     */
    String depositInfoText = "";
    /**
     * URL of the reference screenshot from the settings response, loaded again by imageZoom.
     */
    String screenShort = "";

    Bitmap bitmap;
    Uri[] results = null;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    Integer PICK_IMAGE_CAMERA = 100, PICK_IMAGE_GALLERY = 200;

    InputStream inputStreamImg;
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    File destination = null;
    /**
     * Path of the image chosen for upload. It is empty when none is chosen. It decides whether
     * tapping layout_imageCapture previews the image or opens the chooser, whether onResume shows
     * the delete icon, and whether submitDeposit attaches a file.
     */
    private String imgPath = "";
    String imageFilePath = "";
    /**
     * File path that openBackCamera asks the camera to write to; onActivityResult checks whether
     * that file exists after a capture.
     */
    private String pictureImagePath = "";

    /**
     * Kept parallel to exchangeListSp, shifted by the placeholder. For example, with names A and
     * B, exchangeListSp is [placeholder, A, B] and picking B (index 2) maps to
     * exchangeList.get(1). apiSubmit finds the index by text with indexOf, so it uses the first
     * entry whose name matches.
     */
    private ArrayList<Exchanges> exchangeList = new ArrayList<>();
    private ArrayList<String> exchangeListSp = new ArrayList<>();
    private ArrayAdapter<String> exchangeAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates the layout and wires everything before the first request. The order matters:
        // views must be bound before listeners are attached to them. The listener fields made in
        // setClicks must exist before the set*Adapter calls pass them to the adapters, or the
        // adapters would receive null listeners.
        rootView = inflater.inflate(R.layout.fragment_manual_deposit, container, false);
        mContext = getActivity();
        
        // Installs a VM policy built from an empty builder, which enables no VM checks and so no
        // penalties for this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        // setInitialisation must come first because setClicks and the adapter setup both
        // dereference the views it finds.
        setInitialisation();
        setClicks();
        
        //----------------- setAdapters ---------------
        setExchangeListAdapter();
        setPaymentMethodAdapter();
        setPaymentTypeAdapter();
        setDepositChannelAdapter();
        setDepositINfoAdapter();
        setAmountListAdapter();
        
        
        // Starts the load chain. The progress dialog shown inside it stays up until a later step
        // in the chain ends or fails.
        apiGetExchangeList();
        
        return rootView;
    }

    
    @Override
    public void onStart()
    {
        super.onStart();
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
        // onActivityResult sets imgPath before the fragment resumes, so a newly picked or captured
        // image shows the delete icon here.
        if (imgPath != null && !imgPath.equals(""))
        {
            ivDeleteSelectedImage.setVisibility(View.VISIBLE);
        } else
        {
            ivDeleteSelectedImage.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the form to a blank state: no picture, no selection ids, empty inputs and the spinner
     * back on the placeholder at index 0. It does not touch the loaded lists, AmountID,
     * depositInfoText or EdtMaxLength.
     */
    void clearDataValue()
    {
        // Clearing imgPath right after also means the next submit sends no image and a tap on the
        // capture area opens the chooser again.
        Glide.with(mContext).load("").into(imgUpload);
        imgPath = "";
        settingDepositID = "";
        PaymentMethodID = "";
        PaymentTypeID = "";
        DepositChannelID = "";
        edtMobileNo.setText("");
        edtReferenceNo.setText("");
        edtDepositAmount.setText("");
        mUsernameEt.setText("");
        mExchangeSp.setSelection(0);
    }

    /**
     * Removes error markers and focus from the inputs. The red backgrounds set by the deposit
     * checks are not reset here; the TextWatcher and the spinner listener reset them.
     */
    void clearError()
    {
        mUsernameEt.setError(null);
        edtMobileNo.setError(null);
        edtReferenceNo.setError(null);
        edtDepositAmount.setError(null);
        layout_exchange.clearFocus();
        mUsernameEt.clearFocus();
        edtMobileNo.clearFocus();
        edtReferenceNo.clearFocus();
        edtDepositAmount.clearFocus();
    }
    
    
    /**
     * Shows the progress dialog and blanks the form before requesting exchanges;
     * onApiResponseExchanges then continues with apiGetPaymentMethod.
     */
    void apiGetExchangeList()
    {
        AppUtils.showProgressDialog(mContext);
        clearDataValue();
        new ApiCall(mContext).getExchangesList(onApiResponseExchanges);
    }
    
    /**
     * Shows no dialog of its own. It relies on one already showing from apiGetExchangeList when it
     * runs in the chain.
     */
    void apiGetPaymentMethod()
    {
        new ApiCall(mContext).getPaymentMethod(onApiResponsePaymentMethod);
    }
    
    void apiGetPaymentType(String PaymentMethodID)
    {
        // The dialog is shown only for a tap-initiated reload (isPaymentLoad true). In the startup
        // chain the dialog from apiGetExchangeList is still up.
        if (isPaymentLoad)
            AppUtils.showProgressDialog(mContext);
        new ApiCall(mContext).getPaymentType(onApiResponsePaymentType, PaymentMethodID);
    }

    void apiGetDepositChannel(String PaymentMethodID, String PaymentTypeID)
    {
        if (isDepositChannel)
            AppUtils.showProgressDialog(mContext);
        new ApiCall(mContext).getDepositChannel(onApiResponseDepositChannel, PaymentMethodID, PaymentTypeID);
    }
    
    void apiSettingDeposit(String PaymentMethodID, String PaymentTypeID, String DepositChannelID)
    {
        // The reference is cleared because a new channel can bring a different "input_valid"
        // length and message.
        edtReferenceNo.setText("");
        clearError();
        if (isDepositInfo)
            AppUtils.showProgressDialog(mContext);
        new ApiCall(mContext).settingDeposit(onApiResponseSettingDeposit, PaymentMethodID, PaymentTypeID, DepositChannelID);
    }
    
    /**
     * Parses the exchange list into the two parallel lists, refreshes the spinner, and either
     * continues the chain when there is at least one exchange or ends it by hiding the dialog.
     */
    private OnApiResponse onApiResponseExchanges = new OnApiResponse()
    {
        @Override
        public void onSuccess(String response)
        {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {
                    JSONArray resultArray = obj.getJSONArray("data");
                    exchangeList.clear();
                    exchangeListSp.clear();
                    // The placeholder goes in first at index 0, which shifts every name one place
                    // from its entry in exchangeList. Both lists were cleared above, so a reload
                    // does not stack a second placeholder.
                    exchangeListSp.add(getResources().getString(R.string.txt_select_exchange));

                    // getString throws on any missing field. That leaves the lists partly filled,
                    // still aligned, skips the adapter notify, and hides the dialog in the catch
                    // below.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject resultObj = resultArray.getJSONObject(i);
                        Exchanges exchanges = new Exchanges();
                        exchanges.setmId(resultObj.getString("id"));
                        exchanges.setmName(resultObj.getString("name"));
                        exchanges.setmMinLimit(resultObj.getString("min_limit"));
                        exchanges.setmMaxLimit(resultObj.getString("max_limit"));
                        exchanges.setmSortOrder(resultObj.getString("sort_order"));
                        exchanges.setmStatus(resultObj.getString("status"));
                        exchangeList.add(exchanges);

                        exchangeListSp.add(resultObj.getString("name"));
                    }
                    exchangeAdapter.notifyDataSetChanged();
                    // Payment methods are requested only when an exchange exists, so an empty
                    // exchange list stops the chain here.
                    if (exchangeList.size() > 0)
                    {
                        apiGetPaymentMethod();
                    }
                    else
                    {
                        AppUtils.hideProgressDialog();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
            }
        }

        @Override
        public void onFailed(String response) {
            AppUtils.hideProgressDialog();
        }
    };

    /**
     * Fills the payment method list and marks item 0 selected, storing its id so that the stored
     * selection matches what is requested next. For example, with ids 7 and 9, item 7 is selected,
     * PaymentMethodID becomes "7", and apiGetPaymentType("7") follows. Every path that does not
     * continue the chain hides the dialog.
     */
    private final OnApiResponse onApiResponsePaymentMethod = new OnApiResponse()
    {
        @Override
        public void onSuccess(String response)
        {
            try
            {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success"))
                {
                    try
                    {
                        JSONArray resultArray = obj.getJSONArray("data");
                        paymentMethodManualArrayList.clear();
                        for (int i = 0; i < resultArray.length(); i++)
                        {
                            JSONObject resultObj = resultArray.getJSONObject(i);
                            PaymentMethodManual paymentMethod = new PaymentMethodManual();
                            if (i == 0) {
                                paymentMethod.setSelect(true);
                                PaymentMethodID = resultObj.getString("id");
                            } else {
                                paymentMethod.setSelect(false);
                            }
                            paymentMethod.setmId(resultObj.getString("id"));
                            paymentMethod.setmName(resultObj.getString("name"));
                            paymentMethod.setmImage(resultObj.getString("image"));
                            paymentMethod.setMobile_image(resultObj.getString("mobile_image"));
                            paymentMethodManualArrayList.add(paymentMethod);
                        }
                        paymentMethodAdapter.notifyDataSetChanged();
                        // With no methods the chain ends here and the dialog is hidden; the lower
                        // sections keep their earlier contents.
                        if (paymentMethodManualArrayList.size() != 0)
                        {
                            apiGetPaymentType(paymentMethodManualArrayList.get(0).getmId());
                        }
                        else
                        {
                            AppUtils.hideProgressDialog();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        AppUtils.hideProgressDialog();
                    }
                }
                else
                {
                    AppUtils.hideProgressDialog();
                }
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
            }
        }

        @Override
        public void onFailed(String response)
        {
            AppUtils.hideProgressDialog();
        }
    };

    /**
     * Fills the payment type list, pre-selecting item 0 and storing its id, then requests deposit
     * channels for that type. The reference and mobile fields are blanked because they belong to
     * the previous selection.
     */
    private final OnApiResponse onApiResponsePaymentType = new OnApiResponse()
    {
        @Override
        public void onSuccess(String response)
        {
            try
            {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success"))
                {
                    try
                    {
                        JSONArray resultArray = obj.getJSONArray("data");
                        paymentTypeManualsArrayList.clear();
                        edtReferenceNo.setText("");
                        edtMobileNo.setText("");
                        for (int i = 0; i < resultArray.length(); i++)
                        {
                            JSONObject resultObj = resultArray.getJSONObject(i);
                            PaymentTypeManual paymentMethod = new PaymentTypeManual();
                            if (i == 0) {
                                PaymentTypeID = resultObj.getString("id");
                                paymentMethod.setSelect(true);
                            } else {
                                paymentMethod.setSelect(false);
                            }
                            paymentMethod.setmId(resultObj.getString("id"));
                            paymentMethod.setmName(resultObj.getString("name"));
                            paymentMethod.setPayment_method(resultObj.getString("payment_method"));
                            paymentTypeManualsArrayList.add(paymentMethod);
                        }
                        paymentTypeAdapter.notifyDataSetChanged();
                        // With no types, the section is hidden and the chain stops here, so the
                        // dialog is hidden too. The channel, info and amount sections keep what
                        // they showed for the previous selection.
                        if (paymentTypeManualsArrayList.size() == 0)
                        {
                            layout_payment_type.setVisibility(View.GONE);
                            AppUtils.hideProgressDialog();
                        }
                        else
                        {
                            // The channel request takes item 0's own "payment_method" field rather
                            // than PaymentMethodID, so the ids come from the same response row.
                            apiGetDepositChannel(paymentTypeManualsArrayList.get(0).getPayment_method(), paymentTypeManualsArrayList.get(0).getmId());
                            layout_payment_type.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        AppUtils.hideProgressDialog();
                    }
                }
                else
                {
                    AppUtils.hideProgressDialog();
                }
                
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
            }
        }

        @Override
        public void onFailed(String response)
        {
            AppUtils.hideProgressDialog();
        }
    };

    /**
     * Fills the channel list, pre-selects item 0 and requests its deposit settings. A parse error
     * inside is only logged.
     */
    private final OnApiResponse onApiResponseDepositChannel = new OnApiResponse()
    {
        @Override
        public void onSuccess(String response)
        {
            try
            {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success"))
                {
                    try
                    {
                        JSONArray resultArray = obj.getJSONArray("data");
                        depositChannelArrayList.clear();
                        for (int i = 0; i < resultArray.length(); i++)
                        {
                            JSONObject resultObj = resultArray.getJSONObject(i);
                            DepositChannel depositChannel = new DepositChannel();
                            if (i == 0) {
                                DepositChannelID = resultObj.getString("id");
                                depositChannel.setSelect(true);
                            } else {
                                depositChannel.setSelect(false);
                            }
                            depositChannel.setmId(resultObj.getString("id"));
                            depositChannel.setmName(resultObj.getString("name"));
                            depositChannel.setPaymentMethod(resultObj.getString("payment_method"));
                            depositChannel.setPaymentType(resultObj.getString("payment_type"));
                            depositChannelArrayList.add(depositChannel);
                        }
                        depositChannelAdapter.notifyDataSetChanged();
                        if (depositChannelArrayList.size() == 0)
                        {
                            layout_deposit_channel.setVisibility(View.GONE);
                        }
                        else
                        {
                            // The three settings ids all come from channel row 0, which carries
                            // its own payment method and type.
                            apiSettingDeposit(depositChannelArrayList.get(0).getPaymentMethod(), depositChannelArrayList.get(0).getPaymentType(), depositChannelArrayList.get(0).getmId());
                            layout_deposit_channel.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Runs after any status, including right after the settings request is sent. In
                // the startup chain the settings load therefore continues without a dialog, while
                // a tap-driven load gets its own dialog from apiSettingDeposit when isDepositInfo
                // is set.
                AppUtils.hideProgressDialog();
            } catch (JSONException e)
            {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
            }
        }

        @Override
        public void onFailed(String response)
        {
            AppUtils.hideProgressDialog();
        }
    };

    /**
     * Applies the deposit settings for the chosen channel. Each optional key (deposit_info,
     * screen_short, deposit_info_text, input_valid, amountList) is applied only when present, so
     * an absent key leaves the previous UI for that part unchanged. A parse error hides the
     * reference section. Every onSuccess path ends by hiding the dialog and clearing the three tap
     * flags.
     */
    private final OnApiResponse onApiResponseSettingDeposit = new OnApiResponse()
    {
        @Override
        public void onSuccess(String response)
        {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equalsIgnoreCase("success")) {
                    try {
                        JSONObject resultObj = obj.getJSONObject("data");
                        // The reference section is shown as soon as a success body arrives and
                        // hidden again in the catch below if any later field fails to parse.
                        layout_reference_id.setVisibility(View.VISIBLE);
                        settingDepositID = resultObj.getString("id");
                        if (resultObj.has("deposit_info")) {
                            JSONArray resultArray = resultObj.getJSONArray("deposit_info");
                            depositInfoArrayList.clear();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject depositInfoObj = resultArray.getJSONObject(i);
                                DepositInfo depositInfo = new DepositInfo();
                                depositInfo.setmId(depositInfoObj.getString("id"));
                                depositInfo.setSetting_deposit_id(depositInfoObj.getString("setting_deposit_id"));
                                depositInfo.setDeposit_info_key(depositInfoObj.getString("deposit_info_key"));
                                depositInfo.setDeposit_info_value(depositInfoObj.getString("deposit_info_value"));
                                depositInfoArrayList.add(depositInfo);
                            }
                            depositInfoAdapter.notifyDataSetChanged();
                            if (depositInfoArrayList.size() == 0) {
                                layout_deposit_info.setVisibility(View.GONE);
                            } else {
                                layout_deposit_info.setVisibility(View.VISIBLE);
                            }
                        }

                        // Without "screen_short" the screenshot block is hidden, but screenShort
                        // keeps its previous value for imageZoom.
                        if (resultObj.has("screen_short")) {
                            screenShort = resultObj.getString("screen_short");
                            Glide.with(mContext).load(resultObj.getString("screen_short"))
                                    .error(R.drawable.ic_home_icon)
                                    .placeholder(R.drawable.ic_home_icon)
                                    .into(imgReference);
                            layout_reference_img.setVisibility(View.VISIBLE);
                        } else {
                            layout_reference_img.setVisibility(View.GONE);
                        }

                        // The text is stored even when empty, so an empty value leaves the
                        // short-reference failure message blank while the label stays hidden.
                        if (resultObj.has("deposit_info_text")) {
                            if (resultObj.getString("deposit_info_text").equals("")) {
                                txtReferenceMsg.setVisibility(View.GONE);
                            } else {
                                txtReferenceMsg.setVisibility(View.VISIBLE);
                            }
                            depositInfoText = resultObj.getString("deposit_info_text");
                            txtReferenceMsg.setText(resultObj.getString("deposit_info_text"));
                        }

                        // For example, with input_valid 10 the reference field is capped at 10
                        // characters and the deposit check also requires at least 10.
                        if (resultObj.has("input_valid")) {
                            EdtMaxLength = resultObj.getInt("input_valid");
                            edtReferenceNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(resultObj.getInt("input_valid"))});
                        }

                        // The first amount is pre-selected and copied into the amount field; a
                        // later tap on another amount replaces it through amountItemClickListener.
                        if (resultObj.has("amountList")) {
                            JSONArray resultArray = resultObj.getJSONArray("amountList");
                            amountArrayList.clear();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject amountObj = resultArray.getJSONObject(i);
                                Amount amount = new Amount();
                                if (i == 0) {
                                    AmountID = amountObj.getString("id");
                                    edtDepositAmount.setText(amountObj.getString("amount"));
                                    amount.setSelect(true);
                                } else {
                                    amount.setSelect(false);
                                }
                                amount.setmId(amountObj.getString("id"));
                                amount.setPriceID(amountObj.getString("price_id"));
                                amount.setAmount(amountObj.getString("amount"));
                                amountArrayList.add(amount);
                            }
                            amountAdapter.notifyDataSetChanged();
                            if (amountArrayList.size() == 0) {
                                layout_amount.setVisibility(View.GONE);
                            } else {
                                layout_amount.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        layout_reference_id.setVisibility(View.GONE);
                    }
                }
                // Reached after both success and non-success statuses, so the chain always ends
                // here with the dialog hidden and every tap flag cleared.
                AppUtils.hideProgressDialog();
                isPaymentLoad = false;
                isDepositChannel = false;
                isDepositInfo = false;
            } catch (JSONException e) {
                e.printStackTrace();
                layout_reference_id.setVisibility(View.GONE);
                AppUtils.hideProgressDialog();
                isPaymentLoad = false;
                isDepositChannel = false;
                isDepositInfo = false;
            }
        }
        
        @Override
        public void onFailed(String response)
        {
            AppUtils.hideProgressDialog();
            // Only isPaymentLoad is cleared on failure; the other two flags stay as they were
            // until the next settings response.
            isPaymentLoad = false;
        }
    };
    
    
    
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    //------------------------------------ Set View Clicks---------------------------
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    
    
    void setInitialisation()
    {
        // Binds every view field by id. It must run before any other method here touches these
        // fields.
        mUsernameEt = rootView.findViewById(R.id.username_et);
        mExchangeSp = rootView.findViewById(R.id.exchange_sp);
        layout_exchange = rootView.findViewById(R.id.layout_exchange);
        paymentMethodRV = rootView.findViewById(R.id.rv_paymentMethod);
        paymentTypeRV = rootView.findViewById(R.id.rv_paymentType);
        depositChannelRV = rootView.findViewById(R.id.rv_depositChannel);
        DepositInfoRV = rootView.findViewById(R.id.rv_DepositInfo);
        amountRV = rootView.findViewById(R.id.rv_amount);
        
        layout_payment_type = rootView.findViewById(R.id.layout_payment_type);
        layout_deposit_channel = rootView.findViewById(R.id.layout_deposit_channel);
        layout_deposit_info = rootView.findViewById(R.id.layout_deposit_info);
        layout_reference_id = rootView.findViewById(R.id.layout_reference_id);
        layout_amount = rootView.findViewById(R.id.layout_amount);
        
        imgReference = rootView.findViewById(R.id.img_reference);
        layout_reference_img = rootView.findViewById(R.id.layout_reference_img);
        txtReferenceMsg = rootView.findViewById(R.id.txt_reference_msg);
        
        edtReferenceNo = rootView.findViewById(R.id.edt_referenceNo);
        edtDepositAmount = rootView.findViewById(R.id.edt_depositAmount);
        edtMobileNo = rootView.findViewById(R.id.edt_mobileNo);
        
        layout_imageCapture = rootView.findViewById(R.id.layout_imageCapture);
        imgUpload = rootView.findViewById(R.id.img_upload);
        ivDeleteSelectedImage = rootView.findViewById(R.id.ivDeleteSelectedImage);
        
        
        btnDeposit = rootView.findViewById(R.id.btn_deposit);
        // One shared watcher on three fields, so typing in any of them resets the borders of all
        // three.
        mUsernameEt.addTextChangedListener(edtChangedListener);
        edtMobileNo.addTextChangedListener(edtChangedListener);
        edtReferenceNo.addTextChangedListener(edtChangedListener);
    }
    
    /**
     * Creates the item listeners and attaches the click handlers. The listener fields must be
     * assigned here before the set*Adapter methods hand them to the adapters.
     */
    void setClicks()
    {
        // Both the screenshot and its container open the full-screen zoom of screenShort.
        imgReference.setOnClickListener(view -> {
            imageZoom();
        });
        
        layout_reference_img.setOnClickListener(view -> {
            imageZoom();
        });
        
        
        // A tap stores the new method id and sets isPaymentLoad so that a dialog shows, then
        // reloads the chain from payment types down. The flag stays true until the settings
        // response clears it.
        paymentMethodItemClickListener = new OnPaymentMethodItemClickListener()
        {
            @Override
            public void onItemClick(String PaymentMethodID)
            {
                ManualDepositFragment.this.PaymentMethodID = PaymentMethodID;
                isPaymentLoad = true;
                apiGetPaymentType(PaymentMethodID);
            }
        };
        
        // The adapter supplies the row's payment method as well as the type id, and both are
        // forwarded to the channel request.
        paymentTypeItemClickListener = new OnPaymentTypeItemClickListener()
        {
            @Override
            public void onItemClick(String PaymentMethod, String PaymentTypeID)
            {
                ManualDepositFragment.this.PaymentTypeID = PaymentTypeID;
                isDepositChannel = true;
                apiGetDepositChannel(PaymentMethod, PaymentTypeID);
            }
        };
        
        
        // The channel tap stores its id and reloads only the deposit settings, with a dialog
        // because isDepositInfo is set.
        depositChannelItemClickListener = new OnDepositChannelItemClickListener()
        {
            @Override
            public void onItemClick(String PaymentMethod, String paymentTypeID, String DepositChannelID)
            {
                ManualDepositFragment.this.DepositChannelID = DepositChannelID;
                isDepositInfo = true;
                apiSettingDeposit(PaymentMethod, paymentTypeID, DepositChannelID);
            }
        };
        
        
        depositInfoItemClickListener = new OnDepositInfoItemClickListener()
        {
            @Override
            public void onItemClick(String id)
            {
            }
        };
        
        // An amount tap sets AmountID and overwrites the amount field; the user can still edit the
        // field afterwards.
        amountItemClickListener = new OnAmountItemClickListener()
        {
            @Override
            public void onItemClick(String id, String amount)
            {
                AmountID = id;
                edtDepositAmount.setText(amount);
            }
        };
        
        // With an image already chosen, the tap previews it full screen; otherwise it starts the
        // permission check and chooser.
        layout_imageCapture.setOnClickListener(view -> {
            if (imgPath != null && !imgPath.equals("")) {
                uploadedImageZoom();
            } else {
                chooseImageDialog();
            }
        });

        // Clearing imgPath means the next submit sends no image part and the next tap opens the
        // chooser again.
        ivDeleteSelectedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPath = "";
                Glide.with(mContext).load("").into(imgUpload);
                ivDeleteSelectedImage.setVisibility(View.GONE);
            }
        });
        
        // Checks run in a fixed order, and the first failure shows a message, outlines that field
        // in red, focuses it and stops. submitDeposit runs only when all checks pass and a network
        // is available.
        btnDeposit.setOnClickListener(view -> {
            if (AppUtils.isInternetAvailable(mContext)) {
                // The spinner text is compared with the placeholder string, so leaving the spinner
                // on index 0 fails here.
                if (mExchangeSp.getSelectedItem() == null || mExchangeSp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.txt_select_exchange))) {
                    MessageUtils.showFailureMessage(mContext, getResources().getString(R.string.txt_please_select_exchange));
                    layout_exchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_red));
                    layout_exchange.requestFocus();
                    mExchangeSp.requestFocus();
                }
                else if (mUsernameEt.getText().toString().trim().isEmpty()) {
                    MessageUtils.showFailureMessage(mContext, getResources().getString(R.string.txt_please_enter_username));
                    mUsernameEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    mUsernameEt.requestFocus();
                }
                else if (edtReferenceNo.getText().toString().trim().equals("")) {
                    MessageUtils.showFailureMessage(mContext, getResources().getString(R.string.txt_please_reference_no));
                    edtReferenceNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    edtReferenceNo.requestFocus();
                } else if (edtReferenceNo.getText().toString().trim().length() < EdtMaxLength) {
                    MessageUtils.showFailureMessage(mContext, depositInfoText);
                    edtReferenceNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    edtReferenceNo.requestFocus();
                }
                else if (edtDepositAmount.getText().toString().trim().equals("")) {
                    MessageUtils.showFailureMessage(mContext, getResources().getString(R.string.txt_please_select_or_enter_amount));
                    edtDepositAmount.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    edtDepositAmount.requestFocus();
                }
                else if (edtMobileNo.getText().toString().trim().equals("")) {
                    MessageUtils.showFailureMessage(mContext, getResources().getString(R.string.txt_please_enter_mobile_number));
                    edtMobileNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    edtMobileNo.requestFocus();
                }
                else if (edtMobileNo.getText().length() < 10) {
                    MessageUtils.showFailureMessage(mContext, getResources().getString(R.string.txt_please_enter_10_digit_mobile_number));
                    edtMobileNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_boarder_edit));
                    edtMobileNo.requestFocus();
                }
                else {
                    submitDeposit();
                }
            } else {
                MessageUtils.showNoInternetAvailable(mContext);
            }
        });
    }

    /**
     * Only onTextChanged does work: every keystroke in any watched field restores the white border
     * on all three fields, undoing the red marks from a failed check.
     */
    private TextWatcher edtChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mUsernameEt.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            edtMobileNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));
            edtReferenceNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_boarder_edit));

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Colours the spinner's displayed item, which is child 0 of the parent: a lighter grey while
     * the placeholder is showing and a darker grey for a real exchange. Any selection also
     * restores the white spinner border set red by a failed check.
     */
    private AdapterView.OnItemSelectedListener exchange_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if (mExchangeSp.getSelectedItem().toString().equals(getResources().getString(R.string.txt_select_exchange))) {
                // Field Color
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color.gray_title3));
            } else {
                // Field Color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(mContext, R.color.gray_title2));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_title2));
                }
            }
            layout_exchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_spinner_boarder_white));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    

    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    //------------------------------------ Adapter Views-----------------------------
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------

    void setExchangeListAdapter()
    {
        // Backed by exchangeListSp itself, so the exchange callback only needs
        // notifyDataSetChanged after refilling that list.
        exchangeAdapter = new ArrayAdapter<>(mContext,
                R.layout.item_spinner, exchangeListSp
        );
        mExchangeSp.setAdapter(exchangeAdapter);
        mExchangeSp.setOnItemSelectedListener(exchange_listener);

    }
    
    void setPaymentMethodAdapter()
    {
        paymentMethodAdapter = new PaymentMethodAdapter(mContext, paymentMethodManualArrayList, paymentMethodItemClickListener);
        paymentMethodRV.setAdapter(paymentMethodAdapter);
        // Payment methods and deposit info use vertical lists; types, channels and amounts use
        // three-column grids.
        paymentMethodRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        paymentMethodRV.setHasFixedSize(true);
    }
    
    void setPaymentTypeAdapter()
    {
        paymentTypeAdapter = new PaymentTypeAdapter(mContext, paymentTypeManualsArrayList, paymentTypeItemClickListener);
        paymentTypeRV.setAdapter(paymentTypeAdapter);
        paymentTypeRV.setLayoutManager(new GridLayoutManager(mContext, 3));
        paymentTypeRV.setHasFixedSize(true);
    }
    
    void setDepositChannelAdapter()
    {
        depositChannelAdapter = new DepositChannelAdapter(mContext, depositChannelArrayList, depositChannelItemClickListener);
        depositChannelRV.setAdapter(depositChannelAdapter);
        depositChannelRV.setLayoutManager(new GridLayoutManager(mContext, 3));
        depositChannelRV.setHasFixedSize(true);
    }
    
    void setDepositINfoAdapter()
    {
        depositInfoAdapter = new DepositInfoAdapter(mContext, depositInfoArrayList, depositInfoItemClickListener);
        DepositInfoRV.setAdapter(depositInfoAdapter);
        DepositInfoRV.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        DepositInfoRV.setHasFixedSize(true);
    }
    
    void setAmountListAdapter()
    {
        amountAdapter = new AmountAdapter(mContext, amountArrayList, amountItemClickListener);
        amountRV.setAdapter(amountAdapter);
        amountRV.setLayoutManager(new GridLayoutManager(mContext, 3));
        amountRV.setHasFixedSize(true);
    }
    
    /**
     * Only stores the hint in isVisible; nothing else in this class reads the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        boolean visible = isVisible;
    }
    


    // ---------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------
    //---------------------------- upload image / select image---------------------------
    // ---------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------

    private void openBackCamera() {
        // Names the output file from the current time in the pattern yyyyMMdd_HHmmss under the
        // public Pictures directory and stores the path in pictureImagePath for onActivityResult.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        pictureImagePath = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
        File file = new File(pictureImagePath);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for that authority.
        Uri outputFileUri = FileProvider.getUriForFile(mContext, "com.app.golden.provider", file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to that URI and returns no
        // thumbnail Intent data, which is why onActivityResult reads the file path instead.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, PICK_IMAGE_CAMERA);
    }

    /**
     * Shows the photo source chooser only when the app holds the camera permission; otherwise, or
     * if anything throws, it shows a short error toast.
     */
    private void selectImage() {
        imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
        File photo = new File(imageFilePath);
        FileProvider.getUriForFile(mContext, "com.app.golden.provider", photo);

        // ---- check camera permission then continue --//
        try
        {
            final PackageManager packageManager = mContext.getPackageManager();
            // Queries the permission state through PackageManager for this app's own package name.
            int permissionCheck = packageManager.checkPermission(Manifest.permission.CAMERA, mContext.getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED)
            {
                // The choice is dispatched by comparing label text in the click handler, so
                // changing a label requires changing the matching comparison.
                final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int item)
                    {
                        if (options[item].equals("Take Photo")) {
                            dialog.dismiss();
                            openBackCamera();
                        } else if (options[item].equals("Choose From Gallery")) {
                            dialog.dismiss();
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY);
                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            } else
            {
                // permission denied
                Toast.makeText(mContext, "Camera Permission error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            Toast.makeText(mContext, "Camera Permission error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Requests camera and storage permissions through PermissionUtils and opens the chooser only
     * when all three are granted; a denial does nothing.
     */
    public void chooseImageDialog() {
        ArrayList<String> listPermission = new ArrayList<>();
        listPermission.add(Manifest.permission.CAMERA);
        listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils permissionUtils = new PermissionUtils();
        permissionUtils.checkPermission(mContext, listPermission, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGrantedAll() {
                selectImage();
            }

            @Override
            public void onDeny(List<String> listDeniedPermission) {
            }
        });
    }

    /**
     * Handles both image sources without checking resultCode. The camera branch accepts the
     * capture only if the output file exists, so a cancelled capture that wrote nothing leaves
     * imgPath unchanged. The gallery branch resolves the picked URI to a file path, and any
     * exception there is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        inputStreamImg = null;
        if (requestCode == PICK_IMAGE_CAMERA) {
            File imgFile = new File(pictureImagePath);
            if (imgFile.exists())
            {
                Glide.with(mContext).load(imgFile).into(imgUpload);
                imgPath = imgFile.getAbsolutePath();
            }
        } else if (requestCode == PICK_IMAGE_GALLERY) {
            try {
                Uri selectedImageUri = data.getData();
                Log.e("Activity", "Pick from Gallery::>>> ");
                // The picked content URI is turned into a filesystem path because submitDeposit
                // later builds a File from imgPath.
                imgPath = getRealPathFromURI(selectedImageUri);
                destination = new File(imgPath.toString());
                Glide.with(mContext).load(imgPath).into(imgUpload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public String getRealPathFromURI(Uri uri) {
        // Returns "" when there is no resolver, no cursor or no path. The path comes from the
        // DATA column of the first row.
        if (mContext.getContentResolver() != null) {
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    String imgPath = cursor.getString(idx);
                    return imgPath != null ? imgPath : "";
                } finally {
                    cursor.close();
                }
            }
        }
        return "";
    }
    
    
    
    
    
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    //------------------------------------ Submit Deposit-----------------------------
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------

    private void submitDeposit()
    {
        AppUtils.showProgressDialog(mContext);
        File imgFile;
        if (!imgPath.equals(""))
        {
            imgFile = new File(imgPath);
            apiSubmit(MCompressor.getDefault(mContext).compressAsFile(imgFile));
        }
        else
        {
            apiSubmit(null);
        }
        
    }
    
    
    /**
     * Builds one text/plain part per field from the current form and selection state and posts
     * them with the optional image through addManualDeposit. The arguments follow the order that
     * service method takes.
     */
    void apiSubmit(File mImgFile)
    {
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody settingDepositID = RequestBody.create(mediaType, this.settingDepositID);
        // For example, with [placeholder, A, B] in exchangeListSp and B selected, indexOf gives 2,
        // so selected is 1 and exchangeList.get(1) supplies B's id.
        int selected = exchangeListSp.indexOf(mExchangeSp.getSelectedItem().toString()) - 1;
        RequestBody exchange_id = RequestBody.create(mediaType, exchangeList.get(selected).getmId());
        RequestBody uname = RequestBody.create(mediaType, mUsernameEt.getText().toString());
        RequestBody mobile = RequestBody.create(mediaType, edtMobileNo.getText().toString());
        RequestBody userBankACNo = RequestBody.create(mediaType, PaymentMethodID);
        RequestBody userBankIfsc = RequestBody.create(mediaType, PaymentTypeID);
        RequestBody userBankName = RequestBody.create(mediaType, DepositChannelID);
        RequestBody userBankRefNo = RequestBody.create(mediaType, edtReferenceNo.getText().toString());
        // The receipt part is always sent as "0".
        RequestBody receipt = RequestBody.create(mediaType, "0");
        RequestBody requestAmount = RequestBody.create(mediaType, edtDepositAmount.getText().toString());

        
        MultipartBody.Part Image = null;
        // Without a file the image part stays null, and Retrofit omits a null @Part argument from
        // the multipart body.
        if (mImgFile != null) {
            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), mImgFile);
            Image = MultipartBody.Part.createFormData("image", mImgFile.getName(), reqFile);
        }
        
        
        ApiManager.getService()
                .addManualDeposit(settingDepositID,
                        exchange_id,
                        uname,
                        mobile,
                        userBankACNo,
                        userBankIfsc,
                        userBankName,
                        userBankRefNo,
                        receipt,
                        requestAmount,
                        Image)
                .enqueue(new Callback<JsonObject>()
                {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                    {
                        try
                        {
                            // Retrofit leaves body() null for non-2xx responses, so those show no
                            // message and only the dialog is hidden below.
                            if (response.body() != null)
                            {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.getString("status").equalsIgnoreCase("success"))
                                {
                                    // On success the form is blanked before the confirmation
                                    // dialog is built from the response "data" object.
                                    clearDataValue();
                                    clearError();
                                    depositSuccessDialog(jsonObject.getJSONObject("data").toString());
                                } else {
                                    MessageUtils.showFailureMessage(mContext, jsonObject.getString("message"));
                                }
                            }
                            
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // Runs after every onResponse outcome, including a parse error, so the
                        // dialog never stays up after a response.
                        AppUtils.hideProgressDialog();
                    }
                    
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        AppUtils.hideProgressDialog();
                    }
                });
    }
    
    
    
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    //------------------------------------ Dialog Views-----------------------------
    //--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------
    
    
    void imageZoom()
    {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.layout_zoom_image);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        final TouchImageView imgView = dialog.findViewById(R.id.image);
        LinearLayout llCancel = dialog.findViewById(R.id.llCancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        Glide.with(mContext).load(screenShort)
                .error(R.drawable.ic_home_icon)
                .placeholder(R.drawable.ic_home_icon)
                .into(imgView);
        
        dialog.show();
    }
    
    /**
     * Same full-screen viewer as imageZoom, but it loads the locally chosen file from imgPath
     * instead of the server screenshot.
     */
    void uploadedImageZoom()
    {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.layout_zoom_image);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        final TouchImageView imgView = dialog.findViewById(R.id.image);
        LinearLayout llCancel = dialog.findViewById(R.id.llCancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        Glide.with(mContext).load(imgPath)
                .error(R.drawable.ic_home_icon)
                .placeholder(R.drawable.ic_home_icon)
                .into(imgView);
        
        dialog.show();
    }

    /**
     * Builds a non-cancelable confirmation from the submit response: payment method, reference
     * number and amount, plus one key/value row per "dipositinfo" entry. A parse error stops
     * adding rows but the dialog still opens.
     */
    void depositSuccessDialog(String data)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View subView = inflater.inflate(R.layout.layout_deposit_success, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(subView);
        dialog.setCancelable(false);

        LinearLayout layout = subView.findViewById(R.id.layout_bank);
        AppCompatTextView txtBankAccount = subView.findViewById(R.id.txt_BankAccount);
        AppCompatTextView txtReferenceNo = subView.findViewById(R.id.txt_referenceNo);
        AppCompatTextView txtAmount = subView.findViewById(R.id.txt_amount);

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("dipositinfo");
            txtBankAccount.setText(jsonObject.getString("payment_method"));
            txtReferenceNo.setText(jsonObject.getString("reference_number"));
            txtAmount.setText(jsonObject.getString("amount"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // Each entry gets its own horizontal row holding a label with a trailing colon and
                // a bold value, appended to layout_bank in response order.
                LinearLayout linearLayout = new LinearLayout(mContext);
                TextView textView = new TextView(mContext);
                TextView textView1 = new TextView(mContext);

                textView.setText(object.getString("deposit_info_key") + ": ");
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_navi));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                textView1.setText(object.getString("deposit_info_value"));
                textView1.setTextColor(ContextCompat.getColor(mContext, R.color.dark_navi));
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
                textView1.setTypeface(null, Typeface.BOLD);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixel values, not density-scaled units.
                layoutParams1.setMargins(0, 8, 0, 8);
                linearLayout.addView(textView, layoutParams1);
                linearLayout.addView(textView1, layoutParams1);

                layout.addView(linearLayout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK reloads the payment-method chain for a new deposit. The exchange list is not
                // reloaded, and the spinner was already reset to the placeholder by
                // clearDataValue.
                apiGetPaymentMethod();
            }
        });


        dialog.show();
    }

}
