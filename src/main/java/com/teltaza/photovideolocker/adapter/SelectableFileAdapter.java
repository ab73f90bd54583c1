/*
 * Shows file paths as selectable cells, either as Glide thumbnails of the files themselves or,
 * when labels are given, as type icons with shortened names. A boolean array parallel to paths
 * records the selection; tapping a thumbnail toggles its entry and redraws that cell, whose
 * selector icon shows only while selected. Taps also keep the static GalleryActivity.allSelected
 * flag and its select icon in step with whether every path is selected. Callers read the result
 * through getSelectedPaths or getSelectedEntries and reset it with clearSelection or selectAll.
 */
package com.teltaza.photovideolocker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltaza.photovideolocker.GalleryActivity;
import com.teltaza.photovideolocker.R;

import java.io.File;
import java.util.ArrayList;

public class SelectableFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        ImageView selectorIcon;
        TextView nameText;

        FileViewHolder(View view) {

            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.imgIcon);
            // Only the thumbnail gets a click listener; the selector icon and name have none here.
            thumbnail.setOnClickListener(this);
            selectorIcon = (ImageView) view.findViewById(R.id.imgSelector);

            nameText = (TextView) view.findViewById(R.id.txtFileName);
            final Typeface text_face = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
            nameText.setTypeface(text_face);

        }


        @Override
        public void onClick(View v) {

            // getAdapterPosition() is -1 until the list's next layout after a refresh, or while the
            // item is pending removal. Such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selected[getAdapterPosition()] = !selected[getAdapterPosition()];
            notifyItemChanged(getAdapterPosition());

            // When the all-selected flag is set, it is cleared and the icon set to 0 without
            // recounting. Otherwise a tap that completes the set switches the icon to 1: with 3
            // paths and 2 selected, selecting the third gives a count of 3, equal to paths.size().
            if(GalleryActivity.allSelected){
                GalleryActivity.updateSelectIcon(0);
                GalleryActivity.allSelected = false;
            } else if(getSelectedEntries().size() == paths.size()){
                GalleryActivity.updateSelectIcon(1);
                GalleryActivity.allSelected = true;
            }

        }

    }


    /**
     * labels may be null, which switches binding to thumbnail mode; otherwise it is read at the
     * same positions as paths.
     */
    private ArrayList<String> paths, labels;
    private Context context;
    /**
     * Sized once from paths in the constructor, so paths must keep that size while this adapter
     * uses it.
     */
    private boolean[] selected;
    private int mode;
    /**
     * Read only in mode 3 with labels present, to pick one icon for every row.
     */
    String fileType;


    public SelectableFileAdapter(ArrayList<String> paths, ArrayList<String>  labels, Context context, int mode, String fileType) {

        this.paths = paths;
        this.labels = labels;
        this.context = context;
        this.mode = mode;
        this.fileType = fileType;

        selected = new boolean[this.paths.size()];

        for (int i=0; i< selected.length; i++) selected[i] = false;

    }


    @Override
    public int getItemCount() {
        return paths.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FileViewHolder file_view_holder = (FileViewHolder) holder;

        // A null labels list means thumbnail mode: the file itself is loaded, with loading_gallery
        // as its placeholder, and the name row is hidden.
        if (labels == null) {

            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gallery)).load(new File(paths.get(position))).into(file_view_holder.thumbnail);
            file_view_holder.nameText.setVisibility(View.GONE);

        } else {

            if (mode == 2) {
                Glide.with(context).load(R.drawable.gallery_audio_file).into(file_view_holder.thumbnail);
            } else if (mode == 3) {
                // fileType applies to the whole adapter, so every row gets the same icon. The
                // expected values are those MediaGridAdapter writes to AppConfig.documentType. An
                // unmatched value leaves the recycled thumbnail unchanged, and a null fileType
                // throws here.
                if (fileType.equals("Pdf")) {
                    Glide.with(context).load(R.drawable.file11_pdf).into(file_view_holder.thumbnail);
                } else if (fileType.equals("Ppt") || fileType.equals("Pptx")) {
                    Glide.with(context).load(R.drawable.file11_ppt).into(file_view_holder.thumbnail);
                } else if (fileType.equals("Txt")) {
                    Glide.with(context).load(R.drawable.file_txt11).into(file_view_holder.thumbnail);
                } else if (fileType.equals("Doc") || fileType.equals("Docx")) {
                    Glide.with(context).load(R.drawable.file11_doc).into(file_view_holder.thumbnail);
                } else if (fileType.equals("Xls") || fileType.equals("Xlsx")) {
                    Glide.with(context).load(R.drawable.file11_xls).into(file_view_holder.thumbnail);
                } else if (fileType.equals("Apk")) {
                    Glide.with(context).load(R.drawable.file_apk11).into(file_view_holder.thumbnail);
                } else if (fileType.equals("other")) {
                    Glide.with(context).load(R.drawable.gallery_file).into(file_view_holder.thumbnail);
                }
            }

            file_view_holder.nameText.setVisibility(View.VISIBLE);

            // Labels longer than 12 characters are cut to their first 12 plus "...":
            // "holiday_video.mp4" shows as "holiday_vide...", while a 12-character label is shown
            // whole.
            if(labels.get(position).length()>12){
                String textToset=labels.get(position).substring(0,12);
                file_view_holder.nameText.setText(textToset+"...");
            }else {
                file_view_holder.nameText.setText(labels.get(position));
            }
        }

        // Set both ways because a recycled holder keeps the previous row's visibility.
        if (selected[position]) file_view_holder.selectorIcon.setVisibility(View.VISIBLE);
        else file_view_holder.selectorIcon.setVisibility(View.GONE);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_file, parent, false));
    }


    /**
     * Unselects everything and redraws all cells; GalleryActivity.allSelected is not changed here.
     */
    public void clearSelection() {

        for (int i=0; i< selected.length; i++) selected[i] = false;
        notifyDataSetChanged();

    }


    /**
     * Returns a new list of the selected paths in list order, empty when nothing is selected.
     */
    public ArrayList<String> getSelectedPaths() {

        ArrayList<String> files = new ArrayList<>();

        for (int i=0; i< selected.length; i++) {
            if (selected[i]) files.add(paths.get(i));
        }

        return files;

    }

    /**
     * Gives the same paths as getSelectedPaths, looping by the size of paths instead of the array;
     * onClick compares its size with paths.size() to detect a full selection.
     */
    public ArrayList<String> getSelectedEntries(){

        ArrayList<String> files = new ArrayList<>();

        for (int i=0;i<paths.size();i++){

            if(selected[i]){
                files.add(paths.get(i));

            }

        }

        return files;
    }


    /**
     * Stops at the first selected entry; with no paths it returns false.
     */
    public boolean hasSelection() {

        for (boolean s : selected) {
            if (s) return true;
        }

        return false;

    }


    /**
     * Marks every entry and redraws; like clearSelection it leaves GalleryActivity.allSelected and
     * the select icon unchanged.
     */
    public void selectAll() {

        for (int i=0; i< selected.length; i++) selected[i] = true;
        notifyDataSetChanged();

    }

}
