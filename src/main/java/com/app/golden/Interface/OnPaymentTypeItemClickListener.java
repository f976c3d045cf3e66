/*
 * Callback receiving a tapped item's payment method together with its own id.
 */
package com.app.golden.Interface;

public interface OnPaymentTypeItemClickListener {
    void onItemClick(String paymentMethod, String id);
}
