/*
 * Binds a list of NearbyPlace records into RecyclerView rows showing a photo, name, vicinity,
 * rating, open or closed badge and distance, and opens MapsActivity when a row's img_nearme icon
 * is tapped. The constructor stores the list, typeface, origin coordinates and a type string.
 * onCreateViewHolder inflates R.layout.nearbyview, and onBindViewHolder fills the holder for a
 * position, then calls setTypeFace. Each tap sends the constructor's origin and type, plus the
 * tapped place's coordinates, vicinity and name, as intent extras; reslati, reslongi and resaddr
 * are shared by all rows and overwritten on every tap.
 */
package com.ralrafen.delivery24.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrafen.delivery24.MapsActivity;
import com.ralrafen.delivery24.R;
import com.ralrafen.delivery24.pojo.NearbyPlace;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHolder> {

    /**
     * Kept by reference as passed to the constructor, so getItemCount follows the caller's list
     * once the adapter is notified of changes.
     */
    private ArrayList<NearbyPlace> arrayList;

    Activity mActivity;
    /**
     * Origin coordinates, sent unchanged as the Latitude and Longitude extras on every tap.
     */
    double lati, longi;
    String type = "";
    /**
     * Destination of the most recently tapped row, assigned inside the click handler just before
     * the intent is built; they stay 0.0 and "" until the first tap.
     */
    double reslati, reslongi;
    String resaddr = "";

    Typeface typeFace;

    public NearbyAdapter(Activity mAct, int orientation, ArrayList<NearbyPlace> nearbyPlaces, Typeface type_face, double latti, double longi, String str_type) {
        this.mActivity = mAct;
        this.arrayList = nearbyPlaces;
        this.typeFace = type_face;
        this.lati = latti;
        this.longi = longi;
        this.type = str_type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearbyview, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A photo reference is appended as the photoreference query parameter of the place-photo
        // URL, with width and height capped at 500.
        if (arrayList.get(position).getStr_photo() != null) {
            String ref = "photoreference=" + arrayList.get(position).getStr_photo();
            String url = "https://maps.googleapis.com/maps/api/place/photo?&key=YOUR_API_KEY&sensor=true&maxwidth=500&maxheight=500&" + ref;

            holder.imageView.setVisibility(View.VISIBLE);
            // Memory and network caching are both disabled, so every bind downloads the image
            // again.
            Picasso.with(mActivity).load(url).skipMemoryCache().networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imageView);
        } else {
            // Hiding matters because holders are recycled: without it, a row with no photo would
            // keep showing the previous row's image.
            holder.imageView.setVisibility(View.GONE);
        }

        // Name and vicinity are written only when non-null; with null, the recycled view keeps the
        // text of the row it showed before.
        if (arrayList.get(position).getStr_name() != null) {
            holder.tv_hotelName.setText(arrayList.get(position).getStr_name());
        }

        if (arrayList.get(position).getStr_vicinity() != null) {
            holder.tv_vicinity.setText(arrayList.get(position).getStr_vicinity());
        }

        // The rating arrives as a string; the literal text "null" and the empty string both hide
        // the label, and any other value such as "4.5" shows as "Rating 4.5".
        if (arrayList.get(position).getStr_rating().equals("null") || arrayList.get(position).getStr_rating().equals("")) {
            holder.tv_rating.setVisibility(View.GONE);
        } else {
            holder.tv_rating.setVisibility(View.VISIBLE);
            holder.tv_rating.setText("Rating " + arrayList.get(position).getStr_rating());
        }

        // The same non-null rule applies as for the rating. A value containing "true" shows a
        // green "Opened" badge and one containing "false" shows a red "Closed". A value with
        // neither shows tv_open with its text and colours as they were.
        if (arrayList.get(position).getStr_opening_hours().equals("null") || arrayList.get(position).getStr_opening_hours().equals("")) {
            holder.tv_open.setVisibility(View.GONE);
        } else {
            holder.tv_open.setVisibility(View.VISIBLE);
            if (arrayList.get(position).getStr_opening_hours().contains("true")) {
                holder.tv_open.setBackgroundColor(Color.parseColor("#00ff00"));
                holder.tv_open.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_open.setText("Opened");
            } else if (arrayList.get(position).getStr_opening_hours().contains("false")) {
                holder.tv_open.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.tv_open.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_open.setText("Closed");
            }
        }

        // The distance string is shown as given with the unit appended, not converted: "2.3"
        // renders as "Distance 2.3 KM".
        if (arrayList.get(position).getStr_distance() != null) {
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText("Distance " + arrayList.get(position).getStr_distance() + " KM");
        } else {
            holder.tv_distance.setVisibility(View.GONE);
        }

        // Runs on every bind and sets the same typeface on all five text views.
        setTypeFace(holder);

        // A new listener is attached on each bind, replacing the one left from the holder's
        // previous row.
        holder.img_nearme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are parsed from strings only at tap time, so a non-numeric value
                // throws NumberFormatException here rather than during binding.
                reslati = Double.parseDouble(arrayList.get(position).getStr_lat());
                reslongi = Double.parseDouble(arrayList.get(position).getStr_lng());
                resaddr = arrayList.get(position).getStr_vicinity();

                Intent i = new Intent(mActivity, MapsActivity.class);
                i.putExtra("Latitude", lati);
                i.putExtra("Longitude", longi);
                i.putExtra("Type", type);
                i.putExtra("ResLatitude", reslati);
                i.putExtra("ResLongitude", reslongi);
                i.putExtra("ResAddress", resaddr);
                i.putExtra("Name",arrayList.get(position).getStr_name());
                // With FLAG_ACTIVITY_CLEAR_TOP, if a MapsActivity is already in the task, the
                // activities above it are cleared instead of a new copy being stacked; the slide
                // animations replace the default transition.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(i);
                mActivity.overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });
    }

    private void setTypeFace(ViewHolder holder) {
        holder.tv_hotelName.setTypeface(typeFace);
        holder.tv_vicinity.setTypeface(typeFace);
        holder.tv_rating.setTypeface(typeFace);
        holder.tv_distance.setTypeface(typeFace);
        holder.tv_open.setTypeface(typeFace);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds don't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, img_nearme;
        TextView tv_hotelName, tv_vicinity, tv_rating, tv_distance, tv_open;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            tv_hotelName = itemView.findViewById(R.id.tv_hotelName);
            tv_vicinity = itemView.findViewById(R.id.tv_vicinity);
            tv_rating = itemView.findViewById(R.id.tv_rating);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_open = itemView.findViewById(R.id.tv_open);
            img_nearme = itemView.findViewById(R.id.img_nearme);

            // Tags the row view with itself; nothing in this adapter reads the tag.
            itemView.setTag(itemView);
        }
    }
}
