/*
 * Single-method callback receiving only the id of the tapped entry.
 */
package com.app.golden.Interface;

public interface OnPaymentMethodItemClickListener {
    void onItemClick(String id);
}
