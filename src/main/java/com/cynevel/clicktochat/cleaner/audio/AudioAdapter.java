/*
 * Binds a list of audio files to grid cells, each with a thumbnail, a play icon and an overlay
 * that shows when the cell's position is selected. Selection state lives in the SelectableAdapter
 * parent, so toggling there and rebinding makes the overlay appear. Each view holder catches
 * clicks and long clicks and forwards them, with the item's adapter position, to the single
 * listener given to the constructor.
 */
package com.cynevel.clicktochat.cleaner.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.cleaner.model.AudioItem;

import java.util.ArrayList;

public class AudioAdapter extends SelectableAdapter<AudioAdapter.AudioViewHolder> {

    public Context context;
    /**
     * The list is held by reference and getAudioItems returns that same list, so callers index it
     * with the positions this adapter reports.
     */
    private ArrayList<AudioItem> audioItems;
    private AudioViewHolder.ClickListener listener;

    public AudioAdapter(Context context, ArrayList<AudioItem> audioItems, AudioViewHolder.ClickListener listener) {
        super();
        this.audioItems = audioItems;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final AudioAdapter.AudioViewHolder holder, final int position) {

        Glide.with(context)
                .load("file://" + audioItems.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.ic_audio)
                .into(holder.thumbnail);
        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so a cell keeps its
        // size whether selected or not.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);

    }

    public ArrayList<AudioItem> getAudioItems() {
        return audioItems;
    }

    @Override
    public int getItemCount() {
        return audioItems.size();
    }

    @Override
    public AudioAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_listview_item, null);
        return new AudioAdapter.AudioViewHolder(itemView, listener);
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView thumbnail;
        ImageView playIcon;
        private final RelativeLayout selectedOverlay;
        private ClickListener listener;

        public AudioViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            thumbnail = itemView.findViewById(R.id.image);
            playIcon = itemView.findViewById(R.id.imagePlay);

            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            TextView tvFilename = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is being
            // updated; the listener receives whatever value it returns.
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's result decides whether the long press is consumed; with no listener
            // it is not.
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        public interface ClickListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }
}
