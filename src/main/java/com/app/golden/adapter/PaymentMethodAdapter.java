/*
 * Lists manual payment methods as cards with a name, a Glide-loaded image and a checkbox, allowing
 * one choice at a time. A tap sets that entry's select flag, clears the rest, redraws the list and
 * sends the entry's id to the listener; the checkboxes follow only those flags. Each bind picks a
 * card color at random from the ManualPayColors resource array.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.Interface.OnPaymentMethodItemClickListener;
import com.app.golden.R;
import com.app.golden.model.PaymentMethodManual;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<PaymentMethodManual> paymentMethodManualArrayList;
    private LayoutInflater inflater;
    private OnPaymentMethodItemClickListener listener;


    public PaymentMethodAdapter(Context context, ArrayList<PaymentMethodManual> paymentMethodManualArrayList, OnPaymentMethodItemClickListener listener) {
        this.context = context;
        this.paymentMethodManualArrayList = paymentMethodManualArrayList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_paymentmethod_manual, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {

        // The checkbox is set in both cases because reused holders would otherwise show a stale
        // check.
        if (paymentMethodManualArrayList.get(position).getSelect()){
            holder.checkbox.setChecked(true);
        }else {
            holder.checkbox.setChecked(false);
        }


        // The position is the one captured at bind time. For example, tapping index 0 of three
        // leaves the flags true, false, false.
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < paymentMethodManualArrayList.size(); i++) {
                if (position == i) {
                    paymentMethodManualArrayList.get(i).setSelect(true);
                }else {
                    paymentMethodManualArrayList.get(i).setSelect(false);
                }
            }

            notifyDataSetChanged();
            listener.onItemClick(paymentMethodManualArrayList.get(position).getmId());
        });

        holder.txt_name.setText(paymentMethodManualArrayList.get(position).getmName());

        // The home icon shows while the image loads and replaces it if the load fails.
        Glide.with(context)
                .load(paymentMethodManualArrayList.get(position).getMobile_image())
                .error(R.drawable.ic_home_icon)
                .placeholder(R.drawable.ic_home_icon)
                .into(holder.mGameIv);

        Resources res = context.getResources();
        // The array must be non-empty, because nextInt(0) throws IllegalArgumentException.
        int colors[] = res.getIntArray(R.array.ManualPayColors);
        // A new color is drawn on every bind, so the notifyDataSetChanged after a tap can recolor
        // the cards. With five colors, for example, the index ranges from 0 to 4.
        Random random = new Random();
        int index = random.nextInt(colors.length);
        int randomAndroidColor = colors[index];
        holder.card_view.setCardBackgroundColor(randomAndroidColor);
    }

    @Override
    public int getItemCount() {
        return paymentMethodManualArrayList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView mGameIv;
        private AppCompatTextView txt_name;
        private CardView card_view;
        private AppCompatCheckBox checkbox;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            txt_name = itemView.findViewById(R.id.txt_name);
            card_view = itemView.findViewById(R.id.card_view);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
