/*
 * Holds the views of one online-class row. They are looked up once, when the row is made, so
 * binding can reuse them. findViewById gives null for an id that the row layout lacks.
 */
package com.alridex.veda.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.new_horizon_english_school.R;

public class OnlineClassViewHolder extends RecyclerView.ViewHolder {

    public ImageView meetingImageType;
    public TextView tvSubjectName, tvClassDateTime;
    public Button btnJoinClass;

    public OnlineClassViewHolder(@NonNull View itemView) {
        super(itemView);
        meetingImageType = itemView.findViewById(R.id.meetingImageType);
        tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
        tvClassDateTime = itemView.findViewById(R.id.tvClassDateTime);
        btnJoinClass = itemView.findViewById(R.id.btnJoinClass);
    }
}
