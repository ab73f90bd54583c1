/*
 * Lists app entries in a RecyclerView, with a search filter over their names and one of two row
 * layouts chosen at construction. In lock mode each row shows a lock icon and hides its checkbox.
 * Otherwise each row shows a checkbox that picks one app, stored as the item's subtitle in the
 * app's private SharedPreferences under SHARED_PREF_SELECTED_APP_TO_OPEN. Binding reads that
 * preference back, so a row is checked exactly when its subtitle equals the stored value. Binds
 * and clicks index into filteredApps, which the filter replaces, while allApps stays the
 * unfiltered source.
 */
package com.teltaza.photovideolocker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaza.photovideolocker.R;
import com.teltaza.photovideolocker.helper.AppItem;
import com.teltaza.photovideolocker.listener.TextListener;

import java.util.ArrayList;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, TextListener {


    /**
     * Which of the checkbox or lock icon is visible is fixed when the holder is created, from
     * lockMode.
     */
    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Last toast shown by this holder; it is cancelled before a new one is made, so repeated
         * taps replace the message instead of stacking it.
         */
        Toast toast;

        ImageView icon;
        ImageView lockIcon;
        TextView appName;
        TextView packageName;
        CheckBox checkBox;

        AppViewHolder(View view) {

            super(view);

            icon = (ImageView) view.findViewById(R.id.imgIcon);

            lockIcon = (ImageView) view.findViewById(R.id.imgLock);
            lockIcon.setOnClickListener(this);

            final Typeface text_face = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.interface_font));
            appName = (TextView) view.findViewById(R.id.txtAppName);
            appName.setTypeface(text_face);

            packageName = (TextView) view.findViewById(R.id.txtPackageName);
            packageName.setTypeface(text_face);

            checkBox = (CheckBox) view.findViewById(R.id.cbxSelectAppToOpen);
            checkBox.setOnClickListener(this);

            if(lockMode) {

                checkBox.setVisibility(View.GONE);

            }
            else {

                lockIcon.setVisibility(View.GONE);

            }

        }


        /**
         * Both the lock icon and the checkbox route here, but only the checkbox id acts, so a lock
         * icon tap does nothing in this method.
         */
        @Override
        public void onClick(View v) {

            // A tap before the next layout after a refresh has no position and is ignored.
            if(v.getId() == R.id.cbxSelectAppToOpen && getAdapterPosition() != RecyclerView.NO_POSITION) {

                // The checkbox has already toggled itself when the click arrives, so isChecked()
                // is the new state.
                if(checkBox.isChecked()) {

                    // The subtitle, not the display name, is stored as the choice, and a later
                    // selection overwrites it, so only one app is remembered.
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", filteredApps.get(getAdapterPosition()).getSubtitle()).apply();

                    if(toast != null) {
                        toast.cancel();
                    }

                    toast = Toast.makeText(context, "On facedown action " + filteredApps.get(getAdapterPosition()).getName() + " will open.", Toast.LENGTH_SHORT);
                    toast.show();

                }
                else
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();

                // A full refresh is needed because checking this row must also uncheck whichever
                // row matched the old stored value.
                notifyDataSetChanged();
            }

        }

    }


    /**
     * Unfiltered source list; performFiltering searches this, not the current filtered list.
     */
    private ArrayList<AppItem> allApps;
    /**
     * Starts as the same list object as allApps and is replaced by publishResults.
     */
    private ArrayList<AppItem> filteredApps;

    private Context context;

    private boolean lockMode;

    public AppLockAdapter(ArrayList<AppItem> allApps, Context context, boolean lockMode) {

        filteredApps = new ArrayList<>();

        this.allApps = allApps;
        this.context = context;
        this.filteredApps = allApps;
        this.lockMode  = lockMode;

        for(AppItem appItem : allApps) {

            if(appItem.getSubtitle().equals(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "")))
                break;

        }

    }


    @Override
    public int getItemCount() {
        return filteredApps.size();
    }


    /**
     * Each call returns a new Filter. Matching is a case-insensitive substring test on the app
     * name: for example "cam" keeps "Camera" and "Photo CAM" but drops "Gallery".
     */
    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                ArrayList<AppItem> matchedApps;

                if (charString.isEmpty()) {

                    // An empty query restores the full list object itself, not a copy.
                    matchedApps = allApps;

                } else {

                    ArrayList<AppItem> filteredList = new ArrayList<>();

                    for (AppItem info : allApps) {

                        // A failure on one item, such as a null name, is printed and that item is
                        // left out while the rest are still checked.
                        try {

                            if (info.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(info);
                            }

                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // performFiltering runs on a worker thread, so it leaves filteredApps to
                    // publishResults, which assigns it on the UI thread before notifying.
                    matchedApps = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matchedApps;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                try {

                    filteredApps = (ArrayList<AppItem>) results.values;
                    notifyDataSetChanged();

                } catch(Exception e) {
                    e.printStackTrace();
                }

            }

        };

    }

    /**
     * Only the OK button acts, and only on API 21 or later, where it opens the usage access
     * settings screen and shows a long toast built from the app_name string.
     */
    @Override
    public void onDialogResult(int id, String text) {

        if(id == R.id.btnOk) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                Toast.makeText(context, context.getString(R.string.usage_access_permission, context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AppViewHolder file_view_holder = (AppViewHolder) holder;

        file_view_holder.icon.setImageDrawable(filteredApps.get(position).getIcon());
        file_view_holder.appName.setText(filteredApps.get(position).getShortName());

        file_view_holder.packageName.setText(filteredApps.get(position).getShortSubtitle());

        // The row is checked or unchecked explicitly because a recycled holder keeps the checked
        // state of the row it showed before.
        if(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").equals(filteredApps.get(position).getSubtitle())) {

            file_view_holder.checkBox.setChecked(true);

        }
        else{

            file_view_holder.checkBox.setChecked(false);

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_apps, parent, false));

    }

}
