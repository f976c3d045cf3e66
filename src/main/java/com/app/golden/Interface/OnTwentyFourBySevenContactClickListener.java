/*
 * Callback receiving a tapped contact cell's position and its phone number.
 */
package com.app.golden.Interface;

public interface OnTwentyFourBySevenContactClickListener {
    void onContactItemClick(int position, String number);
}
