/*
 * Robolectric tests for the gateway deposit screen, DepositActivity, and for WebviewActivity,
 * which shows the payment form returned by the server. DepositActivity has four tabs (net banking,
 * UPI, wallet, debit card), and each shows its own inputs. open() builds the screen and waits
 * until the wallet spinner holds seven entries, the placeholder plus the loaded wallets. assertTab
 * checks all input containers and tab styles at once, pay() fills every field whatever the tab and
 * taps Make Payment, and submitted() waits for the started intent. Accepted requests are read back
 * from server.stored.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.golden.activity.DepositActivity;
import com.app.golden.activity.WebviewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GatewayDepositTest extends ServerTest {

    /**
     * The screen under test, set by open() or assigned directly in a test; every helper below
     * reads views from it.
     */
    private DepositActivity deposit;

    private DepositActivity open() {
        deposit = Robolectric.buildActivity(DepositActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class)).setup().get();
        Spinner wallets = deposit.findViewById(R.id.wallet_sp);
        waitFor(() -> wallets.getCount() == 7);
        layOut(deposit.getWindow().getDecorView());
        return deposit;
    }

    private int visibility(int id) {
        return deposit.findViewById(id).getVisibility();
    }

    /**
     * Each of the seven containers must be VISIBLE exactly when listed in shown and GONE
     * otherwise; its resource entry name is the failure message. Each of the four tab labels must
     * have the selected background and yellow text only when it is selectedTab, and the default
     * background and gray text otherwise.
     */
    private void assertTab(int selectedTab, int... shown) {
        int[] all = {R.id.bank_ll, R.id.wallet_ll, R.id.upi_id_ll, R.id.debit_card_ll, R.id.nb_ll, R.id.upi_payment_ll, R.id.wallet_payment_ll};
        for (int id : all) {
            boolean expected = false;
            for (int s : shown) {
                expected |= s == id;
            }
            assertEquals(deposit.getResources().getResourceEntryName(id), expected ? View.VISIBLE : View.GONE, visibility(id));
        }
        for (int tab : new int[]{R.id.net_banking_tv, R.id.upi_tv, R.id.wallet_tv, R.id.debit_card_tv}) {
            TextView view = deposit.findViewById(tab);
            assertEquals(tab == selectedTab ? R.drawable.bg_payment_selected : R.drawable.bg_payment_default, backgroundOf(view));
            assertEquals(deposit.getColor(tab == selectedTab ? R.color.yellow : R.color.gray), view.getCurrentTextColor());
        }
    }

    private void set(int id, String text) {
        ((EditText) deposit.findViewById(id)).setText(text);
    }

    private Spinner spinner(int id) {
        return deposit.findViewById(id);
    }

    @Test
    public void tabsSwitchInputsAndStylingAndLogosAndTilesSelectTheirEntry() {
        open();
        assertEquals(View.VISIBLE, visibility(R.id.wallet_ll));
        deposit.findViewById(R.id.net_banking_tv).performClick();
        assertTab(R.id.net_banking_tv, R.id.bank_ll, R.id.nb_ll);
        deposit.findViewById(R.id.upi_tv).performClick();
        assertTab(R.id.upi_tv, R.id.upi_id_ll, R.id.upi_payment_ll);
        deposit.findViewById(R.id.debit_card_tv).performClick();
        assertTab(R.id.debit_card_tv, R.id.debit_card_ll);
        deposit.findViewById(R.id.wallet_tv).performClick();
        assertTab(R.id.wallet_tv, R.id.wallet_ll, R.id.wallet_payment_ll);

        deposit.findViewById(R.id.net_banking_tv).performClick();
        layOut(deposit.getWindow().getDecorView());
        // Four entries are the "Select Bank" placeholder plus three banks. A logo tap selects the
        // matching bank, and the selected logo gets a left padding of 5 that drops back to 0 when
        // another logo is chosen.
        assertEquals(4, spinner(R.id.bank_sp).getCount());
        assertEquals("Select Bank", spinner(R.id.bank_sp).getItemAtPosition(0));
        deposit.findViewById(R.id.sbi_iv).performClick();
        assertEquals("State Bank Of India", spinner(R.id.bank_sp).getSelectedItem());
        assertEquals(5, deposit.findViewById(R.id.sbi_iv).getPaddingLeft());
        deposit.findViewById(R.id.kotak_iv).performClick();
        assertEquals("Kotak Mahindra Bank", spinner(R.id.bank_sp).getSelectedItem());
        assertEquals(0, deposit.findViewById(R.id.sbi_iv).getPaddingLeft());

        // A wallet tile tap selects its wallet in the spinner and gets the yellow border, while
        // the other tiles, including the one selected before, go back to white.
        deposit.findViewById(R.id.wallet_tv).performClick();
        layOut(deposit.getWindow().getDecorView());
        assertEquals("Select Wallet", spinner(R.id.wallet_sp).getItemAtPosition(0));
        deposit.findViewById(R.id.phonepe_ll).performClick();
        assertEquals("PHONEPE", spinner(R.id.wallet_sp).getSelectedItem());
        assertEquals(R.drawable.bg_border_yellow, backgroundOf(deposit.findViewById(R.id.phonepe_ll)));
        assertEquals(R.drawable.bg_white, backgroundOf(deposit.findViewById(R.id.paytm_ll)));
        deposit.findViewById(R.id.ola_ll).performClick();
        assertEquals("OLA MONEY", spinner(R.id.wallet_sp).getSelectedItem());
        assertEquals(R.drawable.bg_white, backgroundOf(deposit.findViewById(R.id.phonepe_ll)));
    }

    /** Fills the current tab and taps Make Payment; returns the message shown. */
    private String pay(String amount, String mobile, int bank, String upi, int wallet, String card, int month, int year, String cvv) {
        // Every field is set on each call, hidden or not, so no value from an earlier call carries
        // over. The current tab decides which of them are checked.
        layOut(deposit.getWindow().getDecorView());
        set(R.id.amount_et, amount);
        set(R.id.mobile_number_et, mobile);
        set(R.id.upi_id_et, upi);
        set(R.id.card_number_et, card);
        set(R.id.cvv_et, cvv);
        // Index 0 is the placeholder in the bank, wallet, month and year spinners, so passing 0
        // leaves that choice unmade.
        spinner(R.id.bank_sp).setSelection(bank);
        spinner(R.id.wallet_sp).setSelection(wallet);
        spinner(R.id.month_sp).setSelection(month);
        spinner(R.id.year_sp).setSelection(year);
        deposit.findViewById(R.id.make_payment_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String message(int id) {
        return deposit.getString(id);
    }

    @Test
    public void eachTabChecksItsInputsInOrder() {
        open();
        String m = "9876543210";
        deposit.findViewById(R.id.net_banking_tv).performClick();
        // Net banking checks the amount, its 100 minimum and its upper limit (500001 and the
        // over-int 12345678901 both fail), then the mobile number, then the bank.
        assertEquals(message(R.string.txt_please_enter_amount), pay("", m, 1, "", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_amount_greater_than_100), pay("99", m, 1, "", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_amount_less_than_5lakh), pay("500001", m, 1, "", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_amount_less_than_5lakh), pay("12345678901", m, 1, "", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_mobile_number), pay("1000", "", 1, "", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_select_bank), pay("1000", m, 0, "", 0, "", 0, 0, ""));

        deposit.findViewById(R.id.upi_tv).performClick();
        // UPI has no 100 minimum: 50 fails only because the id is empty here and is accepted in
        // the submit test. An id without an @ part fails the validity check.
        assertEquals(message(R.string.txt_please_enter_upi), pay("50", m, 0, "", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_amount_less_than_5lakh), pay("500001", m, 0, "ravi@okbank", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_mobile_number), pay("1000", "", 0, "ravi@okbank", 0, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_enter_valid_upi), pay("1000", m, 0, "ravi", 0, "", 0, 0, ""));

        deposit.findViewById(R.id.wallet_tv).performClick();
        // The wallet tab still rejects 50 as below 100, and with no wallet picked it asks for one.
        assertEquals(message(R.string.txt_please_enter_amount_greater_than_100), pay("50", m, 0, "", 1, "", 0, 0, ""));
        assertEquals(message(R.string.txt_please_select_wallet), pay("1000", m, 0, "", 0, "", 0, 0, ""));

        deposit.findViewById(R.id.debit_card_tv).performClick();
        // Card checks run in this order: number present, at most 16 digits (a 17-digit number
        // fails), month, year, then cvv.
        assertEquals(message(R.string.txt_please_enter_card), pay("1000", m, 0, "", 0, "", 3, 2, "123"));
        assertEquals(message(R.string.txt_please_enter_no_more_than_16), pay("1000", m, 0, "", 0, "41111111111111112", 3, 2, "123"));
        assertEquals(message(R.string.txt_please_select_month), pay("1000", m, 0, "", 0, "4111111111111111", 0, 2, "123"));
        assertEquals(message(R.string.txt_please_select_year), pay("1000", m, 0, "", 0, "4111111111111111", 3, 0, "123"));
        assertEquals(message(R.string.txt_please_enter_cvv), pay("1000", m, 0, "", 0, "4111111111111111", 3, 2, ""));
        // None of the rejected inputs above may have started an activity.
        assertEquals(null, nextStarted());
    }

    @Test
    public void withoutPaymentModesPayingAsksForAWalletOrABank() {
        // Without payment_modes the bank and wallet spinners have nothing to choose, so paying on
        // the starting wallet tab asks for a wallet and net banking asks for a bank.
        server.data.remove("payment_modes");
        deposit = Robolectric.buildActivity(DepositActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class)).setup().get();
        assertEquals(message(R.string.txt_please_select_wallet), pay("1000", "9876543210", 0, "", 0, "", 0, 0, ""));
        deposit.findViewById(R.id.net_banking_tv).performClick();
        assertEquals(message(R.string.txt_please_select_bank), pay("1000", "9876543210", 0, "", 0, "", 0, 0, ""));
        assertEquals(null, nextStarted());
    }

    @Test
    public void walletTilesMatchNamesInAnyCaseAndAnUnlistedBankKeepsThePlaceholder() {
        // PAYTM is renamed to Paytm and the State Bank entry to SBI before the screen loads. The
        // Paytm tile must still select its entry, since tiles match names in any case. The SBI
        // logo finds no entry, so the bank spinner stays on its placeholder.
        for (JsonElement mode : server.data.getAsJsonArray("payment_modes")) {
            JsonObject entry = mode.getAsJsonObject();
            if (entry.get("name").getAsString().equals("PAYTM")) {
                entry.addProperty("name", "Paytm");
            } else if (entry.get("name").getAsString().startsWith("State Bank")) {
                entry.addProperty("name", "SBI");
            }
        }
        open();
        deposit.findViewById(R.id.paytm_ll).performClick();
        assertEquals("Paytm", spinner(R.id.wallet_sp).getSelectedItem());
        deposit.findViewById(R.id.net_banking_tv).performClick();
        layOut(deposit.getWindow().getDecorView());
        deposit.findViewById(R.id.sbi_iv).performClick();
        assertEquals("Select Bank", spinner(R.id.bank_sp).getSelectedItem());
    }

    /**
     * Waits until an activity start is queued, then consumes it, so the next check sees the
     * request this submit stored.
     */
    private Intent submitted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    @Test
    public void submitSendsTheTabsFieldsAndOpensThePaymentForm() {
        open();
        deposit.findViewById(R.id.debit_card_tv).performClick();
        // On the card tab, month index 3 is sent as the two-digit "03", the year is sent as the
        // spinner's text at index 2, type is DC and mop_code is VI. The started form must contain
        // the stored random token, and the card number is cleared on success.
        pay("1200", "9876543210", 0, "", 0, "4111111111111111", 3, 2, "123");
        Intent form = submitted();
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        JsonObject sent = lastStored("deposits");
        assertEquals("DC", sent.get("type").getAsString());
        assertEquals("VI", sent.get("mop_code").getAsString());
        assertEquals("03", sent.get("month").getAsString());
        assertEquals(spinner(R.id.year_sp).getItemAtPosition(2), sent.get("year").getAsString());
        assertEquals("4111111111111111", sent.get("card_number").getAsString());
        assertTrue(form.getStringExtra("form").contains(sent.get("random_token").getAsString()));
        assertEquals("", ((EditText) deposit.findViewById(R.id.card_number_et)).getText().toString());

        deposit.findViewById(R.id.net_banking_tv).performClick();
        // Bank index 2 sends mop_code ICIB, and month goes out as an empty string.
        pay("1000", "9876543210", 2, "", 0, "", 0, 0, "");
        submitted();
        assertEquals("ICIB", lastStored("deposits").get("mop_code").getAsString());
        assertEquals("", lastStored("deposits").get("month").getAsString());

        deposit.findViewById(R.id.upi_tv).performClick();
        // UPI accepts 50 and sends the id exactly as typed, with mop_code UP.
        pay("50", "9876543210", 0, "ravi.k@okbank", 0, "", 0, 0, "");
        submitted();
        assertEquals("UP", lastStored("deposits").get("mop_code").getAsString());
        assertEquals("ravi.k@okbank", lastStored("deposits").get("upi_id").getAsString());

        deposit.findViewById(R.id.wallet_tv).performClick();
        // The Jio tile is tapped first, but pay() then sets wallet index 5 directly; the request
        // must carry JIOM.
        deposit.findViewById(R.id.jio_ll).performClick();
        pay("700", "9876543210", 0, "", 5, "", 0, 0, "");
        submitted();
        assertEquals("JIOM", lastStored("deposits").get("mop_code").getAsString());
    }

    @Test
    public void aRefusedSubmitShowsTheServersMessage() {
        open();
        deposit.findViewById(R.id.debit_card_tv).performClick();
        pay("1200", "9876543210", 0, "", 0, "4111111111111111", 3, 2, "12");
        // A two-digit cvv passes the local check, which only rejects an empty cvv, but the server
        // refuses it. Its message is toasted and the card number is kept.
        waitFor(() -> "The cvv must have at least 3 digits".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4111111111111111", ((EditText) deposit.findViewById(R.id.card_number_et)).getText().toString());
    }

    @Test
    public void paymentFormShowsTheHtmlHidesItsLoaderAndBackCloses() {
        // The form extra is loaded as HTML through loadDataWithBaseURL, and mixed content is never
        // allowed. The loader stays visible until onPageFinished, which the test calls on the
        // WebViewClient directly, and back_ll finishes the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("form", "<form>pay</form>");
        WebviewActivity form = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView web = form.findViewById(R.id.payment_web);
        assertEquals("<form>pay</form>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals(View.VISIBLE, form.findViewById(R.id.wv_content_loader).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.GONE, form.findViewById(R.id.wv_content_loader).getVisibility());
        form.findViewById(R.id.back_ll).performClick();
        assertTrue(form.isFinishing());
    }
}
