/*
 * Collects a user name and phone number and checks them on the button press. When both pass, it
 * downloads the chat page's HTML on a background task. The page and both inputs are then passed as
 * extras to WebviewChatActivityTest, and this screen finishes itself. readStream turns the HTTP
 * response body into one string for that hand-off.
 */
package com.app.golden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.golden.R;
import com.app.golden.utils.MessageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ContinueChatActivity extends AppCompatActivity {

    private EditText mUserNameEt, mPhoneNumberEt;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_chat);
        context = ContinueChatActivity.this;

        // Lets the layout extend behind the status bar while the bar stays visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        mUserNameEt = findViewById(R.id.username_et);
        mPhoneNumberEt = findViewById(R.id.phone_number_et);
        TextView continueChatBtn = findViewById(R.id.continue_chat_btn);
        continueChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is shown. For example, a name
                // with phone "12345" gets the valid-number message, because the length counts
                // characters, not digits.
                if (mUserNameEt.getText().toString().equals("")){
                    MessageUtils.showFailureMessage(context,getResources().getString(R.string.txt_please_enter_username_chat));
                }else if (mPhoneNumberEt.getText().toString().equals("")){
                    MessageUtils.showFailureMessage(context,getResources().getString(R.string.txt_please_enter_Number));
                }else if (mPhoneNumberEt.getText().toString().length() < 10){
                    MessageUtils.showFailureMessage(context,getResources().getString(R.string.txt_please_enter_valid_number));
                }else{
                    // The chat page's address is a setting, the system property "golden.chat.url".
                    new LoadChatFormTask().execute(System.getProperty("golden.chat.url", "https://chat-service.example:8443/front/chat.html"));
                }
            }
        });

    }
    /**
     * Reads line by line and drops the line separators, so a body of "a\nb" becomes "ab". An
     * IOException mid-read returns the text gathered so far, and the reader is closed in finally
     * either way.
     */
    private String readStream(InputStream inputStream)
    {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;


        try
        {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while((line = reader.readLine()) != null )
            {
                buffer.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return buffer.toString();

    }

    /**
     * doInBackground always returns null. The body reaches onPostExecute only through the
     * server_response field.
     */
    public class LoadChatFormTask extends AsyncTask<String, Void, String>
    {
        String server_response;

        @Override
        protected String doInBackground(String... strings)
        {
            URL url;
            HttpURLConnection urlConnection = null;
            try
            {
                url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                // Only HTTP 200 continues to the chat screen. Any other code, or an exception,
                // leaves the user on this screen with no message.
                if(responseCode == HttpURLConnection.HTTP_OK)
                {
                    server_response = readStream(urlConnection.getInputStream());

                    Intent intent = new Intent(context, WebviewChatActivityTest.class);
                    intent.putExtra("form",server_response);

                    intent.putExtra("user_name",mUserNameEt.getText().toString());
                    intent.putExtra("phone_no",mPhoneNumberEt.getText().toString());
                    startActivity(intent);
                    // Finishing removes this form from the back stack, so Back from the chat
                    // screen does not return to it.
                    finish();

                    Log.v("CatalogClient", server_response);

                }

            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The connection is released whether the request succeeded, failed or threw.
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            // log the response
            Log.e("Response", ""+ server_response);
        }

    }
}
