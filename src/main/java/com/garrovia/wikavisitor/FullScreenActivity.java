/*
 * Shows one visit full screen: a QR image loaded from the URL passed in the gambar extra, plus the
 * destination, purpose, date and project text. The five string extras are read once in onCreate,
 * and the back button returns to KunjunganActivity.
 */
package com.garrovia.wikavisitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class FullScreenActivity extends AppCompatActivity {
    ImageButton btnBack;
    ImageView ivQr;
    TextView tvKeperluan,tvTujuan,tvTgl,tvProyek;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        getSupportActionBar().hide();
        ivQr=findViewById(R.id.ivQrCode);
        tvKeperluan=findViewById(R.id.tvKeperluan);
        tvTujuan=findViewById(R.id.tvTujuan);
        tvTgl=findViewById(R.id.tvTanggal);
        tvProyek=findViewById(R.id.tvProyek);

        // getExtras must not be null, and proyek must be present because equals is called on it
        // below.
        final String gambar = getIntent().getExtras().getString("gambar");
        final String tujuan = getIntent().getExtras().getString("tujuan");
        final String keperluan = getIntent().getExtras().getString("keperluan");
        final String tgl = getIntent().getExtras().getString("tgl");
        final String proyek = getIntent().getExtras().getString("proyek");

        // Both Picasso caches are skipped, so the image is fetched from the network each time the
        // screen opens.
        Picasso.with(this).load(gambar).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(ivQr);
        tvKeperluan.setText(keperluan);
        tvTujuan.setText(tujuan);
        tvTgl.setText(tgl);
        // An empty project string hides its TextView entirely rather than showing a blank line.
        if(proyek.equals("")){
            tvProyek.setVisibility(View.GONE);
        }else{
            tvProyek.setText(proyek);
        }
    }

    /**
     * Back starts KunjunganActivity and finishes this screen, instead of simply popping back to
     * whatever opened it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,KunjunganActivity.class));
        finish();
    }
}
