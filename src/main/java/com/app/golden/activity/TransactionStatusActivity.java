/*
 * Shows the outcome of a deposit from string extras put by WebViewPaymentActivity: transaction id,
 * user name, email, amount, date, status and message. The status decides the heading and whether
 * the transaction id row is visible. Each other value is copied into its text view as given,
 * except the date, which is passed through AppUtils.getDateFormat first.
 */
package com.app.golden.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;
import com.app.golden.utils.AppUtils;

public class TransactionStatusActivity extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        context = this;

        LinearLayout backLl = findViewById(R.id.back_ll);

        backLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewPaymentActivity finishes itself after opening this screen, so closing
                // here returns past the payment page to whatever was below it.
                TransactionStatusActivity.this.finish();
            }
        });

        String transaction_id = getIntent().getStringExtra("transaction_id");
        String username = getIntent().getStringExtra("username");
        String email = getIntent().getStringExtra("email");
        String amount = getIntent().getStringExtra("amount");
        String created_date = getIntent().getStringExtra("created_date");
        String transaction_status = getIntent().getStringExtra("transaction_status");
        String message = getIntent().getStringExtra("message");

        LinearLayout transaction_id_Ll = findViewById(R.id.transaction_id_Ll);
        TextView statusTv = findViewById(R.id.statusTv);

        // Compared ignoring case, so "FAILED" or "failed" also hides the transaction id and shows
        // the sorry heading. Any other status, including an unexpected one, gets the thank-you
        // heading with the id row shown.
        if (transaction_status.equalsIgnoreCase("Failed")){
            transaction_id_Ll.setVisibility(View.GONE);
            statusTv.setText(getResources().getString(R.string.txt_sorry));
        } else {
            transaction_id_Ll.setVisibility(View.VISIBLE);
            statusTv.setText(getResources().getString(R.string.txt_thank_u));
        }

        TextView transaction_id_tv = findViewById(R.id.transaction_id_tv);
        TextView message_tv = findViewById(R.id.message_tv);
        TextView username_tv = findViewById(R.id.username_tv);
        TextView email_tv = findViewById(R.id.email_tv);
        TextView amount_tv = findViewById(R.id.amount_tv);
        TextView date_tv = findViewById(R.id.date_tv);

        transaction_id_tv.setText(transaction_id);
        message_tv.setText(message);
        username_tv.setText(username);
        email_tv.setText(email);
        amount_tv.setText(amount);
        date_tv.setText(AppUtils.getDateFormat(created_date));
    }

}
