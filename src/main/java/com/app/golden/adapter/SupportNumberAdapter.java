/*
 * Each cell's text is the raw list string, while the click payload is derived from it by removing
 * every '|' and trimming. The adapter keeps the list and listener it was given and calls
 * onContactItemClick with the bound position and that cleaned number.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.Interface.OnTwentyFourBySevenContactClickListener;
import com.app.golden.R;

import java.util.ArrayList;

/**
 * One 24x7 support number per cell, shown as the dashboard built it (with its "  | " separator).
 * A tap hands the bare number to the listener; the empty filler cell does nothing.
 */
public class SupportNumberAdapter extends RecyclerView.Adapter<SupportNumberAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<String> numberList;
    private OnTwentyFourBySevenContactClickListener listener;

    public SupportNumberAdapter(Context context, ArrayList<String> numberList, OnTwentyFourBySevenContactClickListener listener) {
        this.context = context;
        this.numberList = numberList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_support_number, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        holder.txt_name.setText(numberList.get(position));
        // Example: "12345  | " becomes "12345", and a string made only of separators and spaces
        // becomes empty. Inner spaces are kept.
        final String number = numberList.get(position).replace("|", "").trim();
        if (number.isEmpty()) {
            // Holders are recycled, so without clearing, a filler cell could keep the previous
            // number's click handler.
            holder.itemView.setOnClickListener(null);
        } else {
            // The position captured at bind time is passed as is.
            holder.itemView.setOnClickListener(view -> listener.onContactItemClick(position, number));
        }
    }

    @Override
    public int getItemCount() {
        return numberList.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txt_name;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
