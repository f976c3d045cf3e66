/*
 * Shows deposit details as key/value rows, each with a copy icon and a copy label that both put
 * the row's value on the clipboard and show the key in a toast. Each bind paints the row's copy
 * area with a new opaque random color from the shared, time-seeded mRandom, so the colors change
 * whenever rows are bound again. generateRandomColor draws from the same generator to make lighter
 * shades.
 */
package com.app.golden.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.Interface.OnDepositInfoItemClickListener;
import com.app.golden.R;
import com.app.golden.model.DepositInfo;

import java.util.ArrayList;
import java.util.Random;

public class DepositInfoAdapter extends RecyclerView.Adapter<DepositInfoAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<DepositInfo> depositInfoArrayList;
    private LayoutInflater inflater;
    private OnDepositInfoItemClickListener depositInfoItemClickListener;
    /**
     * Seeded once with the creation time and shared by onBindViewHolder and generateRandomColor.
     */
    final Random mRandom = new Random(System.currentTimeMillis());

    public DepositInfoAdapter(Context context, ArrayList<DepositInfo> depositInfoArrayList, OnDepositInfoItemClickListener depositInfoItemClickListener) {
        this.context = context;
        this.depositInfoArrayList = depositInfoArrayList;
        this.depositInfoItemClickListener = depositInfoItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DepositInfoAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_deposit_info, parent, false);
        DepositInfoAdapter.CustomViewHolder viewHolder = new DepositInfoAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DepositInfoAdapter.CustomViewHolder holder, final int position) {



        // An int plus a String concatenates, so a list of 3 at position 1 logs "31" under the tag
        // "lable".
        Log.e("lable",depositInfoArrayList.size()+String.valueOf(position));

        holder.txt_lable_info_name.setText(depositInfoArrayList.get(position).getDeposit_info_key());
        holder.txt_info_name.setText(depositInfoArrayList.get(position).getDeposit_info_value());


        // The icon and the text give the same result: the value is copied, and the key names it in
        // the toast.
        holder.img_copy_bank_account_name.setOnClickListener(view -> {
            setClipboard(context,depositInfoArrayList.get(position).getDeposit_info_key(),depositInfoArrayList.get(position).getDeposit_info_value());
        });

        holder.txt_copy.setOnClickListener(view -> {
            setClipboard(context,depositInfoArrayList.get(position).getDeposit_info_key(),depositInfoArrayList.get(position).getDeposit_info_value());
        });

        // Alpha is fixed at 255, and each color channel falls between 0 and 255 because
        // nextInt(256) never returns 256.
        int randomColor = Color.argb(255, mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256));
        holder.layout_copy.setBackgroundColor(randomColor);

    }

    @Override
    public int getItemCount() {
        return depositInfoArrayList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private ImageView mGameIv;
        private LinearLayout layout_border;
        private AppCompatTextView txt_lable_info_name, txt_info_name,txt_copy;
        private AppCompatImageView img_copy_bank_account_name;
        private ConstraintLayout layout_copy;

        public CustomViewHolder(View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            txt_lable_info_name = itemView.findViewById(R.id.txt_lable_info_name);
            txt_info_name = itemView.findViewById(R.id.txt_info_name);
            img_copy_bank_account_name = itemView.findViewById(R.id.img_copy_bank_account_name);
            layout_copy = itemView.findViewById(R.id.layout_copy);
            txt_copy = itemView.findViewById(R.id.txt_copy);
        }
    }

    /**
     * The type argument only labels the toast; text is what gets copied.
     */
    private void setClipboard(Context context,String type, String text) {
        // Before Honeycomb only the older text ClipboardManager exists, so the raw text is stored
        // directly. Later versions wrap the text in a plain-text ClipData labeled "Copied Text"
        // and set it as the primary clip.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }

        Toast.makeText(context, "Copy  "+type, Toast.LENGTH_SHORT).show();
    }

    /**
     * Averages each white channel with a random value, which keeps every channel between 127 and
     * 255. For example, a random 100 gives (255 + 100) / 2 = 177 after integer division.
     */
    public int generateRandomColor()
    {
        int mRed = Color.red(Color.WHITE);
        int mGreen = Color.green(Color.WHITE);
        int mBlue = Color.blue(Color.WHITE);
        // blend a random value with white to get a pastel shade
        mRed = (mRed + mRandom.nextInt(256)) / 2;
        mGreen = (mGreen + mRandom.nextInt(256)) / 2;
        mBlue = (mBlue + mRandom.nextInt(256)) / 2;

        return Color.rgb(mRed,mGreen,mBlue);
    }


}
