/*
 * Collects a visitor registration form and posts it, with two photos, to a web service. onCreate
 * binds the views, builds the date and time pickers, starts getPat to fill the destination-unit
 * spinner, and wires up the photo buttons and the submit button. Each photo button offers a camera
 * or gallery choice. The result comes back through onActivityResult, where the image is compressed
 * to PNG, checked for size and kept as a Base64 string. saveData checks the fields and both
 * encoded photos, then sends them as form parameters. A STATUS of "true" stores the KTP number and
 * name in the session and moves on to MainActivity.
 */
package com.garrovia.wikavisitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.PhotoLoader;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendiriActivity extends AppCompatActivity {

    Button btnSubmit;
    SearchableSpinner spUnit, spProyek;
    TextInputEditText etNama, etKtp, etPic, etKeperluan, etTglKunjungan, etWaktuKunjungan, etNoHp;
    ImageButton ibKtp, ibRapid;
    String fotoKtp, fotoRapid;
    private DatePickerDialog dpTanggalKunjungan;
    private TimePickerDialog tpWaktuKunjungan;
    /**
     * Spinner labels. Index 0 is the placeholder added in getPat, and each later entry is a
     * ket_pat value from the server, in the order the response lists them.
     */
    ArrayList unit;
    ArrayList proyek;
    LinearLayout llProyek;

    String idUnit = "";
    String idProyek = "";
    /**
     * unitKerja holds the displayed label of the chosen unit, not its kd_pat code. It is sent as
     * unit_kerja and as the placeholder text when position 0 is chosen.
     */
    String unitKerja = "";
    String patProyek = "";

    CameraPhoto cameraPhotoKtp;
    GalleryPhoto galleryPhotoKtp;

    CameraPhoto cameraPhotoRapid;
    GalleryPhoto galleryPhotoRapid;

    private SimpleDateFormat dateFormatter;

    SessionManager sessionManager;

    /**
     * Placeholder shown on a photo button at start, and put back when a photo is rejected for
     * size.
     */
    private Bitmap noImageKtp;
    private Bitmap noImageRapid;

    /**
     * Four distinct request codes let onActivityResult tell the KTP photo from the rapid-test
     * photo, and the camera from the gallery.
     */
    final int CAMERA_REQUEST_KTP = 13323;
    final int GALLERY_REQUEST_KTP = 13324;

    final int CAMERA_REQUEST_RAPID = 13325;
    final int GALLERY_REQUEST_RAPID = 13326;

    /**
     * Base64 PNG data for each photo. It stays empty until a photo of at most 2,000,000 bytes is
     * accepted, and saveData refuses to submit while either one is empty.
     */
    String encodedstringKtp = "";
    String encodedstringRapid = "";
    String patRups = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendiri);
        getSupportActionBar().hide();

        spUnit = findViewById(R.id.spUnit);
        etTglKunjungan = findViewById(R.id.etTglKunjungan);
        etWaktuKunjungan = findViewById(R.id.etWaktuKunjungan);
        etNama = findViewById(R.id.etNama);
        etKtp = findViewById(R.id.etKtp);
        etPic = findViewById(R.id.etPic);
        etKeperluan = findViewById(R.id.etKeperluan);
        etTglKunjungan = findViewById(R.id.etTglKunjungan);
        ibKtp = findViewById(R.id.ibKtp);
        ibRapid  = findViewById(R.id.ibRapid);
        btnSubmit = findViewById(R.id.btnSubmit);
        etNoHp = findViewById(R.id.etNoHp);

        cameraPhotoKtp = new CameraPhoto(getApplicationContext());
        cameraPhotoRapid = new CameraPhoto(getApplicationContext());

        galleryPhotoKtp = new GalleryPhoto(getApplicationContext());
        galleryPhotoRapid = new GalleryPhoto(getApplicationContext());

        // The pattern dd/MM/yyyy fixes the text written into the date field, and Locale.US keeps
        // the digits ASCII whatever the device locale.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        sessionManager = new SessionManager(SendiriActivity.this);

        //memanggil kalender
        etTglKunjungan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dpTanggalKunjungan.show();
                return false;
            }
        });

        // Same pattern for the time field, backed by the dialog that setWaktuKunjungan builds.
        etWaktuKunjungan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tpWaktuKunjungan.show();
                return false;
            }
        });

        // InputType.TYPE_NULL keeps the soft keyboard away, so the date and time can only come
        // from the pickers.
        etTglKunjungan.setInputType(InputType.TYPE_NULL);
        etTglKunjungan.requestFocus();

        etWaktuKunjungan.setInputType(InputType.TYPE_NULL);
        // Both fields request focus in turn, so the time field, asked second, ends up holding it.
        etWaktuKunjungan.requestFocus();

        // These fields start null on each new instance, so the placeholder is decoded once here,
        // from the same drawable for both buttons.
        if (noImageKtp==null) {
            noImageKtp = BitmapFactory.decodeResource(getResources(), R.drawable.no_mg);
        }

        ibKtp.setImageBitmap(noImageKtp);

        if (noImageRapid==null) {
            noImageRapid = BitmapFactory.decodeResource(getResources(), R.drawable.no_mg);
        }

        ibRapid.setImageBitmap(noImageRapid);

        // The pickers must exist because the touch listeners above call show on them, and getPat
        // starts loading the unit list.
        setTglKunjungan();
        setWaktuKunjungan();
        getPat();

        ibKtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choices are matched by their label text, so changing a label here also means
                // changing the matching equals check below.
                final CharSequence[] items = { "Ambil foto", "Pilih dari gallery",
                        "Cancel" };

                AlertDialog.Builder builder = new AlertDialog.Builder(SendiriActivity.this);
                builder.setTitle("Foto KTP");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Ambil foto")) {
                            takePhotoKtp();
                        } else if (items[item].equals("Pilih dari gallery")) {
                            pickPhotoKtp();
                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

            }
        });

        ibRapid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = { "Ambil foto", "Pilih dari gallery",
                        "Cancel" };

                AlertDialog.Builder builder = new AlertDialog.Builder(SendiriActivity.this);
                builder.setTitle("Foto Hasil Rapid");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Ambil foto")) {
                            takePhotoRapid();
                        } else if (items[item].equals("Pilih dari gallery")) {
                            pickPhotoRapid();
                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
    }

    private void setTglKunjungan() {
        // The picker opens on today's date, and the chosen date goes back through dateFormatter.
        // monthOfYear is zero-based, as Calendar.set expects, and the formatter prints it
        // one-based, so monthOfYear 0 with day 7 shows as 07/01/ followed by the year.
        Calendar newCalendar = Calendar.getInstance();
        dpTanggalKunjungan = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etTglKunjungan.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setWaktuKunjungan() {
        // The picker opens on the current hour and minute, in 24-hour mode.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        tpWaktuKunjungan = new TimePickerDialog(SendiriActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                final String sMins,sHrs;
                // Both parts are zero-padded to two digits, so hour 9 and minute 5 give "09:05",
                // while 14 and 30 give "14:30".
                if(selectedMinute < 10) {
                    sMins = "0" + selectedMinute;
                } else {
                    sMins = String.valueOf(selectedMinute);
                }

                if(selectedHour < 10) {
                    sHrs = "0" + selectedHour;
                } else {
                    sHrs = String.valueOf(selectedHour);
                }

                etWaktuKunjungan.setText(sHrs + ":" + sMins);
            }
        }, hour, minute, true); //Yes 24 hour time
    }

    //foto KTP
    public void takePhotoKtp() {
        // No output Uri is supplied, so the camera app returns only a small thumbnail bitmap in
        // the result's "data" extra, which onActivityResult reads.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_KTP);
    }

    public void pickPhotoKtp() {
        // The result comes back under GALLERY_REQUEST_KTP, where galleryPhotoKtp turns the
        // returned Uri into a file path.
        startActivityForResult(galleryPhotoKtp.openGalleryIntent(), GALLERY_REQUEST_KTP);
    }

    //foto rapid
    public void takePhotoRapid() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_RAPID);
    }

    public void pickPhotoRapid() {
        startActivityForResult(galleryPhotoRapid.openGalleryIntent(), GALLERY_REQUEST_RAPID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four branches follow one pattern: get a bitmap, show it, compress it to PNG, and
        // keep it only if the bytes fit within 2,000,000.
        if (requestCode == CAMERA_REQUEST_KTP) {
            fotoKtp=cameraPhotoKtp.getPhotoPath();
            try {
                // Any exception in this block, for example when data is null after a cancelled
                // capture, is caught and ignored, so the button and the encoded string stay as
                // they were.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                ibKtp.setImageBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect, and the byte count
                // depends only on the image's content and dimensions.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byte_arr = stream.toByteArray();
                long lengthbmp = byte_arr.length;
                // Worked case: 2,000,001 bytes shows the toast and restores the placeholder, while
                // exactly 2,000,000 is accepted. On rejection encodedstringKtp is left unchanged,
                // so a photo accepted earlier is still the one submitted.
                if (lengthbmp>2000000){
                    Toast.makeText(this, "File maksimal 2mb", Toast.LENGTH_LONG).show();
                    ibKtp.setImageBitmap(noImageKtp);
                } else {
                    // Base64.DEFAULT inserts a line break every 76 characters.
                    encodedstringKtp = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                }
                System.out.println("ukurannya : "+lengthbmp);
            } catch (Exception e) {

            }
        } else if (requestCode == GALLERY_REQUEST_KTP) {
            // Goes ahead only for a successful pick that carries a content Uri; otherwise nothing
            // changes.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                galleryPhotoKtp.setPhotoUri(data.getData());
                String photoPath = galleryPhotoKtp.getPath();
                fotoKtp=photoPath;
                try {
                    // Asks PhotoLoader for a bitmap at a requested size of 1024 by 1024 before it
                    // is shown and compressed.
                    Bitmap bitmap = PhotoLoader.init().from(photoPath).requestSize(1024, 1024).getBitmap();
                    ibKtp.setImageBitmap(bitmap);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    long lengthbmp = byte_arr.length;
                    if (lengthbmp>2000000){
                        Toast.makeText(this, "File maksimal 2mb", Toast.LENGTH_LONG).show();
                        ibKtp.setImageBitmap(noImageKtp);
                    } else {
                        encodedstringKtp = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                    }
                    System.out.println("ukurannya : "+lengthbmp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_REQUEST_RAPID) {
            // Same flow as the KTP camera branch, but writing to the rapid-test button and
            // encodedstringRapid.
            fotoRapid=cameraPhotoRapid.getPhotoPath();
            try {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                ibRapid.setImageBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byte_arr = stream.toByteArray();
                long lengthbmp = byte_arr.length;
                if (lengthbmp>2000000){
                    Toast.makeText(this, "File maksimal 2mb", Toast.LENGTH_LONG).show();
                    ibRapid.setImageBitmap(noImageRapid);
                } else {
                    encodedstringRapid = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                }
                System.out.println("ukurannya : "+lengthbmp);
            } catch (Exception e) {

            }
        } else if (requestCode == GALLERY_REQUEST_RAPID) {
            // Same flow as the KTP gallery branch, using galleryPhotoRapid and the rapid-test
            // fields.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                galleryPhotoRapid.setPhotoUri(data.getData());
                String photoPath = galleryPhotoRapid.getPath();
                fotoRapid=photoPath;
                try {
                    Bitmap bitmap = PhotoLoader.init().from(photoPath).requestSize(1024, 1024).getBitmap();
                    ibRapid.setImageBitmap(bitmap);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    long lengthbmp = byte_arr.length;
                    if (lengthbmp>2000000){
                        Toast.makeText(this, "File maksimal 2mb", Toast.LENGTH_LONG).show();
                        ibRapid.setImageBitmap(noImageRapid);
                    } else {
                        encodedstringRapid = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                    }
                    System.out.println("ukurannya : "+lengthbmp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void getPat() {
        // The spinner dialog stays up until the request succeeds, fails or its JSON fails to
        // parse; each of these paths in the listeners below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // A Handler created here binds to the main thread's looper, so the request is queued on a
        // later pass of the main loop rather than inside onCreate.
        Handler pdHandler = new Handler();
        unit = new ArrayList();
        // Index 0 is the placeholder label, and server entries follow from index 1.
        unit.add(0, "Pilih Tujuan Unit");

        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
				String url = "https://api.visitor-service.example/web-service/mobile/visitor/getPat.php";
                System.out.println(url);
                JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
                        url,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // id_pat is built in step with unit. Both start with a
                                    // placeholder at index 0, so position i in one matches
                                    // position i in the other.
                                    ArrayList<String> id_pat = new ArrayList<String>();
                                    id_pat.add(0, "0");
                                    JSONObject data = response.getJSONObject("DATA");
                                    // Only a STATUS of exactly "true" fills the list. Any other
                                    // value leaves the spinner with no adapter, and a missing key
                                    // throws a JSONException, which is printed.
                                    if (data.getString("STATUS").equals("true")) {
                                        JSONArray rows = data.getJSONArray("ROWS");
                                        for (int i = 0; i < rows.length(); i++) {
                                            JSONObject row = (JSONObject) rows.get(i);
                                            String id_pel = row.getString("kd_pat");
                                            String pel = row.getString("ket_pat");

                                            unit.add(pel);
                                            id_pat.add(id_pel);

                                            // The adapter and listener are set again for each row,
                                            // so after the loop the spinner shows the placeholder
                                            // followed by every row.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendiriActivity.this,
                                                    android.R.layout.simple_spinner_item, unit);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spUnit.setAdapter(adapter);
                                            spUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                                    unitKerja = spUnit.getSelectedItem().toString();
                                                }
                                                @Override
                                                public void onNothingSelected(AdapterView<?> parentView) {
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Placed after the try so that a JSON error still closes the
                                // dialog.
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", "Error");
                        // On a network or HTTP failure only the dialog is closed, and the spinner
                        // keeps whatever it held before.
                        progressDialog.dismiss();
                    }
                });

                // Access the RequestQueue through your singleton class.
                MyApplication.getInstance().addToRequestQueue(jor);
            }
        };
        pdHandler.post(progressRunnable);
    }

    /**
     * Validates the form and, if it passes, posts it. The text fields are read once here, while
     * unitKerja and the encoded photos are read later, when Volley calls getParams.
     */
    public void saveData() {
        final String nama = etNama.getText().toString();
        final String ktp = etKtp.getText().toString();
        final String keperluan = etKeperluan.getText().toString();
        final String pic = etPic.getText().toString();
        final String tgl_kunjungan = etTglKunjungan.getText().toString();
        final String waktu_kunjungan = etWaktuKunjungan.getText().toString();
        final String no_hp = etNoHp.getText().toString();

        // Each check uses equals(""), so a field holding only spaces passes, and both photos must
        // have been accepted. This runs before the length check, so an empty KTP gets the fill-in
        // warning.
        if (nama.equals("") || encodedstringKtp.equals("") || ktp.equals("") || keperluan.equals("") || pic.equals("") || encodedstringRapid.equals("") || tgl_kunjungan.equals("") || waktu_kunjungan.equals("") || no_hp.equals("")){
            new SweetAlertDialog(SendiriActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Peringatan")
                    .setContentText("Harap isi semua data")
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else if (etKtp.getText().length() != 16){
            new SweetAlertDialog(SendiriActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Peringatan")
                    .setContentText("Nomor KTP harus 16 digit")
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else{
            // The dialog cannot be cancelled, so the user stays on it until one of the listeners
            // below dismisses it.
            final ProgressDialog loading = ProgressDialog.show(this, "Loading...", "Please wait...", false, false);
            String url = "https://api.visitor-service.example/web-service/mobile/visitor/saveDataVisitor.php";

            Log.d("URL", url);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        System.out.println("respon : "+response);
                        // Expects a JSON body with a DATA object whose STATUS string decides the
                        // outcome. A non-JSON body or a missing key throws, is caught below, and
                        // leaves the user on the form with only the dialog closed.
                        JSONObject json=new JSONObject(response);
                        JSONObject data=json.getJSONObject("DATA");
                        String status = data.getString("STATUS");

                        if(data!=null){
                            System.out.println("return : "+json);

                            // On "true", the KTP number and name start a session before
                            // MainActivity opens, and finish removes this form from the back
                            // stack.
                            if (status.equals("true")){
                                Toast.makeText(SendiriActivity.this.getBaseContext(),
                                        "Anda Berhasil Mendaftarkan Kunjungan Anda", Toast.LENGTH_SHORT).show();
                                sessionManager.createLoginSession(ktp,nama);
                                startActivity(new Intent(SendiriActivity.this, MainActivity.class));
                                finish();
                            } else {
                                // Any other STATUS shows the duplicate KTP and date message, and
                                // its OK button also returns to MainActivity.
                                AlertDialog.Builder builder = new AlertDialog.Builder(SendiriActivity.this);
                                builder.setTitle("Peringatan");
                                builder.setMessage("Nomor KTP dan tanggal kunjungan sudah ada");
                                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(SendiriActivity.this, MainActivity.class));
                                        finish();
                                    }
                                });
                                builder.show();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every outcome of the try, including a parse failure.
                    loading.dismiss();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the dialog is closed and a toast shown. The form keeps its entries, so
                    // the user can submit again.
                    loading.dismiss();
                    Log.d("ERROR","Error ["+error+"]");
                    Toast.makeText(SendiriActivity.this.getBaseContext(), "Tidak dapat menyambung ke server, cek koneksi anda",Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String,String> getParams(){
                    // Each of the eleven keys is put once, with the values as they stand when
                    // Volley asks for the body; a HashMap gives the fields no fixed order.
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("ktp",ktp);
                    params.put("nama",nama);
                    params.put("unit_kerja",unitKerja);
                    params.put("keperluan",keperluan);
                    params.put("tgl_kunjungan",tgl_kunjungan);
                    params.put("pic",pic);
                    params.put("image",encodedstringKtp);
                    params.put("image_rapid",encodedstringRapid);
                    params.put("waktu_kunjungan",waktu_kunjungan);
                    params.put("no_hp",no_hp);
                    params.put("pat_proyek",patProyek);

                    return params;
                }
            };

            // Access the RequestQueue through your singleton class.
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }
}
