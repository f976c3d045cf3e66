/*
 * Robolectric tests for the exchange deposit flow, both in the two pages of DepositTabActivity and
 * in DepositNewActivity, run against the shared test server. tabs() and shown() give the page
 * currently on screen, exchangeForm() waits for the exchange spinner to load, and fill() enters
 * values and taps Make Payment. Rejections are checked by toast text and by the red or white
 * border drawable on each field's container. Accepted submits are read back from server.stored and
 * from the started payment intent.
 */
package com.app.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.app.golden.activity.DepositNewActivity;
import com.app.golden.activity.DepositTabActivity;
import com.app.golden.activity.WebViewPaymentActivity;
import com.app.golden.fragments.InitialDepositFragment;
import com.app.golden.fragments.ManualDepositFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralvono.infinite_viewpager2.adapter.FragmentAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepositTest extends ServerTest {

    /**
     * Lays out the decor view so the ViewPager2 can attach its first page fragment, then runs one
     * waitFor pass so pending main-thread work finishes before the test looks at the page.
     */
    static DepositTabActivity tabs() {
        DepositTabActivity tabs = Robolectric.buildActivity(DepositTabActivity.class).setup().get();
        layOut(tabs.getWindow().getDecorView());
        waitFor(() -> true);
        return tabs;
    }

    /**
     * After a layout and wait pass, so that a tab selection has taken effect, looks up the page
     * fragment by the tag "f" followed by the pager's current item, the form the fragment manager
     * uses for ViewPager2 pages here.
     */
    static Fragment shown(DepositTabActivity tabs) {
        layOut(tabs.getWindow().getDecorView());
        waitFor(() -> true);
        int page = ((ViewPager2) tabs.findViewById(R.id.deposit_vp)).getCurrentItem();
        return tabs.getSupportFragmentManager().findFragmentByTag("f" + page);
    }

    @Test
    public void twoTabsShowTheExchangeAndTheManualDepositAndBackCloses() {
        DepositTabActivity tabs = tabs();
        TabLayout tabLayout = tabs.findViewById(R.id.deposit_tab);
        assertEquals(2, tabLayout.getTabCount());
        assertTrue(shown(tabs) instanceof InitialDepositFragment);
        tabLayout.getTabAt(1).select();
        assertTrue(shown(tabs) instanceof ManualDepositFragment);
        tabLayout.getTabAt(0).select();
        assertTrue(shown(tabs) instanceof InitialDepositFragment);
        tabs.findViewById(R.id.back_ll).performClick();
        assertTrue(tabs.isFinishing());

        // With two fragment classes, updateList makes the adapter report 5 items, more than the
        // number of classes. createFragment must return a new instance on each call rather than
        // reusing one.
        FragmentAdapter pages = (FragmentAdapter) ((ViewPager2) tabs.findViewById(R.id.deposit_vp)).getAdapter();
        pages.updateList(Arrays.asList(InitialDepositFragment.class, ManualDepositFragment.class));
        assertEquals(5, pages.getItemCount());
        assertNotSame(pages.createFragment(1), pages.createFragment(1));
    }

    /**
     * Three entries are the placeholder at position 0 plus the two exchanges the default data
     * provides; waiting for that count means the exchange list has loaded.
     */
    private static View exchangeForm() {
        View form = shown(tabs()).getView();
        Spinner exchanges = form.findViewById(R.id.exchange_sp);
        waitFor(() -> exchanges.getCount() == 3);
        return form;
    }

    /**
     * Sets the exchange before the text and runs a waitFor pass, so the spinner's selection
     * callback has run by the time Make Payment is tapped. Index 0 is the placeholder.
     */
    private static void fill(View form, int exchange, String amount, String mobile) {
        layOut(form.getRootView());
        ((Spinner) form.findViewById(R.id.exchange_sp)).setSelection(exchange);
        waitFor(() -> true);
        ((EditText) form.findViewById(R.id.amount_et)).setText(amount);
        ((EditText) form.findViewById(R.id.mobile_number_et)).setText(mobile);
        // The tap happens last, after every field is set, so each call checks a complete set of
        // inputs.
        form.findViewById(R.id.make_payment_btn).performClick();
    }

    @Test
    public void exchangeDepositSubmitsAndOpensThePaymentPage() {
        View form = exchangeForm();
        assertEquals(form.getContext().getString(R.string.txt_select_exchange), ((Spinner) form.findViewById(R.id.exchange_sp)).getItemAtPosition(0));
        // The deposit count is taken before submitting, so the later check proves that exactly one
        // deposit was stored.
        int deposits = server.stored.get("deposits").size();
        fill(form, 1, "1500", "9876543210");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The stored request must carry the chosen exchange id, the amount and the mobile number.
        // The payment intent reuses its two tokens, and refLink is the base URL plus
        // deposit/pay?token= and the random token. Both inputs are cleared after success.
        JsonObject deposit = lastStored("deposits");
        assertEquals(deposits + 1, server.stored.get("deposits").size());
        assertEquals("1", deposit.get("exchange_id").getAsString());
        assertEquals("1500", deposit.get("amount").getAsString());
        assertEquals("9876543210", deposit.get("mobile").getAsString());
        Intent payment = nextStarted();
        assertEquals(WebViewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(deposit.get("order_token").getAsString(), payment.getStringExtra("OrderToken"));
        assertEquals(deposit.get("random_token").getAsString(), payment.getStringExtra("RandomToken"));
        assertEquals(server.baseUrl() + "deposit/pay?token=" + deposit.get("random_token").getAsString(), payment.getStringExtra("refLink"));
        assertEquals("", ((EditText) form.findViewById(R.id.amount_et)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.mobile_number_et)).getText().toString());
    }

    @Test
    public void exchangeDepositChecksRunInOrderWithARedBorderThatTypingClears() {
        View form = exchangeForm();
        // Each row holds the exchange index, amount, mobile, expected message and the container
        // that must turn red. Each row fails a different check: 99 is below 100, 500001 is one
        // over the upper limit, and 12345678901 is beyond int range (2147483647) yet must still
        // give the upper-limit message.
        Object[][] cases = {
                {0, "1500", "9876543210", R.string.txt_please_select_exchange, R.id.layout_exchange},
                {1, "", "", R.string.txt_please_enter_amount_and_mobile_number, R.id.llAmount},
                {1, "", "9876543210", R.string.txt_please_enter_amount, R.id.llAmount},
                {1, "99", "9876543210", R.string.txt_please_enter_amount_greater_than_100, R.id.llAmount},
                {1, "500001", "9876543210", R.string.txt_please_enter_amount_less_than_5lakh, R.id.llAmount},
                {1, "12345678901", "9876543210", R.string.txt_please_enter_amount_less_than_5lakh, R.id.llAmount},
                {1, "1500", "", R.string.txt_please_enter_mobile_number, R.id.llMobileNumber},
        };
        for (Object[] c : cases) {
            fill(form, (int) c[0], (String) c[1], (String) c[2]);
            assertEquals(form.getContext().getString((int) c[3]), ShadowToast.getTextOfLatestToast());
            // The exchange container uses the spinner's red border; the amount and mobile
            // containers use the edit-text red border.
            int border = (int) c[4] == R.id.layout_exchange ? R.drawable.bg_spinner_boarder_red : R.drawable.bg_red_boarder_edit;
            assertEquals(border, backgroundOf(form.findViewById((int) c[4])));
        }
        ((EditText) form.findViewById(R.id.mobile_number_et)).setText("9");
        assertEquals(R.drawable.bg_white_boarder_edit, backgroundOf(form.findViewById(R.id.llMobileNumber)));
        assertEquals(null, nextStarted());
    }

    @Test
    public void aRefusedExchangeDepositShowsTheServersMessage() {
        View form = exchangeForm();
        fill(form, 2, "200", "9876543210");
        // Exchange 2 with 200 passes the local checks but is refused by the server. The toast
        // shows the server's message, and the amount is kept, unlike the fields cleared after a
        // success.
        waitFor(() -> "Amount must be between 500 and 100000".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", ((EditText) form.findViewById(R.id.amount_et)).getText().toString());
    }

    @Test
    public void payingBeforeTheExchangesArriveAsksForAnExchange() {
        // Without exchanges the spinner holds nothing to pick, so every way of paying must ask for
        // an exchange and start nothing: the first page, the second page's btn_deposit, and
        // DepositNewActivity.
        server.data.remove("exchanges");
        DepositTabActivity tabs = tabs();
        String message = tabs.getString(R.string.txt_please_select_exchange);
        fill(shown(tabs).getView(), 0, "1500", "9876543210");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        ((TabLayout) tabs.findViewById(R.id.deposit_tab)).getTabAt(1).select();
        shown(tabs).getView().findViewById(R.id.btn_deposit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        DepositNewActivity deposit = Robolectric.buildActivity(DepositNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepositNewActivity.class)).setup().get();
        deposit.findViewById(R.id.make_payment_btn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void depositNewActivitySubmitsTheSameWay() {
        DepositNewActivity deposit = Robolectric.buildActivity(DepositNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepositNewActivity.class)).setup().get();
        View form = deposit.getWindow().getDecorView();
        Spinner exchanges = form.findViewById(R.id.exchange_sp);
        waitFor(() -> exchanges.getCount() == 3);
        // DepositNewActivity applies the same amount limits (50 is too low, 12345678901 too high).
        // Exchange 2 with 800 is stored with exchange_id 2, and its random token reaches the
        // started intent.
        fill(form, 1, "50", "9876543210");
        assertEquals(deposit.getString(R.string.txt_please_enter_amount_greater_than_100), ShadowToast.getTextOfLatestToast());
        fill(form, 1, "12345678901", "9876543210");
        assertEquals(deposit.getString(R.string.txt_please_enter_amount_less_than_5lakh), ShadowToast.getTextOfLatestToast());
        fill(form, 2, "800", "9876543210");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(lastStored("deposits").get("random_token").getAsString(), nextStarted().getStringExtra("RandomToken"));
        assertEquals("2", lastStored("deposits").get("exchange_id").getAsString());
    }
}
