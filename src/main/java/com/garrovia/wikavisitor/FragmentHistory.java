/*
 * Loads the signed-in user's visit rows for today and shows them with status icons in a
 * RecyclerView. onViewCreated wires the list to a HistoryAdapter over the shared visitors list,
 * then calls getData only when isNetworkAvailable finds an active network. getData shows a
 * blocking progress dialog and queues a Volley GET asking for the user's ktp, a status value of 3
 * and today's date. The response listener refills visitors from the JSON and attaches a new
 * adapter, and both the success and failure paths dismiss the dialog.
 */
package com.garrovia.wikavisitor;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHistory extends Fragment {
    RecyclerView recyclerView;
    LinearLayout lyt_notfound,llUtama;
    HistoryAdapter adapter;
    SessionManager sessionManager;
    /**
     * Owned by this fragment and passed by reference to each HistoryAdapter built here, so
     * clearing or filling it changes what the attached adapter reads.
     */
    ArrayList<Visitor> visitors = new ArrayList<Visitor>();

    public FragmentHistory() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_history);
        lyt_notfound = view.findViewById(R.id.lyt_notfound);
        llUtama=view.findViewById(R.id.llUtama);

        // The adapter starts over the still-empty list, so rows appear only after getData's
        // response rebinds it.
        adapter = new HistoryAdapter(getActivity(),visitors);
        sessionManager=new SessionManager(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, 10));
        // Without an active network no request is made and the list stays empty; the only feedback
        // is a short snackbar anchored on llUtama.
        if (isNetworkAvailable()) {
            getData();
        }else{
            Snackbar.make(llUtama, "Koneksi terputus, Cek Koneksi Anda", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true whenever the system reports any active network, even one not yet connected;
     * only a null result counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public void getData(){
        // ktp comes from the session's stored user details and is appended to the query string
        // exactly as stored.
        final String ktp=sessionManager.getUserDetails().get("ktp");
        final Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // Today's date becomes a two-digit day, two-digit month and four-digit year joined by
        // slashes, in the device's default locale, and is sent as tgl1.
        final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        final String formattedDate = df.format(c);

        // The dialog can't be cancelled by the user, so every listener branch below must call
        // dismiss or the screen stays blocked.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // The Handler belongs to the thread running getData, the main thread when called from
        // onViewCreated, so the request is built and queued on a later turn of that thread's loop
        // rather than inline.
        Handler pdHandler = new Handler();
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The status=3 parameter is what sets this request apart from the one FragmentList
                // sends; ktp and tgl1 are filled the same way.
                String url = "https://api.visitor-service.example/web-service/mobile/visitor/getDataVisitor.php?no_ktp="+ktp+"&status=3&tgl1="+formattedDate;

                System.out.println(url);

                JsonObjectRequest jor = new JsonObjectRequest (Request.Method.GET, url, null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Process the JSON
                        try {
                            // Clearing first means a repeated load replaces the rows rather than
                            // appending to them.
                            visitors.clear();
                            JSONObject data = response.getJSONObject("DATA");
                            // Any STATUS value other than the string true shows the not-found
                            // layout and leaves the list empty.
                            if(data.getString("STATUS").equals("true")){
                                lyt_notfound.setVisibility(View.GONE);
                                JSONArray array=data.getJSONArray("ROWS");
                                // A row missing any of these fields throws JSONException, which
                                // skips the remaining rows and the rebinding and goes straight to
                                // the catch below.
                                for(int i=0; i<array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    String NO_KTP=object.getString("NO_KTP");
                                    String TUJUAN=object.getString("TUJUAN");
                                    String TGL_KUNJUNGAN=object.getString("TGL_KUNJUNGAN");
                                    String STATUS=object.getString("STATUS");
                                    String PATH_QR_CODE=object.getString("PATH_QR_CODE");
                                    String NAMA=object.getString("NAMA");
                                    String KEPERLUAN=object.getString("KEPERLUAN");
                                    String PROYEK=object.getString("PROYEK").trim();
                                    // The fields are read in one order but passed in the
                                    // constructor's order: visit date before destination, and
                                    // purpose before name.
                                    Visitor a = new Visitor(NO_KTP,TGL_KUNJUNGAN,TUJUAN,STATUS,PATH_QR_CODE,KEPERLUAN,NAMA,PROYEK);
                                    visitors.add(a);
                                }
                            }else{
                                lyt_notfound.setVisibility(View.VISIBLE);
                                loading.dismiss();
                            }
                            // A new adapter over the same list makes the RecyclerView rebind every
                            // row, which covers both a filled and an emptied list without calling
                            // a change notification.
                            adapter=new HistoryAdapter(getActivity(),visitors);
                            recyclerView.setAdapter(adapter);
                            loading.dismiss();

                        } catch (JSONException e) {
                            loading.dismiss();

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Every Volley failure, such as a timeout, an HTTP error or a body that is
                        // not JSON, shows this one toast while the screen is still open. The list
                        // keeps its previous rows.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Tidak Dapat Menyambung ke Server", Toast.LENGTH_SHORT).show();
                        }
                        Log.e("Volley", "Error");
                        loading.dismiss();
                    }
                });
                MyApplication.getInstance().addToRequestQueue(jor);
            }
        };
        pdHandler.post (progressRunnable);
    }

}
