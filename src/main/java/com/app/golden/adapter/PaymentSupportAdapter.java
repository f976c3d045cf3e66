/*
 * Binds PaymentTypeSupport items into the shared image-and-name cell by returning each item's name
 * and image string.
 */
package com.app.golden.adapter;

import android.content.Context;

import com.app.golden.model.PaymentTypeSupport;

import java.util.ArrayList;

/**
 * One cell per accepted payment mode: its image and its name.
 */
public class PaymentSupportAdapter extends ImageNameAdapter<PaymentTypeSupport> {

    public PaymentSupportAdapter(Context context, ArrayList<PaymentTypeSupport> paymentTypeSupportList) {
        super(context, paymentTypeSupportList);
    }

    @Override
    String getName(PaymentTypeSupport item) {
        return item.getName();
    }

    /**
     * The image string is what Glide loads as the cell's picture.
     */
    @Override
    String getImage(PaymentTypeSupport item) {
        return item.getImage();
    }
}
