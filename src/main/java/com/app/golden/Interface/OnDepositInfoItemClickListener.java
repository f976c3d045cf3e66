/*
 * Single-method callback that receives just the id of a tapped item.
 */
package com.app.golden.Interface;

public interface OnDepositInfoItemClickListener {
    void onItemClick(String id);
}
