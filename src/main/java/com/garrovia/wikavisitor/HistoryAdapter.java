/*
 * Binds each Visitor in a caller-supplied list to a list_history row showing date, destination,
 * name, purpose and a status icon. MyViewHolder looks up the row's views once, and
 * onBindViewHolder fills them per position. The list is held by reference, so the owning
 * fragment's clear and refill decide what getItemCount and onBindViewHolder see.
 */
package com.garrovia.wikavisitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Visitor> visitors;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tanggal,tujuan,nama,keperluan;
        ImageView ivStatus,ivQr;
        LinearLayout ll;

        public MyViewHolder(View view) {
            super(view);
            tanggal = view.findViewById(R.id.tvTanggalVisitor);
            tujuan = view.findViewById(R.id.tvTujuanVisitor);
            nama = view.findViewById(R.id.tvNama);
            keperluan = view.findViewById(R.id.tvKeperluan);
            ivStatus=view.findViewById(R.id.ivStatusVisitor);
            ivQr=view.findViewById(R.id.ivQrVisitor);
            ll=view.findViewById(R.id.llHistory);
        }
    }

    public HistoryAdapter(Context mContext, ArrayList<Visitor> visitors) {
        this.mContext = mContext;
        // Keeps the caller's list itself, not a copy; the fragment that created the adapter
        // mutates this same list.
        this.visitors = visitors;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Visitor visitor = visitors.get(position);
        holder.tanggal.setText(visitor.getTanggal());
        holder.tujuan.setText(visitor.getTujuan());
        holder.nama.setText(visitor.getNama());
        holder.keperluan.setText(visitor.getKeperluan());
        // Status "0" shows the pending icon, "1" the approved icon, and any other value, including
        // an empty string, the rejected icon.
        if(visitor.getStatus().equals("0")){
            holder.ivStatus.setImageResource(R.drawable.ic_pending);
        }else if(visitor.getStatus().equals("1")){
            holder.ivStatus.setImageResource(R.drawable.ic_approved);
        }else{

            holder.ivStatus.setImageResource(R.drawable.ic_rejected);
        }
        // Every row loads the same expired drawable into the QR view, whatever the visitor's QR
        // path.
        Picasso.with(mContext).load(R.drawable.ic_expired).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivQr);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so it reflects the fragment's latest clear or
        // refill.
        return visitors.size();
    }
}
