/*
 * Feeds a ViewPager2 with celebrity thumbnails, loaded with Glide, and opens a full-screen dialog
 * that streams the celebrity's video when a page's play button is tapped. The dialog's player is
 * kept in the simpleExoPlayer field until the dialog's OK frame releases it and clears the field.
 */
package com.app.golden.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.golden.R;
import com.app.golden.model.Celebs;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;

public class CelebsPagerAdapter extends RecyclerView.Adapter<CelebsPagerAdapter.SliderViewHolder> {

    private ArrayList<Celebs> celebsItems;
    private ViewPager2 viewPager2;
    private Context context;
    /**
     * Holds the player of the currently open dialog and is null when no player exists.
     */
    SimpleExoPlayer simpleExoPlayer=null;

    /**
     * Appending the list to itself doubles its entries, so 4 celebs become 8, and
     * notifyDataSetChanged then redraws the pager.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            celebsItems.addAll(celebsItems);
            notifyDataSetChanged();
        }
    };

    public CelebsPagerAdapter(Context context, ArrayList<Celebs> celebsItems, ViewPager2 viewPager2) {
        this.celebsItems = celebsItems;
        this.viewPager2 = viewPager2;
        this.context = context;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_item_container,
                        parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull CelebsPagerAdapter.SliderViewHolder holder, int position) {

        Glide.with(context)
                .load(celebsItems.get(position).getThumb_image())
                .into(holder.imageView);

        // The click uses the position captured at bind time to pick the video URL and thumbnail.
        holder.btn_play.setOnClickListener(view -> {
            showDialog(context, celebsItems.get(position).getCelebrity_video(),celebsItems.get(position).getThumb_image());
        });

    }

    @Override
    public int getItemCount() {
        return celebsItems.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView imageView,btn_play;

        SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.game_iv);
            btn_play = itemView.findViewById(R.id.btn_play);
        }
    }

    /**
     * Builds a title-less dialog with a transparent background that fills the parent in both
     * directions. It sets up playback only when the URL is non-empty; an empty URL still shows the
     * dialog, just with no player attached.
     */
    public void showDialog(Context activity, String URl, String thumb_image) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back presses and outside taps do nothing, so the frmOk click is
        // the only way this code closes the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.celebs_video_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        PlayerView playerView = dialog.findViewById(R.id.playerView);


        // URl must not be null here, because equals is called on it.
        if (!URl.equals("")) {

            // initialize track selector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // Simple exoplayer
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            // Data source factory
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "Golden444");

            // uri

            Uri uri = Uri.parse(URl);
            // Media source
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).
                    createMediaSource(uri);

            // prepare media
            simpleExoPlayer.prepare(mediaSource);
            // Playback starts on its own once the progressive source has buffered enough.
            simpleExoPlayer.setPlayWhenReady(true);

            // set player
            playerView.setPlayer(simpleExoPlayer);

        }


        FrameLayout frmOk = dialog.findViewById(R.id.frmOk);
        // Order matters. The player is detached from the view before it is released, and the field
        // is then nulled so the null check skips release when no player was created.
        frmOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop video when the dialog is closed.
                playerView.setPlayer(null);

                // Release the player.
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                }

                // Set player reference to null
                simpleExoPlayer = null;

                dialog.cancel();
            }
        });

        dialog.show();


    }

}
