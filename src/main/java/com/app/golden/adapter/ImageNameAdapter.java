/*
 * Shared base for adapters whose cells show a picture and a caption. Subclasses supply getName and
 * getImage to pull those two strings from their own model type. onBindViewHolder puts the name in
 * the text view and has Glide load the image string into the image view. Inflation, counting and
 * binding all live here, and subclasses only map their fields.
 */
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One cell per item: its image, loaded from its URL, and its name.
 */
public abstract class ImageNameAdapter<T> extends RecyclerView.Adapter<ImageNameAdapter.CustomViewHolder> {

    private Context context;
    private ArrayList<T> itemList;

    /**
     * Package-private, as are the two abstract methods, so subclasses must sit in this package.
     */
    ImageNameAdapter(Context context, ArrayList<T> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    abstract String getName(T item);

    abstract String getImage(T item);

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.txt_name.setText(getName(itemList.get(position)));
        // Glide loads asynchronously. The home icon shows while loading and again if the load
        // fails, for example for a null or unreachable URL.
        Glide.with(context)
                .load(getImage(itemList.get(position)))
                .placeholder(R.drawable.ic_home_icon)
                .error(R.drawable.ic_home_icon)
                .into(holder.mGameIv);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView mGameIv;
        private AppCompatTextView txt_name;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            mGameIv = itemView.findViewById(R.id.game_iv);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
