package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.R;
import com.app.golden.model.PaymentTypeSupport;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One cell per accepted payment mode: its image and its name.
 */
public class PaymentSupportAdapter extends RecyclerView.Adapter<PaymentSupportAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<PaymentTypeSupport> paymentTypeSupportList;

    public PaymentSupportAdapter(Context context, ArrayList<PaymentTypeSupport> paymentTypeSupportList) {
        this.context = context;
        this.paymentTypeSupportList = paymentTypeSupportList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.txt_name.setText(paymentTypeSupportList.get(position).getName());
        Glide.with(context)
                .load(paymentTypeSupportList.get(position).getImage())
                .placeholder(R.drawable.ic_home_icon)
                .error(R.drawable.ic_home_icon)
                .into(holder.mGameIv);
    }

    @Override
    public int getItemCount() {
        return paymentTypeSupportList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView mGameIv;
        private AppCompatTextView txt_name;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
