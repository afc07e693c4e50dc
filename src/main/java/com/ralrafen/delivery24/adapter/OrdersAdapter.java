/*
 * Shows OrderPlace bookings as RecyclerView rows with type, date and time, pickup and drop
 * locations, a status message and a chat button. onCreateViewHolder inflates R.layout.orderplace.
 * onBindViewHolder copies the non-null fields of the item at that position into the holder,
 * applies the shared typeface and wires the button. The button opens ChatActivity with that
 * order's booking ID as the BookingID extra. The list is kept by reference, so the row count
 * follows its current size.
 */
package com.ralrafen.delivery24.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrafen.delivery24.ChatActivity;
import com.ralrafen.delivery24.R;
import com.ralrafen.delivery24.pojo.OrderPlace;

import java.util.ArrayList;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

    Activity mActivity;

    private ArrayList<OrderPlace> arrayList;
    Typeface typeFace;

    /**
     * The orientation argument is accepted but not stored.
     */
    public OrdersAdapter(Activity mAct, int orientation, ArrayList<OrderPlace> list, Typeface type_face) {
        this.mActivity = mAct;
        this.arrayList = list;
        this.typeFace = type_face;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderplace, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each field is written only when non-null; otherwise the recycled view keeps the text of
        // the row it last showed.
        if (arrayList.get(position).getType() != null) {
            holder.tv_type.setText(arrayList.get(position).getType());
        }
        // Date and time are joined only when both are present, giving "<date> and <time>"; if
        // either is null, neither is written.
        if (arrayList.get(position).getDate() != null && arrayList.get(position).getTime() != null) {
            holder.tv_datetime.setText(arrayList.get(position).getDate() + " and " + arrayList.get(position).getTime());
        }
        if (arrayList.get(position).getPickLoc() != null) {
            holder.tv_pickLoc.setText(arrayList.get(position).getPickLoc());
        }
        if (arrayList.get(position).getDropLoc() != null) {
            holder.tv_dropLoc.setText(arrayList.get(position).getDropLoc());
        }
        // The status line shows the order's message field.
        if (arrayList.get(position).getMessage() != null) {
            holder.tv_status.setText(arrayList.get(position).getMessage());
        }

        // Sets the font on the five value views, the chat button and the five hint labels; the
        // hint labels get no text in this adapter.
        setTypeFace(holder);

        // Replaced on every bind; the booking ID is read from the list only when the button is
        // tapped.
        holder.btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, ChatActivity.class);
                i.putExtra("BookingID", arrayList.get(position).getBookID());
                // If a ChatActivity is already in the task, the activities above it are cleared
                // instead of a new copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(i);
                mActivity.overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
        });
    }


    private void setTypeFace(ViewHolder holder) {
        holder.tv_type.setTypeface(typeFace);
        holder.tv_datetime.setTypeface(typeFace);
        holder.tv_pickLoc.setTypeface(typeFace);
        holder.tv_dropLoc.setTypeface(typeFace);
        holder.tv_status.setTypeface(typeFace);
        holder.btn_chat.setTypeface(typeFace);
        holder.tv_hinttype.setTypeface(typeFace);
        holder.tv_hintdatetime.setTypeface(typeFace);
        holder.tv_hintpickLoc.setTypeface(typeFace);
        holder.tv_hintdropLoc.setTypeface(typeFace);
        holder.tv_hintstatus.setTypeface(typeFace);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Layout ids such as tv_pickloc are lowercase, while the matching fields are camel-cased;
     * lookups happen once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type, tv_datetime, tv_pickLoc, tv_dropLoc, tv_status,
                tv_hinttype, tv_hintdatetime, tv_hintpickLoc, tv_hintdropLoc, tv_hintstatus;
        Button btn_chat;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_type = itemView.findViewById(R.id.tv_type);
            tv_datetime = itemView.findViewById(R.id.tv_datetime);
            tv_pickLoc = itemView.findViewById(R.id.tv_pickloc);
            tv_dropLoc = itemView.findViewById(R.id.tv_droploc);
            tv_status = itemView.findViewById(R.id.tv_status);
            btn_chat = itemView.findViewById(R.id.btn_chat);
            tv_hinttype = itemView.findViewById(R.id.tv_hinttype);
            tv_hintdatetime = itemView.findViewById(R.id.tv_hintdatetime);
            tv_hintpickLoc = itemView.findViewById(R.id.tv_hintpickloc);
            tv_hintdropLoc = itemView.findViewById(R.id.tv_hintdroploc);
            tv_hintstatus = itemView.findViewById(R.id.tv_hintstatus);

            itemView.setTag(itemView);
        }
    }
}
