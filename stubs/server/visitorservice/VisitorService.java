// Stand-in for the visitor web service, which can't be reached from here: a small HTTP server on
// 127.0.0.1 (a free port) that serves what the app asks of /web-service/mobile/visitor/, keeping
// the visits in memory and the units in stubs/server/units.tsv.
package visitorservice;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorService {
    public static final String PATH = "/web-service/mobile/visitor/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final HttpServer server;
    /** The stored visits, in the order they came: a visit's id is its index. */
    public final List<Map<String, String>> visits = new ArrayList<>();

    public VisitorService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            try {
                String name = exchange.getRequestURI().getPath().substring(PATH.length());
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                if (name.equals("qr.php")) {
                    reply(exchange, "image/png", qr(Integer.parseInt(query.get("id"))));
                    return;
                }
                JSONObject data;
                if (name.equals("getPat.php")) {
                    data = units();
                } else if (name.equals("saveDataVisitor.php")) {
                    data = save(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } else if (name.equals("getDataVisitor.php")) {
                    data = find(query.get("no_ktp"), query.get("tgl1"), query.get("status"));
                } else {
                    reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                reply(exchange, "application/json; charset=utf-8",
                        new JSONObject().put("DATA", data).toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException | JSONException | WriterException e) {
                reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** The address to give the app as its visitor.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject units() throws IOException, JSONException {
        JSONArray rows = new JSONArray();
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/units.tsv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] unit = line.split("\t");
            rows.put(new JSONObject().put("kd_pat", unit[0]).put("ket_pat", unit[1]));
        }
        return new JSONObject().put("STATUS", "true").put("ROWS", rows);
    }

    private synchronized JSONObject save(Map<String, String> visit) throws JSONException {
        LocalDateTime.parse(when(visit), DATE_TIME);
        for (Map<String, String> other : visits) {
            if (other.get("ktp").equals(visit.get("ktp")) && other.get("tgl_kunjungan").equals(visit.get("tgl_kunjungan"))) {
                return new JSONObject().put("STATUS", "false");
            }
        }
        visits.add(visit);
        return new JSONObject().put("STATUS", "true");
    }

    /** That ktp's visits dated tgl1 or later; "3" once their date and time have passed, else "0". */
    private synchronized JSONObject find(String ktp, String tgl1, String status) throws JSONException {
        LocalDate from = LocalDate.parse(tgl1, DATE);
        JSONArray rows = new JSONArray();
        for (int id = 0; id < visits.size(); id++) {
            Map<String, String> visit = visits.get(id);
            String visitStatus = LocalDateTime.parse(when(visit), DATE_TIME).isBefore(LocalDateTime.now()) ? "3" : "0";
            if (!visit.get("ktp").equals(ktp) || LocalDate.parse(visit.get("tgl_kunjungan"), DATE).isBefore(from)
                    || (status != null && !status.equals(visitStatus))) {
                continue;
            }
            rows.put(new JSONObject().put("NO_KTP", ktp).put("TUJUAN", visit.get("unit_kerja"))
                    .put("TGL_KUNJUNGAN", visit.get("tgl_kunjungan")).put("STATUS", visitStatus)
                    .put("PATH_QR_CODE", url() + PATH + "qr.php?id=" + id).put("NAMA", visit.get("nama"))
                    .put("KEPERLUAN", visit.get("keperluan")).put("PROYEK", visit.getOrDefault("pat_proyek", "")));
        }
        if (rows.length() == 0) {
            return new JSONObject().put("STATUS", "false");
        }
        return new JSONObject().put("STATUS", "true").put("ROWS", rows);
    }

    private static String when(Map<String, String> visit) {
        return visit.get("tgl_kunjungan") + " " + visit.get("waktu_kunjungan");
    }

    private synchronized byte[] qr(int id) throws WriterException, IOException {
        Map<String, String> visit = visits.get(id);
        String text = String.join(";", visit.get("ktp"), visit.get("nama"), visit.get("unit_kerja"),
                visit.get("tgl_kunjungan"), visit.get("waktu_kunjungan"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        reply(exchange, 200, type, body);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
