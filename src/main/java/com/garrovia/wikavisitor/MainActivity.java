/*
 * Launcher screen whose two buttons each start another activity, the registration form or the
 * visit screen, without finishing this one.
 */
package com.garrovia.wikavisitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: one way to register a visit (SendiriActivity), one to see the visits
 * (KunjunganActivity).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Neither listener calls finish, so pressing back on the started screen returns here.
        findViewById(R.id.btnSendiri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SendiriActivity.class));
            }
        });
        findViewById(R.id.btnKunjungan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, KunjunganActivity.class));
            }
        });
    }
}
