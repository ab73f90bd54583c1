/*
 * Draws a grid of grouped media, one cell per FileState, and forwards cell taps to a
 * RotationListener with the container id and position. Each cell's count label is the number of
 * paths in the group followed by the photos_1, videos_1, sounds_1 or files_1 string for modes 0 to
 * 3. Photo and video cells load their first path as the thumbnail, sound cells use a fixed audio
 * icon, and file cells pick an icon from the group name. Binding a file cell also writes the
 * matched type into the static AppConfig.documentType.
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
import com.teltaza.photovideolocker.helper.AppConfig;
import com.teltaza.photovideolocker.helper.FileState;
import com.teltaza.photovideolocker.listener.RotationListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one grid cell per group: a thumbnail and a count label. Which branch runs depends on both
 * mode and whether the item has titles.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        TextView countText;
        TextView typeText;
        ConstraintLayout container;

        MediaViewHolder(View view) {

            super(view);

            // Loaded per holder from the asset path in the interface_font string and applied to
            // both labels.
            final Typeface text_face = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));

            thumbnail = (ImageView) view.findViewById(R.id.imgIcon);
            typeText = (TextView) view.findViewById(R.id.txtPictureName);
            typeText.setTypeface(text_face);
            countText = (TextView) view.findViewById(R.id.txtPictureCount);
            countText.setTypeface(text_face);
            container = (ConstraintLayout) view.findViewById(R.id.constraintHolder);
            container.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {

            // Passes the container's id, so the listener gets the same id for every cell and tells
            // cells apart by position.
            listener.onItemClick(v.getId(), getAdapterPosition());

        }

    }


    private ArrayList<FileState> items;
    private Context context;
    private RotationListener listener;
    /**
     * Fixed for the adapter's life; it picks the label string and thumbnail source for every cell.
     */
    private int mode;


    public MediaGridAdapter(ArrayList<FileState> items, Context context, RotationListener listener, int mode) {

        this.items = items;
        this.context = context;
        this.listener = listener;
        this.mode = mode;

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MediaViewHolder media_view_holder = (MediaViewHolder) holder;

        // Stays empty when no branch matches, for example null titles with mode 2 or 3. The
        // count text is then cleared and the thumbnail is not reloaded.
        String label = "";

        // Null titles are expected with modes 0 and 1 (photo and video groups). Non-null
        // titles are expected with modes 2 and 3.
        if (items.get(position).getTitles() == null) {

            if (mode == 0) {

                // For example a group with 5 paths in mode 0 gets "5 " followed by the photos_1
                // string.
                label = items.get(position).getPaths().size() + " " + context.getString(R.string.photos_1);
                // Index 0 is read, so the group needs at least one path; Glide loads that file
                // itself as the thumbnail.
                Glide.with(context).load(new File(items.get(position).getPaths().get(0))).into(media_view_holder.thumbnail);

            } else if (mode == 1) {

                label = items.get(position).getPaths().size() + " " + context.getString(R.string.videos_1);
                Glide.with(context).load(new File(items.get(position).getPaths().get(0))).into(media_view_holder.thumbnail);

            }

        } else {

            if (mode == 2) {

                label = items.get(position).getPaths().size() + " " + context.getString(R.string.sounds_1);
                // Every sound group shares one drawable; no file is read for it.
                Glide.with(context).load(R.drawable.gallery_audio_file).into(media_view_holder.thumbnail);

            } else if (mode == 3) {

                label = items.get(position).getPaths().size() + " " + context.getString(R.string.files_1);
                // The group name is shown as the type label and is also the text the icon branches
                // below compare against.
                media_view_holder.typeText.setText(items.get(position).getName());

                // Any name not matched by these branches sets "other" and gets the generic file
                // icon.
                if (media_view_holder.typeText.getText().equals("Pdf")){
                    // AppConfig.documentType is a single static value that is overwritten on every
                    // bind. After scrolling, it holds the type of the last row bound. Pptx, Docx
                    // and Xlsx collapse to "Ppt", "Doc" and "Xls".
                    AppConfig.documentType = "Pdf";
                    Glide.with(context).load(R.drawable.file11_pdf).into(media_view_holder.thumbnail);
                } else if (media_view_holder.typeText.getText().equals("Ppt") || media_view_holder.typeText.getText().equals("Pptx")){
                    AppConfig.documentType = "Ppt";
                    Glide.with(context).load(R.drawable.file11_ppt).into(media_view_holder.thumbnail);
                } else if (media_view_holder.typeText.getText().equals("Txt")){
                    AppConfig.documentType = "Txt";
                    Glide.with(context).load(R.drawable.file_txt11).into(media_view_holder.thumbnail);
                }  else if (media_view_holder.typeText.getText().equals("Doc") || media_view_holder.typeText.getText().equals("Docx")){
                    AppConfig.documentType = "Doc";
                    Glide.with(context).load(R.drawable.file11_doc).into(media_view_holder.thumbnail);
                }  else if (media_view_holder.typeText.getText().equals("Xls") || media_view_holder.typeText.getText().equals("Xlsx")){
                    AppConfig.documentType = "Xls";
                    Glide.with(context).load(R.drawable.file11_xls).into(media_view_holder.thumbnail);
                }  else if (media_view_holder.typeText.getText().equals("Apk")){
                    AppConfig.documentType = "Apk";
                    Glide.with(context).load(R.drawable.file_apk11).into(media_view_holder.thumbnail);
                } else {
                    AppConfig.documentType = "other";
                    Glide.with(context).load(R.drawable.gallery_file).into(media_view_holder.thumbnail);
                }

            }

        }

        // Set after all branches, so even the no-match case overwrites the count a recycled holder
        // still shows.
        media_view_holder.countText.setText(label);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));

    }

}
