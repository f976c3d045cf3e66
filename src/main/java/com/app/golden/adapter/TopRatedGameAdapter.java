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
import com.app.golden.model.Games;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One cell per game: its image and its name.
 */
public class TopRatedGameAdapter extends RecyclerView.Adapter<TopRatedGameAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<Games> gamesList;

    public TopRatedGameAdapter(Context context, ArrayList<Games> gamesList) {
        this.context = context;
        this.gamesList = gamesList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.txt_name.setText(gamesList.get(position).getmName());
        Glide.with(context)
                .load(gamesList.get(position).getmGameImg())
                .placeholder(R.drawable.ic_home_icon)
                .error(R.drawable.ic_home_icon)
                .into(holder.mGameIv);
    }

    @Override
    public int getItemCount() {
        return gamesList.size();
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
