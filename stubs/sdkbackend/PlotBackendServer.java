// Local replacement of the location SDK's backend (the real one can't be had): an HTTP server on
// 127.0.0.1 with the two endpoints EventUploader calls. storeEvents keeps the events it is sent;
// storeEventsAndLoadNotifications keeps them too and answers a full snapshot (FlatBuffers, see
// FlatTable) of the campaigns and geofences of a JSON data file that lie within rangeMeters of the
// location in the request. setFailing(true) makes both answer 500.
package sdkbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlotBackendServer {
    public static final String DATA_FILE = "stubs/sdkbackend/campaigns.json";

    private final JSONObject data;
    private final double rangeMeters;
    private final HttpServer server;
    private volatile boolean failing;
    /** Every event received, in arrival order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The Authorization headers received, in arrival order. */
    public final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());

    /** Port 0 takes a free port; the SDK's setting plot_api_url names 8766. */
    public PlotBackendServer(File dataFile, double rangeMeters, int port) throws IOException, JSONException {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.rangeMeters = rangeMeters;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/storeEventsAndLoadNotifications")) {
                loadNotifications(exchange);
            } else if (path.endsWith("/storeEvents")) {
                storeEvents(exchange);
            } else {
                answer(exchange, 404, "text/plain", new byte[0]);
            }
        });
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/client";
    }

    /** Runs the backend alone: java -cp <classes> sdkbackend.PlotBackendServer [port] [dataFile]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
        File dataFile = new File(args.length > 1 ? args[1] : DATA_FILE);
        System.out.println(new PlotBackendServer(dataFile, 50000, port).start());
    }

    public void stop() {
        server.stop(0);
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private JSONObject readRequest(HttpExchange exchange) throws IOException, JSONException {
        authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        JSONObject request = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        JSONArray received = request.optJSONArray("events");
        for (int i = 0; received != null && i < received.length(); i++) {
            events.add(received.getJSONObject(i));
        }
        return request;
    }

    private void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void storeEvents(HttpExchange exchange) throws IOException {
        try {
            if (failing) {
                answer(exchange, 500, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            readRequest(exchange);
            answer(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            answer(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void loadNotifications(HttpExchange exchange) throws IOException {
        try {
            if (failing) {
                answer(exchange, 500, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject location = readRequest(exchange).getJSONObject("location");
            answer(exchange, 200, "application/octet-stream",
                    snapshot(location.getDouble("latitude"), location.getDouble("longitude")));
        } catch (JSONException e) {
            answer(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A full snapshot: one geohash entry per nearby geofence, and the campaigns they belong to. */
    public byte[] snapshot(double latitude, double longitude) throws JSONException {
        List<FlatTable> entries = new ArrayList<>();
        List<FlatTable> records = new ArrayList<>();
        JSONArray campaigns = data.getJSONArray("campaigns");
        for (int c = 0; c < campaigns.length(); c++) {
            JSONObject campaign = campaigns.getJSONObject(c);
            List<FlatTable> items = new ArrayList<>();
            JSONArray geofences = campaign.getJSONArray("geofences");
            for (int g = 0; g < geofences.length(); g++) {
                JSONObject geofence = geofences.getJSONObject(g);
                double lat = geofence.getDouble("latitude");
                double lng = geofence.getDouble("longitude");
                if (distance(latitude, longitude, lat, lng) > rangeMeters) {
                    continue;
                }
                // An external region carries the properties its trigger names (slot 28).
                List<FlatTable> properties = new ArrayList<>();
                JSONObject triggerProperties = geofence.optJSONObject("triggerProperties");
                for (java.util.Iterator<String> keys = triggerProperties != null ? triggerProperties.keys()
                        : Collections.<String>emptyIterator(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.add(new FlatTable().string(4, key).string(6, triggerProperties.getString(key)));
                }
                FlatTable item = new FlatTable()
                        .int32(4, campaign.getLong("id"))
                        .string(6, geofence.getString("id"))
                        .string(8, geofence.optString("label", null))
                        .struct(16, (float) lat, (float) lng)
                        .int32(18, geofence.getInt("range"))
                        .tables(28, properties);
                // A beacon region: its iBeacon uuid, major and minor.
                JSONObject beacon = geofence.optJSONObject("beacon");
                if (beacon != null) {
                    item.string(10, beacon.getString("uuid")).int32(12, beacon.getInt("major")).int32(14, beacon.getInt("minor"));
                }
                items.add(item);
                entries.add(new FlatTable().string(4, geohash(lat, lng, 6)).int64(6, 1L)
                        .tables(10, Collections.singletonList(items.get(items.size() - 1))));
            }
            if (!items.isEmpty()) {
                records.add(new FlatTable()
                        .int32(4, campaign.getLong("id"))
                        .string(6, campaign.getString("serverId"))
                        .string(8, campaign.getString("message"))
                        .string(10, campaign.optString("data", null))
                        .int8(12, campaign.optInt("handlerType", 0))
                        .bool(14, campaign.optBoolean("triggerOnExit", false))
                        .int32(18, campaign.optInt("dwellingMinutes", 0)));
            }
        }
        // Cooldown groups: an id (a campaign id, or the app's "000…0" for all) and its seconds.
        List<FlatTable> cooldownGroups = new ArrayList<>();
        JSONArray groups = data.optJSONArray("cooldownGroups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            cooldownGroups.add(new FlatTable().string(4, groups.getJSONObject(i).getString("id"))
                    .int32(6, groups.getJSONObject(i).getInt("seconds")));
        }
        return new FlatTable()
                .bool(4, false)
                .tables(6, entries)
                .tables(10, records)
                .tables(12, cooldownGroups)
                .bool(18, true)
                .finish();
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static String geohash(double lat, double lng, int precision) {
        String base32 = "0123456789bcdefghjkmnpqrstuvwxyz";
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0;
        int ch = 0;
        while (hash.length() < precision) {
            double[] range = even ? lngRange : latRange;
            double value = even ? lng : lat;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(base32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }
}
