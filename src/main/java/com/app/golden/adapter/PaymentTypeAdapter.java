/*
 * Shows manual payment types as bordered cards in a RecyclerView, each with its name, and tracks
 * which one is selected. The select flag lives on each list item, so the list passed in is shared
 * state. A tap rewrites the flags across the whole list so only the tapped entry stays selected.
 * It then redraws every row so the borders follow the flags, and reports the tapped entry's
 * payment method and id to the listener.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.Interface.OnPaymentTypeItemClickListener;
import com.app.golden.R;
import com.app.golden.model.PaymentTypeManual;

import java.util.ArrayList;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.CustomViewHolder> {
    private Context context;
    /**
     * Held by reference and not copied, so selection flags written here are visible to whoever
     * built the list, and its size drives getItemCount.
     */
    private ArrayList<PaymentTypeManual> paymentTypeManualsArrayList;
    private LayoutInflater inflater;
    private OnPaymentTypeItemClickListener listener;

    public PaymentTypeAdapter(Context context, ArrayList<PaymentTypeManual> paymentTypeManualArrayList, OnPaymentTypeItemClickListener listener) {
        this.context = context;
        this.paymentTypeManualsArrayList = paymentTypeManualArrayList;
        this.listener = listener;
        // Created once from the context and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout params from the XML apply.
        View v = inflater.inflate(R.layout.item_paymenttype_manual, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // The border depends only on the item's flag, so a recycled row is always reset to one of
        // the two backgrounds.
        if (paymentTypeManualsArrayList.get(position).getSelect()) {
            holder.layout_border.setBackgroundResource(R.drawable.bg_yellow_boarder);
        } else {
            holder.layout_border.setBackgroundResource(R.drawable.bg_boarder_1);
        }

        // Set again on every bind, replacing the listener left from the view's previous position.
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < paymentTypeManualsArrayList.size(); i++) {
                if (position == i) {
                    paymentTypeManualsArrayList.get(i).setSelect(true);
                } else {
                    paymentTypeManualsArrayList.get(i).setSelect(false);
                }
            }
            // A full refresh is needed because the previously selected row can be anywhere. For
            // example, tapping row 2 while row 0 was selected clears row 0's yellow border and
            // draws it on row 2.
            notifyDataSetChanged();
            listener.onItemClick(paymentTypeManualsArrayList.get(position).getPayment_method(), paymentTypeManualsArrayList.get(position).getmId());
        });

        holder.txt_name.setText(paymentTypeManualsArrayList.get(position).getmName());
    }

    @Override
    public int getItemCount() {
        return paymentTypeManualsArrayList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView mGameIv;
        private LinearLayout layout_border;
        private AppCompatTextView txt_name;

        public CustomViewHolder(View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            layout_border = itemView.findViewById(R.id.layout_border);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
