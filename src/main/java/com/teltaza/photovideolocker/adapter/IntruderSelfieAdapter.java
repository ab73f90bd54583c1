/*
 * Shows image files as a grid of thumbnails loaded with Glide, each labelled with the item's
 * medium name, and supports multi-selection. A long press enters selection mode and selects that
 * item. While the mode is on, taps toggle items, and when the last selection is removed the mode
 * ends and the listener gets onItemClick(-1, -1). Outside selection mode, taps go straight to the
 * listener with the view id and position. Selection flags live on the FileItem objects themselves,
 * shared with whoever holds the list from getItems.
 */
package com.teltaza.photovideolocker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.helper.FileItem;
import com.teltaza.photovideolocker.listener.RotationListener;

import java.util.ArrayList;

public class IntruderSelfieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    class SelfieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnail;

        TextView nameText;

        ConstraintLayout container;

        SelfieViewHolder(View view) {

            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.imgIcon);

            final Typeface text_face = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
            nameText = (TextView) view.findViewById(R.id.txtName);
            nameText.setTypeface(text_face);

            container = (ConstraintLayout) view.findViewById(R.id.constrainHolder);
            container.setOnClickListener(this);
            container.setOnLongClickListener(this);

        }


        @Override
        public void onClick(View v) {

            // A tap before the next layout after a refresh has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // In selection mode a tap toggles the item and then rescans all items; the mode stays
            // on only if at least one is still selected.
            if(selectionMode) {

                items.get(getAdapterPosition()).setSelected(!items.get(getAdapterPosition()).isSelected());
                boolean isPresent = false;

                for(FileItem item : items) {

                    if(item.isSelected()) {
                        isPresent = true;
                        break;
                    }

                }

                selectionMode = isPresent;

                if(!selectionMode) {
                    // The -1, -1 pair tells the listener that selection mode has ended, apart from
                    // any real id and position.
                    listener.onItemClick(-1, -1);
                }

                // Only this item's flag changed, so only this row is rebound.
                notifyItemChanged(getAdapterPosition());

            }
            else
                listener.onItemClick(v.getId(), getAdapterPosition());

        }


        /**
         * Called when a view has been clicked and held.
         *
         * @param v The view that was clicked and held.
         * @return true if the callback consumed the long click, false otherwise.
         */
        @Override
        public boolean onLongClick(View v) {

            if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
            // The listener is told before the selection flag is set, and returning true keeps a
            // click from also firing.
            listener.onItemLongClick(v.getId(), getAdapterPosition());

            selectionMode = true;

            items.get(getAdapterPosition()).setSelected(true);

            notifyItemChanged(getAdapterPosition());

            return true;
        }
    }


    private ArrayList<FileItem> items;

    private Context context;

    private RotationListener listener;

    /**
     * Shared by all holders of this adapter; binding draws the selected background only while it
     * is true.
     */
    private boolean selectionMode = false;

    public IntruderSelfieAdapter(Context context, ArrayList<FileItem> items, RotationListener listener) {

        this.context = context;
        this.listener = listener;
        this.items = items;

    }


    @Override
    public int getItemCount() {

        return items.size();

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SelfieViewHolder file_view_holder = (SelfieViewHolder) holder;

        Glide.with(context).load(items.get(position).getPath()).into(file_view_holder.thumbnail);
        file_view_holder.nameText.setText(items.get(position).getMediumName());

        if(selectionMode && items.get(position).isSelected())
            file_view_holder.container.setBackgroundResource(R.drawable.btn_separator_grid_selected);
        else
            file_view_holder.container.setBackgroundResource(R.drawable.btn_separator_grid);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       return new SelfieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intruder_selfie, parent, false));

    }


    /**
     * Ends selection mode, clears every item's flag, then redraws all rows so the selected
     * backgrounds go away.
     */
    public void clearSelection() {

        selectionMode = false;

        for(FileItem item : items) {
            item.setSelected(false);
        }

        notifyDataSetChanged();

    }


    public boolean isSelectionMode() {
        return selectionMode;
    }


    /**
     * Returns the adapter's own list, so the caller sees and can change the current selection
     * flags.
     */
    public ArrayList<FileItem> getItems() {
        return items;
    }

}
