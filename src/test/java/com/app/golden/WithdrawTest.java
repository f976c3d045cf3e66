/*
 * Tests the withdraw form against the backend server: each test opens WithdrawActivity, fills it
 * through the helpers below and clicks submit or cancel. Outcomes are read from the latest toast,
 * the field and spinner backgrounds, whether the activity is finishing, and the withdrawals the
 * server stored. FIELDS and GOOD are index-matched, so a test can blank or change one field by its
 * index.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.golden.activity.WithdrawActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends ServerTest {

    /**
     * Listed in the order the form's checks run: with the earlier fields good, blanking the field
     * at index i must give message i.
     */
    private static final int[] FIELDS = {R.id.username_et, R.id.mobile_number_et, R.id.email_et, R.id.amount_et,
            R.id.account_number_et, R.id.account_holder_et, R.id.ifsc_et, R.id.bank_name_et};
    /**
     * Values the server accepts: a ten-digit mobile, an email with @ and a dot, a numeric amount
     * and an account of at least six digits.
     */
    private static final String[] GOOD = {"ravi", "9876543210", "ravi@mail.example", "5000", "123456789012", "Ravi Kumar", "GOLD0000111", "Golden Bank"};

    private WithdrawActivity withdraw;

    private WithdrawActivity open() {
        withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        Spinner exchanges = withdraw.findViewById(R.id.exchange_sp);
        // Three items, the select-exchange prompt at position 0 plus the server's exchanges, so
        // reaching that count means the list has arrived.
        waitFor(() -> exchanges.getCount() == 3);
        // Gives the spinners laid-out children; ShadowSpinnerSelection passes a selection to the
        // listener only when the spinner has children and the position is within its adapter.
        layOut(withdraw.getWindow().getDecorView());
        return withdraw;
    }

    /**
     * Positions count the prompt as 0, so exchange 2 is sent as exchange id 2 and account type 1
     * as Savings, as the first test shows; 0 for either leaves it unselected.
     */
    private void fill(int exchange, String[] values, int accountType) {
        ((Spinner) withdraw.findViewById(R.id.exchange_sp)).setSelection(exchange);
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) withdraw.findViewById(FIELDS[i])).setText(values[i]);
        }
        ((Spinner) withdraw.findViewById(R.id.account_sp)).setSelection(accountType);
    }

    private String text(int id) {
        return ((EditText) withdraw.findViewById(id)).getText().toString();
    }

    @Test
    public void goodInputIsSubmittedAndTheScreenCloses() {
        open();
        fill(2, GOOD, 1);
        withdraw.findViewById(R.id.submit_tv).performClick();
        waitFor(withdraw::isFinishing);
        // The expected toast is the server's own answer message, built from the submitted amount.
        assertEquals("Withdraw request of 5000 submitted", ShadowToast.getTextOfLatestToast());
        JsonObject sent = lastStored("withdrawals");
        assertEquals("2", sent.get("exchange_id").getAsString());
        assertEquals("Savings", sent.get("account_type").getAsString());
        assertEquals("GOLD0000111", sent.get("ifsc").getAsString());
        assertEquals("123456789012", sent.get("account").getAsString());
    }

    @Test
    public void anExchangeMissingAFieldLeavesTheOthersInPlace() {
        JsonObject broken = new JsonObject();
        broken.addProperty("id", "3");
        broken.addProperty("name", "Sky Exchange");
        // An exchange with only an id and a name; restoreSeed puts the list back after the test.
        server.data.getAsJsonArray("exchanges").add(broken);
        withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        Spinner exchanges = withdraw.findViewById(R.id.exchange_sp);
        // At least two, so the test holds whether the incomplete exchange is listed or dropped, as
        // long as the prompt and the valid ones remain.
        waitFor(() -> exchanges.getAdapter().getCount() >= 2);
        assertEquals(withdraw.getString(R.string.txt_select_exchange), exchanges.getItemAtPosition(0));
        fill(2, GOOD, 1);
        withdraw.findViewById(R.id.submit_tv).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("2", lastStored("withdrawals").get("exchange_id").getAsString());
    }

    @Test
    public void checksRunInOrderWithARedBorderThatTypingOrSelectingClears() {
        open();
        int[] messages = {R.string.txt_please_enter_username, R.string.txt_please_enter_mobile_number, R.string.txt_please_enter_email,
                R.string.txt_please_enter_amount, R.string.txt_please_enter_account, R.string.txt_please_enter_account_holder,
                R.string.txt_please_enter_ifsc, R.string.txt_please_enter_bank_name};
        // Exchange 0 is the prompt, so the exchange check fails first even though every field is
        // good.
        fill(0, GOOD, 1);
        withdraw.findViewById(R.id.submit_tv).performClick();
        assertEquals(withdraw.getString(R.string.txt_please_select_exchange), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_spinner_boarder_red, backgroundOf(withdraw.findViewById(R.id.layout_exchange)));
        for (int i = 0; i < FIELDS.length; i++) {
            String[] values = GOOD.clone();
            values[i] = "";
            fill(1, values, 1);
            withdraw.findViewById(R.id.submit_tv).performClick();
            assertEquals(withdraw.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.bg_red_boarder_edit, backgroundOf(withdraw.findViewById(FIELDS[i])));
            if (i == 2) {
                // Filled but without @, so it gets past the empty check and fails on the format
                // instead.
                values[2] = "ravi.mail";
                fill(1, values, 1);
                withdraw.findViewById(R.id.submit_tv).performClick();
                assertEquals(withdraw.getString(R.string.txt_please_enter_valid_email), ShadowToast.getTextOfLatestToast());
            }
        }
        fill(1, GOOD, 0);
        withdraw.findViewById(R.id.submit_tv).performClick();
        assertEquals(withdraw.getString(R.string.txt_please_select_Ac_type), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_spinner_boarder_red, backgroundOf(withdraw.findViewById(R.id.layout_acType)));
        ((Spinner) withdraw.findViewById(R.id.account_sp)).setSelection(2);
        assertEquals(R.drawable.bg_spinner_boarder_white, backgroundOf(withdraw.findViewById(R.id.layout_acType)));

        ((EditText) withdraw.findViewById(R.id.bank_name_et)).setText("");
        withdraw.findViewById(R.id.submit_tv).performClick();
        ((EditText) withdraw.findViewById(R.id.bank_name_et)).setText("G");
        assertEquals(R.drawable.bg_white_boarder_edit, backgroundOf(withdraw.findViewById(R.id.bank_name_et)));
        // Every submit in this test failed a check, so the screen must still be open.
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void aRefusalKeepsTheFormAndNoNetworkSendsNothing() {
        open();
        String[] values = GOOD.clone();
        // Four digits; the refusal is expected from the server's six-digit rule, with its message
        // shown and the form kept.
        values[4] = "1234";
        fill(1, values, 2);
        withdraw.findViewById(R.id.submit_tv).performClick();
        waitFor(() -> "The account must have at least 6 digits".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertEquals("1234", text(R.id.account_number_et));

        int sent = server.stored.get("withdrawals").size();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must show its no-internet toast at once and send nothing,
        // so the stored count stays unchanged.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fill(1, GOOD, 1);
        withdraw.findViewById(R.id.submit_tv).performClick();
        assertEquals(withdraw.getString(R.string.txt_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.stored.get("withdrawals").size());
    }

    @Test
    public void cancelClearsTheFormAndCloses() {
        open();
        fill(1, GOOD, 2);
        withdraw.findViewById(R.id.cancel_tv).performClick();
        for (int field : FIELDS) {
            assertEquals("", text(field));
        }
        assertEquals(0, ((Spinner) withdraw.findViewById(R.id.account_sp)).getSelectedItemPosition());
        assertTrue(withdraw.isFinishing());
    }
}
