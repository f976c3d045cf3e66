/*
 * Callback carrying a tapped item's payment method, payment type and id.
 */
package com.app.golden.Interface;

public interface OnDepositChannelItemClickListener {
    void onItemClick(String paymentMethod, String paymentType, String id);
}
