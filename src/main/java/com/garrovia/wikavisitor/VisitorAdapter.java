/*
 * Shows a list of Visitor records as RecyclerView rows inflated from list_visitor, one
 * MyViewHolder per row. onCreateViewHolder inflates a row and looks up its views once.
 * onBindViewHolder fills the row's text from a visitor, picks the status icon and QR drawable from
 * its status string, and sets a click on llHistory that opens FullScreenActivity with that
 * visitor's details as extras. The adapter keeps the caller's list and context, and getItemCount
 * reads that list's size.
 */
package com.garrovia.wikavisitor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {

    /**
     * Stored as passed in, with no copy made, so later changes to the caller's list show only once
     * the adapter is notified.
     */
    private ArrayList<Visitor> visitors;
    private Context mContext;

    public VisitorAdapter(Context context, ArrayList<Visitor> visitors){
        this.mContext = context;
        this.visitors = visitors;
    }

    /**
     * View lookups happen once per inflated row, so rebinding a recycled row only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tanggal, tujuan, nama, keperluan;
        ImageView ivStatus, ivQr;
        LinearLayout ll;
        public MyViewHolder(@NonNull View view) {
            super(view);

            tanggal = view.findViewById(R.id.tvTanggalVisitor);
            tujuan = view.findViewById(R.id.tvTujuanVisitor);
            nama = view.findViewById(R.id.tvNama);
            keperluan = view.findViewById(R.id.tvKeperluan);
            ivStatus = view.findViewById(R.id.ivStatusVisitor);
            ivQr = view.findViewById(R.id.ivQrVisitor);
            ll = view.findViewById(R.id.llHistory);
        }
    }

    @NonNull
    @Override
    public VisitorAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while letting
        // RecyclerView attach it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_visitor, parent, false);

        return new VisitorAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorAdapter.MyViewHolder viewHolder, int i) {
        // Declared final so the anonymous click listener below can capture this row's visitor.
        final Visitor visitor = visitors.get(i);
        viewHolder.tanggal.setText(visitor.getTanggal());
        viewHolder.tujuan.setText(visitor.getTujuan());
        viewHolder.nama.setText(visitor.getNama());
        viewHolder.keperluan.setText(visitor.getKeperluan());
        // Status is matched as a string: "0" selects ic_pending and qr_waiting, "1" selects
        // ic_approved and qr_approve, and any other value selects ic_rejected and qrcode. A null
        // status throws NullPointerException here.
        if(visitor.getStatus().equals("0")){
            viewHolder.ivStatus.setImageResource(R.drawable.ic_pending);
            // Both NO_CACHE policies make Picasso skip its cache lookups, so the drawable is
            // loaded again on each bind.
            Picasso.with(mContext).load(R.drawable.qr_waiting)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(viewHolder.ivQr);
        }else if(visitor.getStatus().equals("1")){
            viewHolder.ivStatus.setImageResource(R.drawable.ic_approved);
            Picasso.with(mContext).load(R.drawable.qr_approve)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(viewHolder.ivQr);
        }else{
            viewHolder.ivStatus.setImageResource(R.drawable.ic_rejected);
            Picasso.with(mContext).load(R.drawable.qrcode)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(viewHolder.ivQr);
        }

        // The listener is replaced on every bind, so a recycled row opens the visitor it now shows
        // rather than an earlier one.
        viewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fullScreen = new Intent(mContext, FullScreenActivity.class);
                // The image extra carries getQrcode(), not the status drawable shown in ivQr.
                fullScreen.putExtra("gambar", visitor.getQrcode());
                fullScreen.putExtra("tujuan", visitor.getTujuan());
                fullScreen.putExtra("keperluan", visitor.getKeperluan());
                fullScreen.putExtra("tgl", visitor.getTanggal());
                fullScreen.putExtra("proyek", visitor.getProyek());
                mContext.startActivity(fullScreen);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visitors.size();
    }
}
