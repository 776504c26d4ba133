/*
 * Hosts one fragment at a time in the container: the visit list on first start, then the list or
 * the history as its buttons are tapped, each tap replacing the current fragment with a newly
 * built one.
 */
package com.garrovia.wikavisitor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows the visits (FragmentList) first; its two buttons switch between them and the history
 * (FragmentHistory).
 */
public class KunjunganActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kunjungan);

        findViewById(R.id.btnList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new FragmentList());
            }
        });
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new FragmentHistory());
            }
        });
        // Only on first creation: after recreation the fragment manager restores the fragment that
        // was shown, and adding a list here would replace it.
        if (savedInstanceState == null) {
            show(new FragmentList());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
