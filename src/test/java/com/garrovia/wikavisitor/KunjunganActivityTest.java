/*
 * Robolectric tests of the visit screens against a per-test web service from the base class. A
 * session for one ktp is stored before each test, visits are seeded at the service, and each test
 * waits for network and image loading before checking rows, icons, the not-found view, error
 * messages and the full-screen view. Dates are built from the current day, so today, later and
 * yesterday keep their meaning whenever the tests run.
 */
package com.garrovia.wikavisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KunjunganActivityTest extends WithVisitorService {
    /**
     * The ktp stored in the session; visits stored under another ktp must not be listed.
     */
    private static final String KTP = "3201234567890001";
    private final String today = day(0);
    private final String later = day(3);

    /**
     * Formats the day lying the given number of days from now as dd/MM/yyyy, the text the rows
     * show; negative values give past days.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * Runs before every test, so each starts with KTP and the name Budi in the session, which the
     * expected row texts rely on.
     */
    @Before
    public void registered() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(KTP, "Budi");
    }

    /**
     * Three visits for KTP (today at 00:00, later, yesterday) and a later one for another ktp; the
     * list expects only the first two, in that order, and the history only today's.
     */
    private void storeVisits() {
        storeVisit(KTP, today, "00:00", "Kantor Pusat", "");
        storeVisit(KTP, later, "10:00", "Divisi Gedung", "Gedung A");
        storeVisit(KTP, day(-1), "10:00", "Divisi Industri", "");
        storeVisit("3201234567890002", later, "10:00", "Kantor Pusat", "");
    }

    /** Waits until the list shows its rows, each with its QR slot loaded. */
    private static RecyclerView rows(KunjunganActivity activity, int id, int count) throws InterruptedException {
        // Polls until the list exists, has exactly count children and every child's QR image holds
        // a drawable; any other child count keeps waiting until waitFor fails.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(id);
            if (list == null || list.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.ivQrVisitor)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The colour that an image shows, checked against the placeholder drawable it should be. */
    private static void assertShows(int drawable, View image) {
        // Compares only the top-left pixel of the decoded resource with that of the shown bitmap;
        // a shown drawable that is not a BitmapDrawable throws ClassCastException.
        int expected = BitmapFactory.decodeResource(image.getResources(), drawable).getPixel(0, 0);
        assertEquals(expected, ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0));
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string, to find a message
     * drawn inside the view tree rather than in a toast or dialog.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void visitsFromTodayOnAreListed() throws Exception {
        storeVisits();
        KunjunganActivity activity = Robolectric.buildActivity(KunjunganActivity.class).setup().get();
        // Two rows: today's visit and the later one; yesterday's and the other ktp's are left out.
        RecyclerView list = rows(activity, R.id.recycler_list, 2);

        assertEquals("List Kunjungan", activity.getTitle().toString());
        View first = list.getChildAt(0);
        // The purpose text "Rapat Kantor Pusat" is the value storeVisit builds from the unit.
        assertEquals(Arrays.asList(today, "Kantor Pusat", "Budi", "Rapat Kantor Pusat"), Arrays.asList(text(first,
                R.id.tvTanggalVisitor), text(first, R.id.tvTujuanVisitor), text(first, R.id.tvNama), text(first, R.id.tvKeperluan)));
        assertShows(R.drawable.ic_rejected, first.findViewById(R.id.ivStatusVisitor));
        assertShows(R.drawable.qrcode, first.findViewById(R.id.ivQrVisitor));
        View second = list.getChildAt(1);
        assertEquals(later, text(second, R.id.tvTanggalVisitor));
        assertEquals("Divisi Gedung", text(second, R.id.tvTujuanVisitor));
        assertShows(R.drawable.ic_pending, second.findViewById(R.id.ivStatusVisitor));
        assertShows(R.drawable.qr_waiting, second.findViewById(R.id.ivQrVisitor));
    }

    @Test
    public void approvedVisitShowsItsIcons() throws Exception {
        KunjunganActivity activity = Robolectric.buildActivity(KunjunganActivity.class).setup().get();
        ArrayList<Visitor> visitors = new ArrayList<>();
        // Built by hand with "1" as the fourth argument and bound without any fragment, to check
        // the icons for that value.
        visitors.add(new Visitor(KTP, later, "Kantor Pusat", "1", "", "Rapat", "Budi", ""));
        VisitorAdapter adapter = new VisitorAdapter(activity, visitors);
        // A bare FrameLayout acts as the parent, so the row is inflated without a RecyclerView.
        VisitorAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(row, 0);
        // The QR image loads asynchronously, so the wait comes before the checks.
        waitFor(() -> row.ivQr.getDrawable() != null);
        assertShows(R.drawable.ic_approved, row.ivStatus);
        assertShows(R.drawable.qr_approve, row.ivQr);
    }

    @Test
    public void noVisitShowsNotFound() throws Exception {
        // Only a past visit exists for KTP, so the list has nothing to show.
        storeVisit(KTP, day(-1), "10:00", "Kantor Pusat", "");
        KunjunganActivity activity = Robolectric.buildActivity(KunjunganActivity.class).setup().get();

        View notFound = activity.findViewById(R.id.lyt_notfound);
        // The wait is the assertion: waitFor fails with "timed out" if the view never becomes
        // visible.
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noNetworkOrNoServerIsReported() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network info is saved first so it can be restored for the second half of the
        // test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        KunjunganActivity offline = Robolectric.buildActivity(KunjunganActivity.class).setup().get();
        // Runs the posted main-thread work so the offline message is in the view tree before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(offline.getWindow().getDecorView(), "Koneksi terputus, Cek Koneksi Anda"));
        // Offline is reported inside the screen only; no dialog is opened.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Network restored but the service stopped, so the request fails and a toast names the
        // server.
        service.stop();
        Robolectric.buildActivity(KunjunganActivity.class).setup();
        waitFor(() -> "Tidak Dapat Menyambung ke Server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheServerFailsDoesNotCrash() throws Exception {
        // A bound socket that is never accepted from: connections wait unanswered in its backlog,
        // so the list request stays pending while the history is shown and the activity recreated,
        // and closing the socket at the end of the try fails it after the first views are gone.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("visitor.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<KunjunganActivity> controller = Robolectric.buildActivity(KunjunganActivity.class).setup();
            controller.get().findViewById(R.id.btnHistory).performClick();
            controller.recreate();
        }
        // Passes as long as the failure only produces its toast and nothing throws first.
        waitFor(() -> "Tidak Dapat Menyambung ke Server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyListsThePastVisitsOfToday() throws Exception {
        storeVisits();
        KunjunganActivity activity = Robolectric.buildActivity(KunjunganActivity.class).setup().get();

        activity.findViewById(R.id.btnHistory).performClick();
        // One row: only today's 00:00 visit for KTP is already past; yesterday's is not listed
        // here.
        RecyclerView list = rows(activity, R.id.recycler_history, 1);
        View row = list.getChildAt(0);
        assertEquals(today, text(row, R.id.tvTanggalVisitor));
        assertEquals("Kantor Pusat", text(row, R.id.tvTujuanVisitor));
        assertShows(R.drawable.ic_rejected, row.findViewById(R.id.ivStatusVisitor));
        assertShows(R.drawable.ic_expired, row.findViewById(R.id.ivQrVisitor));
    }

    @Test
    public void visitOpensFullScreenWithItsQrCode() throws Exception {
        storeVisits();
        KunjunganActivity activity = Robolectric.buildActivity(KunjunganActivity.class).setup().get();
        // Taps the second row, the later visit with project "Gedung A", and takes the intent it
        // started.
        rows(activity, R.id.recycler_list, 2).getChildAt(1).findViewById(R.id.llHistory).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        // The intent is passed to FullScreenActivity by hand, since Robolectric only records
        // started activities.
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        waitFor(() -> full.ivQr.getDrawable() != null);
        assertEquals(300, ((BitmapDrawable) full.ivQr.getDrawable()).getBitmap().getWidth());
        assertEquals("Rapat Divisi Gedung", full.tvKeperluan.getText().toString());
        assertEquals("Divisi Gedung", full.tvTujuan.getText().toString());
        assertEquals(later, full.tvTgl.getText().toString());
        assertEquals("Gedung A", full.tvProyek.getText().toString());
        assertEquals(View.VISIBLE, full.tvProyek.getVisibility());

        // Back starts KunjunganActivity explicitly and finishes the full-screen activity.
        full.onBackPressed();
        assertEquals(KunjunganActivity.class.getName(), shadowOf(full).getNextStartedActivity().getComponent().getClassName());
        assertTrue(full.isFinishing());
    }

    @Test
    public void visitWithoutProjectHidesIt() {
        // Built directly with an empty proyek extra; only the project view's visibility is
        // checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("gambar", service.url() + "/none.png").putExtra("tujuan", "Kantor Pusat")
                .putExtra("keperluan", "Rapat").putExtra("tgl", later).putExtra("proyek", "");
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        assertEquals(View.GONE, full.tvProyek.getVisibility());
    }
}
