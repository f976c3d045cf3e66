/*
 * Lists deposit channels by name with single selection. Tapping a row sets its select flag, clears
 * all others, redraws the list with the yellow border on the chosen row and passes its payment
 * method, payment type and id to the listener. The selection state is kept only in the
 * DepositChannel objects of the shared list.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.Interface.OnDepositChannelItemClickListener;
import com.app.golden.R;
import com.app.golden.model.DepositChannel;

import java.util.ArrayList;

public class DepositChannelAdapter extends RecyclerView.Adapter<DepositChannelAdapter.CustomViewHolder> {

    private Context context;
    /**
     * Owned by the caller; item clicks change the select flags of its entries in place.
     */
    private ArrayList<DepositChannel> depositChannelArrayList;
    private LayoutInflater inflater;
    private OnDepositChannelItemClickListener listener;


    public DepositChannelAdapter(Context context, ArrayList<DepositChannel> depositChannelArrayList, OnDepositChannelItemClickListener listener) {
        this.context = context;
        this.depositChannelArrayList = depositChannelArrayList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DepositChannelAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_deposit_channel, parent, false);
        DepositChannelAdapter.CustomViewHolder viewHolder = new DepositChannelAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DepositChannelAdapter.CustomViewHolder holder, final int position) {

        // Both branches set the background, so a reused row never keeps another row's border.
        if (depositChannelArrayList.get(position).getSelect()){
            holder.layout_border.setBackgroundResource(R.drawable.bg_yellow_boarder);
        }else {
            holder.layout_border.setBackgroundResource(R.drawable.bg_boarder_1);
        }


        holder.txt_name.setText(depositChannelArrayList.get(position).getmName());

        // For example, with four channels and a tap on index 2, the flags become false, false,
        // true, false.
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < depositChannelArrayList.size(); i++) {
                if (position == i) {
                    depositChannelArrayList.get(i).setSelect(true);
                }else {
                    depositChannelArrayList.get(i).setSelect(false);
                }
            }

            // The redraw is requested before the callback, so the listener runs after the new
            // border state is already set in the data.
            notifyDataSetChanged();
            listener.onItemClick(depositChannelArrayList.get(position).getPaymentMethod(),depositChannelArrayList.get(position).getPaymentType(),depositChannelArrayList.get(position).getmId());
        });

    }

    @Override
    public int getItemCount() {
        return depositChannelArrayList.size();
    }

    /**
     * Holds the row's views, found once per created holder and reused across binds.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        private ImageView mGameIv;
        private RelativeLayout layout_border;
        private AppCompatTextView txt_name;
        private AppCompatImageView img_select;

        public CustomViewHolder(View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            layout_border = itemView.findViewById(R.id.layout_border);
            img_select = itemView.findViewById(R.id.img_select);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

}
