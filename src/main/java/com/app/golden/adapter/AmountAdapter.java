/*
 * Shows a list of Amount entries as a single-choice set of values. Tapping one marks it selected,
 * clears every other entry's flag, redraws the whole list and reports the chosen entry's id and
 * amount to the listener. Selection lives only in each Amount's select flag, and onBindViewHolder
 * reads that flag to choose between the yellow border and text and the gray styling.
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

import com.app.golden.Interface.OnAmountItemClickListener;
import com.app.golden.R;
import com.app.golden.model.Amount;

import java.util.ArrayList;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.CustomViewHolder> {

    private Context context;
    /**
     * Shared with the caller, not copied; item clicks change its select flags and every bind reads
     * them back.
     */
    private ArrayList<Amount> amountArrayList;
    private LayoutInflater inflater;
    private OnAmountItemClickListener listener;


    public AmountAdapter(Context context, ArrayList<Amount> amountArrayList, OnAmountItemClickListener listener) {
        this.context = context;
        this.amountArrayList = amountArrayList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AmountAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_amount, parent, false);
        AmountAdapter.CustomViewHolder viewHolder = new AmountAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AmountAdapter.CustomViewHolder holder, final int position) {


        // Both branches set the border and both text colors, because RecyclerView reuses holders
        // and would otherwise keep the previous row's styling.
        if (amountArrayList.get(position).getSelect()){
            holder.layout_border.setBackgroundResource(R.drawable.bg_yellow_boarder);
            holder.txt_rs.setTextColor(context.getColor(R.color.yellow2));
            holder.txtAmount.setTextColor(context.getColor(R.color.yellow2));
        }else {
            holder.txt_rs.setTextColor(context.getColor(R.color.gray_title2));
            holder.txtAmount.setTextColor(context.getColor(R.color.gray_title2));
            holder.layout_border.setBackgroundResource(R.drawable.bg_boarder_1);
        }

        holder.txtAmount.setText(amountArrayList.get(position).getAmount());


        // The lambda uses the position captured at bind time. For example, with three amounts and
        // a tap on index 1, the loop leaves the flags false, true, false.
        holder.itemView.setOnClickListener(view -> {

            for (int i = 0; i < amountArrayList.size(); i++) {
                if (position == i) {
                    amountArrayList.get(i).setSelect(true);
                }else {
                    amountArrayList.get(i).setSelect(false);
                }
            }

            // Rebinding every row removes the yellow styling from the old selection. The listener
            // then gets the id and amount of the tapped row.
            notifyDataSetChanged();
            listener.onItemClick(amountArrayList.get(position).getmId(),amountArrayList.get(position).getAmount());
        });

    }

    @Override
    public int getItemCount() {
        return amountArrayList.size();
    }

    /**
     * Finds the row's views once per created holder, so binding only sets backgrounds, colors and
     * text.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private ImageView mGameIv;
        private LinearLayout layout_border;
        private AppCompatTextView txtAmount,txt_rs;

        public CustomViewHolder(View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            layout_border = itemView.findViewById(R.id.layout_border);
            txtAmount = itemView.findViewById(R.id.txt_amount);
            txt_rs = itemView.findViewById(R.id.txt_rs);
        }
    }

}
