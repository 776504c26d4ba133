package com.garrovia.wikavisitor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the visitor's ktp and nama in SharedPreferences after a registration, so the visit lists
 * can ask for that ktp's visits.
 */
public class SessionManager {
    public static final String KEY_KTP = "ktp";
    public static final String KEY_NAMA = "nama";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("VisitorSession", Context.MODE_PRIVATE);
    }

    public void createLoginSession(String ktp, String nama) {
        pref.edit().putString(KEY_KTP, ktp).putString(KEY_NAMA, nama).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_KTP, pref.getString(KEY_KTP, null));
        user.put(KEY_NAMA, pref.getString(KEY_NAMA, null));
        return user;
    }
}
