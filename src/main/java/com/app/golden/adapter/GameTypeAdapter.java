/*
 * RecyclerView adapter that inflates item_game_type for each cell and sets its ImageView from the
 * drawable resource id stored in the matching GameTypes entry. The list is kept by reference, so
 * changes made to it appear only after the caller notifies the adapter.
 */
package com.app.golden.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.golden.R;
import com.app.golden.model.GameTypes;

import java.util.ArrayList;

/**
 * One icon per game type, from the drawable the type holds.
 */
public class GameTypeAdapter extends RecyclerView.Adapter<GameTypeAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<GameTypes> gameTypesList;

    public GameTypeAdapter(Context context, ArrayList<GameTypes> gameTypesList) {
        this.context = context;
        this.gameTypesList = gameTypesList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // getmImage returns an int resource id, so it goes through setImageResource rather than
        // being loaded from a URL.
        holder.mGameIv.setImageResource(gameTypesList.get(position).getmImage());
    }

    @Override
    public int getItemCount() {
        return gameTypesList.size();
    }

    /**
     * Caches the game_iv lookup so binding does not search the view tree each time.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView mGameIv;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
        }
    }
}
