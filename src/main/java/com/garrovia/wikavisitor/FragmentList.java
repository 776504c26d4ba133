/*
 * Loads the signed-in user's visits for today and lists them in a RecyclerView through a
 * VisitorAdapter, under the title set here. onViewCreated binds the views, attaches an adapter
 * over the shared visitors list and calls getData only when a network is active. getData blocks
 * the screen with a progress dialog and queues a Volley GET with the user's ktp and today's date.
 * The response listener rebuilds visitors from the JSON and attaches a fresh adapter. Unlike
 * FragmentHistory, the request carries no status parameter.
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

public class FragmentList extends Fragment {
    RecyclerView recyclerView;
    LinearLayout lyt_notfound,llUtama;
    VisitorAdapter adapter;
    SessionManager sessionManager;
    /**
     * Shared by reference with each VisitorAdapter created here; getData clears and refills this
     * same instance.
     */
    ArrayList<Visitor> visitors = new ArrayList<Visitor>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set each time the view is created, so returning to this fragment restores
        // it.
        getActivity().setTitle("List Kunjungan");
        recyclerView = view.findViewById(R.id.recycler_list);
        lyt_notfound = view.findViewById(R.id.lyt_notfound);
        llUtama=view.findViewById(R.id.llUtama);

        // Starts over an empty list; nothing is drawn until the response handler rebinds the
        // RecyclerView.
        adapter = new VisitorAdapter(getActivity(),visitors);
        sessionManager=new SessionManager(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, 10));

        // Offline, no request is queued and only a short snackbar on llUtama explains the empty
        // list.
        if (isNetworkAvailable()) {
            getData();
        }else{
            Snackbar.make(llUtama, "Koneksi terputus, Cek Koneksi Anda", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Any non-null active network counts as available, whether or not it is connected yet.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public void getData(){
        // ktp is read from the session's user details and inserted into the URL unchanged.
        final String ktp=sessionManager.getUserDetails().get("ktp");
        final Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // The date is written as day/month/year with two-digit day and month and a four-digit
        // year, using the default locale.
        final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        final String formattedDate = df.format(c);

        // Not cancelable, so it stays up until one of the listener branches below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", false, false);
        // Posting to a Handler on the calling thread defers building and queuing the request to a
        // later pass of that thread's message loop.
        Handler pdHandler = new Handler();
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Only ktp and tgl1 filter the rows here; FragmentHistory adds status=3 to the
                // same endpoint.
                String url = "https://api.visitor-service.example/web-service/mobile/visitor/getDataVisitor.php?no_ktp="+ktp+"&tgl1="+formattedDate;

                System.out.println(url);

                JsonObjectRequest jor = new JsonObjectRequest (Request.Method.GET, url, null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Process the JSON
                        try {
                            // Emptying the list before parsing keeps a reload from duplicating
                            // rows.
                            visitors.clear();
                            JSONObject data = response.getJSONObject("DATA");
                            // A STATUS other than the string true reveals the not-found layout and
                            // leaves the list empty.
                            if(data.getString("STATUS").equals("true")){
                                lyt_notfound.setVisibility(View.GONE);
                                JSONArray array=data.getJSONArray("ROWS");
                                // Each row must carry all eight fields; a missing one throws
                                // JSONException, abandons the loop and skips the rebinding below.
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
                                    // Argument order differs from read order: the visit date
                                    // precedes the destination, and the purpose precedes the name.
                                    Visitor a = new Visitor(NO_KTP,TGL_KUNJUNGAN,TUJUAN,STATUS,PATH_QR_CODE,KEPERLUAN,NAMA,PROYEK);
                                    visitors.add(a);
                                }
                            }else{
                                lyt_notfound.setVisibility(View.VISIBLE);
                                loading.dismiss();
                            }
                            // Replacing the adapter forces a full rebind of the cleared and
                            // refilled list instead of a change notification.
                            adapter=new VisitorAdapter(getActivity(),visitors);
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
                        // One message covers every Volley failure, shown while the screen is still
                        // open. Rows from an earlier load stay visible.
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
