package com.garrovia.wikavisitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import visitorservice.VisitorService;

/** Runs each test against its own web-service stand-in, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithVisitorService {
    VisitorService service;

    @Before
    public void startService() throws Exception {
        service = new VisitorService();
        System.setProperty("visitor.server", service.url());
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty("visitor.server");
    }

    /** Lets the main looper run, while Volley and Picasso work on their threads, until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Stores a visit at the stand-in as if the form had posted it. */
    void storeVisit(String ktp, String tgl, String waktu, String unit, String proyek) {
        Map<String, String> visit = new HashMap<>();
        visit.put("ktp", ktp);
        visit.put("nama", "Budi");
        visit.put("unit_kerja", unit);
        visit.put("keperluan", "Rapat " + unit);
        visit.put("tgl_kunjungan", tgl);
        visit.put("waktu_kunjungan", waktu);
        visit.put("pat_proyek", proyek);
        service.visits.add(visit);
    }
}
