/*
 * Fills the shared image-and-name cell from ValuablePartner entries: the name becomes the caption
 * and partner_logo is the image string Glide loads.
 */
package com.app.golden.adapter;

import android.content.Context;

import com.app.golden.model.ValuablePartner;

import java.util.ArrayList;

/**
 * One cell per valuable partner: its logo and its name.
 */
public class ValuablePartnerAdapter extends ImageNameAdapter<ValuablePartner> {

    public ValuablePartnerAdapter(Context context, ArrayList<ValuablePartner> valuablePartnerList) {
        super(context, valuablePartnerList);
    }

    @Override
    String getName(ValuablePartner item) {
        return item.getName();
    }

    @Override
    String getImage(ValuablePartner item) {
        return item.getPartner_logo();
    }
}
