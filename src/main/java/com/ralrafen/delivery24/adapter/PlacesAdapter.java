/*
 * Renders a flat list of MainSub entries as a two-level menu. Entries of type 0 become heading
 * rows from R.layout.mainitem, and type 1 becomes tappable rows from R.layout.subitem.
 * getItemViewType returns each entry's type, which picks both the layout in onCreateViewHolder and
 * the holder cast in onBindViewHolder, so the three must agree. Tapping a sub row starts
 * ResultActivity with the coordinates and the row's text as the Type extra. The activity and
 * coordinates are static so the static EventViewHolder can reach them, so every sub row sends the
 * values of the most recently constructed adapter.
 */
package com.ralrafen.delivery24.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrafen.delivery24.R;
import com.ralrafen.delivery24.ResultActivity;
import com.ralrafen.delivery24.pojo.MainSub;

import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MainSub> mList;
    static Activity mAct;
    Typeface typeFace;
    static double latti, longi;

    public PlacesAdapter(Activity mAct, List<MainSub> list, Typeface type_face, double latti, double longi) {
        this.mAct = mAct;
        this.mList = list;
        this.typeFace = type_face;
        this.latti = latti;
        this.longi = longi;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only view types 0 and 1 produce a holder; any other type returns null.
        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.mainitem, parent, false);
                return new CityViewHolder(view0);

            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.subitem, parent, false);
                return new EventViewHolder(view1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainSub data = mList.get(position);
        // A null entry is left unbound; getItemViewType reports it as type 0, so it still receives
        // a heading layout.
        if (null != data) {
            switch (data.getType()) {
                case 0:
                    CityViewHolder cityViewHolder = (CityViewHolder) holder;
                    cityViewHolder.mTitle.setText(data.getName());
                    cityViewHolder.mTitle.setTypeface(typeFace);
                    break;

                case 1:
                    EventViewHolder eventViewHolder = (EventViewHolder) holder;
                    eventViewHolder.mTitle.setText(data.getName());
                    eventViewHolder.mTitle.setTypeface(typeFace);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (null != mList) {
            MainSub data = mList.get(position);

            if (null != data) {
                return data.getType();
            }
        }
        // Type 0 is the fallback for a null list or a null entry.
        return 0;
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        public CityViewHolder(final View view) {
            super(view);

            mTitle = view.findViewById(R.id.tv_main);
        }
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        /**
         * Holds the text of the last tap on this holder.
         */
        String str_sub = "";

        public EventViewHolder(final View view) {
            super(view);

            mTitle = view.findViewById(R.id.tv_sub);

            // Set once per holder, not per bind; it reads the title's current text at tap time, so
            // it sends whatever row the holder is bound to now.
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row text is trimmed before it becomes the Type extra, so " Cafe " is
                    // sent as "Cafe".
                    str_sub = mTitle.getText().toString().trim();
                    Intent i = new Intent(mAct, ResultActivity.class);
                    i.putExtra("Latitude", latti);
                    i.putExtra("Longitude", longi);
                    i.putExtra("Type", str_sub);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mAct.startActivity(i);
                    mAct.overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                }
            });
        }
    }
}
