/*
 * Robolectric tests of the registration form against a per-test web service: the unit list, the
 * date and time pickers, photos from the camera or gallery with their size limit, the checks
 * before posting, the posted fields and the session they leave, a refused duplicate and an
 * unreachable server. Photos are generated bitmaps, and the expected field values are rebuilt by
 * PNG-compressing and Base64-encoding the same bitmaps.
 */
package com.garrovia.wikavisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SendiriActivityTest extends WithVisitorService {

    private SendiriActivity openForm() throws InterruptedException {
        SendiriActivity form = Robolectric.buildActivity(SendiriActivity.class).setup().get();
        // Waits until the latest dialog, which must exist or the lambda throws
        // NullPointerException, is no longer showing, before the tests read the form's loaded data
        // such as the unit list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    private static Bitmap bitmap(int width, int height, boolean noise) {
        // With noise, each pixel is a random opaque colour from a generator seeded by the width,
        // so equal calls give equal pixels, and the result barely compresses; without it, every
        // row repeats the same gradient.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        Random random = new Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // The OR with 0xff000000 forces full alpha; in the plain case column 5 gives
            // 0xff3366cc + 5 = 0xff3366d1.
            pixels[i] = noise ? random.nextInt() | 0xff000000 : 0xff3366cc + i % width;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String base64(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Flag 0 is Base64.DEFAULT, which inserts line breaks; the expected strings must match the
        // form's encoding character for character.
        return Base64.encodeToString(png.toByteArray(), 0);
    }

    private static Bitmap shown(ImageButton button) {
        return ((BitmapDrawable) button.getDrawable()).getBitmap();
    }

    /** Taps the photo button, chooses the item, and gives back the request it starts. */
    private static ShadowActivity.IntentForResult choose(SendiriActivity form, ImageButton button, int item) {
        button.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The first three items must be camera, gallery and cancel in that order, since indexes 0,
        // 1 and 2 are used as those choices.
        assertEquals(Arrays.asList("Ambil foto", "Pilih dari gallery", "Cancel"),
                Arrays.asList(shadowOf(choice).getItems()).subList(0, 3));
        shadowOf(choice).clickOnItem(item);
        // Null when the chosen item starts nothing, as the cancel case checks.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    private static void takePhoto(SendiriActivity form, ImageButton button, Bitmap photo) {
        ShadowActivity.IntentForResult capture = choose(form, button, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Replies as the camera does, with a thumbnail in the "data" extra, under the request code
        // of the captured intent.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private void fill(SendiriActivity form, String ktp) {
        form.etNama.setText("Budi");
        form.etKtp.setText(ktp);
        form.etNoHp.setText("081234567890");
        form.etPic.setText("Pak Andi");
        form.etKeperluan.setText("Rapat proyek");
        // Must equal the date seeded in sameKtpAndDateAgainIsRefused, which relies on the
        // duplicate.
        form.etTglKunjungan.setText("20/12/2027");
        form.etWaktuKunjungan.setText("10:00");
        // Position 0 is the prompt, so 2 is "Divisi Infrastruktur", the unit the post is expected
        // to carry.
        form.spUnit.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The two photos differ in size so image and image_rapid can be told apart.
        takePhoto(form, form.ibKtp, bitmap(40, 30, false));
        takePhoto(form, form.ibRapid, bitmap(30, 40, false));
    }

    private static String sweetAlertText() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void unitListComesFromTheService() throws Exception {
        SendiriActivity form = openForm();

        List<String> units = new ArrayList<>();
        for (int i = 0; i < form.spUnit.getAdapter().getCount(); i++) {
            units.add(form.spUnit.getAdapter().getItem(i).toString());
        }
        // The prompt entry comes first, then the service's units in order.
        assertEquals(Arrays.asList("Pilih Tujuan Unit", "Kantor Pusat", "Divisi Infrastruktur", "Divisi Gedung",
                "Divisi Industri"), units);
    }

    @Test
    public void pickersFillTheDateAndTime() throws Exception {
        SendiriActivity form = openForm();

        // A touch down, not a click, opens the picker.
        form.etTglKunjungan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in updateDate, so 2 is March and the field reads 05/03/2027.
        date.updateDate(2027, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/2027", form.etTglKunjungan.getText().toString());

        // "09:05" checks zero-padding of both parts, "14:30" a 24-hour afternoon value.
        for (String time : new String[] {"09:05", "14:30"}) {
            form.etWaktuKunjungan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Hour and minute are parsed from the expected text: "09:05" gives 9 and 5.
            picker.updateTime(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3)));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(time, form.etWaktuKunjungan.getText().toString());
        }
    }

    @Test
    public void photosComeFromTheCameraAndTheGallery() throws Exception {
        SendiriActivity form = openForm();

        Bitmap thumbnail = bitmap(40, 30, false);
        takePhoto(form, form.ibKtp, thumbnail);
        assertTrue(shown(form.ibKtp).sameAs(thumbnail));
        // The form keeps the Base64 of the PNG-compressed photo, matched against the same encoding
        // of the thumbnail.
        assertEquals(base64(thumbnail), form.encodedstringKtp);

        File file = new File(form.getCacheDir(), "rapid.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 300 by 200 PNG in the cache directory is returned from the gallery as a file Uri.
            bitmap(300, 200, false).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = choose(form, form.ibRapid, 1);
        // Only the action is compared, with the intent built by the form's gallery helper.
        assertEquals(form.galleryPhotoRapid.openGalleryIntent().getAction(), pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The full file is shown, not a thumbnail: its width stays 300.
        assertEquals(300, shown(form.ibRapid).getWidth());
        assertEquals(base64(shown(form.ibRapid)), form.encodedstringRapid);
    }

    @Test
    public void photoOverTheLimitCancelledOrNotChosenKeepsTheLastOne() throws Exception {
        SendiriActivity form = openForm();
        takePhoto(form, form.ibKtp, bitmap(40, 30, false));
        String kept = form.encodedstringKtp;

        // A 1000 by 1000 noise image is over the limit: a toast refuses it, the button shows
        // no_mg, and the stored encoding stays the earlier one.
        takePhoto(form, form.ibKtp, bitmap(1000, 1000, true));
        assertEquals("File maksimal 2mb", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(form.ibKtp).sameAs(BitmapFactory.decodeResource(form.getResources(), R.drawable.no_mg)));
        assertEquals(kept, form.encodedstringKtp);

        Bitmap before = shown(form.ibKtp);
        ShadowActivity.IntentForResult pick = choose(form, form.ibKtp, 1);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // The very same bitmap object: a cancelled pick leaves the button untouched.
        assertTrue(shown(form.ibKtp) == before);
        assertEquals(kept, form.encodedstringKtp);

        // Cancel starts no activity.
        assertNull(choose(form, form.ibKtp, 2));
    }

    @Test
    public void registrationIsPostedAndRemembered() throws Exception {
        SendiriActivity form = openForm();
        fill(form, "3201234567890001");

        // The post completes on Volley's threads, so the test waits for the success toast.
        form.btnSubmit.performClick();
        waitFor(() -> "Anda Berhasil Mendaftarkan Kunjungan Anda".equals(ShadowToast.getTextOfLatestToast()));

        // The service records each posted visit's fields; index 0 is this post.
        Map<String, String> visit = service.visits.get(0);
        assertEquals("3201234567890001", visit.get("ktp"));
        assertEquals("Budi", visit.get("nama"));
        assertEquals("Divisi Infrastruktur", visit.get("unit_kerja"));
        assertEquals("Rapat proyek", visit.get("keperluan"));
        assertEquals("Pak Andi", visit.get("pic"));
        assertEquals("20/12/2027", visit.get("tgl_kunjungan"));
        assertEquals("10:00", visit.get("waktu_kunjungan"));
        assertEquals("081234567890", visit.get("no_hp"));
        assertEquals(base64(bitmap(40, 30, false)), visit.get("image"));
        assertEquals(base64(bitmap(30, 40, false)), visit.get("image_rapid"));
        // A successful post leaves the ktp and name in the session.
        assertEquals("3201234567890001", new SessionManager(form).getUserDetails().get("ktp"));
        assertEquals("Budi", new SessionManager(form).getUserDetails().get("nama"));
        // Afterwards the form opens the launcher and finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void incompleteFormOrShortKtpIsNotPosted() throws Exception {
        SendiriActivity form = openForm();

        form.btnSubmit.performClick();
        assertEquals("Harap isi semua data", sweetAlertText());

        // 15 digits, one short of the 16 the form requires.
        fill(form, "320123456789000");
        form.btnSubmit.performClick();
        assertEquals("Nomor KTP harus 16 digit", sweetAlertText());

        form.etKtp.setText("3201234567890001");
        // A valid ktp but no date brings back the all-fields message; none of these three attempts
        // reached the service.
        form.etTglKunjungan.setText("");
        form.btnSubmit.performClick();
        assertEquals("Harap isi semua data", sweetAlertText());
        assertTrue(service.visits.isEmpty());
    }

    @Test
    public void sameKtpAndDateAgainIsRefused() throws Exception {
        // A visit with the same ktp and date already exists, so the post is refused and the
        // service keeps only that one visit.
        storeVisit("3201234567890001", "20/12/2027", "08:00", "Kantor Pusat", "");
        SendiriActivity form = openForm();
        fill(form, "3201234567890001");

        form.btnSubmit.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Nomor KTP dan tanggal kunjungan sudah ada".equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(1, service.visits.size());

        // Confirming the refusal dialog returns to the launcher.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noServerGivesAToast() throws Exception {
        SendiriActivity form = openForm();
        fill(form, "3201234567890001");
        // Stopped after the form has loaded, so only the submit fails.
        service.stop();

        form.btnSubmit.performClick();
        waitFor(() -> "Tidak dapat menyambung ke server, cek koneksi anda".equals(ShadowToast.getTextOfLatestToast()));
    }
}
