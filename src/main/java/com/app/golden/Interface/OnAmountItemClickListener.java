/*
 * Callback carrying the id and amount string of a tapped item.
 */
package com.app.golden.Interface;

public interface OnAmountItemClickListener {
    void onItemClick(String id, String amount);
}
