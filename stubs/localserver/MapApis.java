/*
 * Plain stand-in for the AMap and Baidu web APIs inside the replacement of the app's web server:
 * reverse geocoding, driving routes, traffic and static map images, in those APIs' reply shapes,
 * computed from the coordinates asked (no real map data).
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MapApis {

    private MapApis() {
    }

    static Services.Reply amap(String path, Map<String, String> q) throws JSONException {
        JSONObject out = new JSONObject().put("status", "1").put("info", "OK").put("infocode", "10000");
        if (path.startsWith("v3/geocode/regeo")) {
            double[] p = lngLat(q.get("location"));
            if (p == null) return fail(out);
            JSONObject component = new JSONObject().put("province", "测试省").put("city", "测试市")
                    .put("district", "测试区").put("township", "测试街道")
                    .put("streetNumber", new JSONObject().put("street", "测试路").put("number", "1号"));
            String address = String.format(Locale.US, "测试省测试市测试区测试路(%.4f,%.4f)", p[0], p[1]);
            out.put("regeocode", new JSONObject().put("addressComponent", component)
                    .put("formatted_address", address).put("aois", new JSONArray()).put("pois", new JSONArray()));
        } else if (path.startsWith("v3/direction/driving")) {
            double[] from = lngLat(q.get("origin"));
            double[] to = lngLat(q.get("destination"));
            if (from == null || to == null) return fail(out);
            long distance = Math.round(distance(from, to));
            String polyline = fmt(from) + ";" + fmt(to);
            JSONObject step = new JSONObject().put("instruction", "沿道路行驶" + distance + "米")
                    .put("distance", String.valueOf(distance)).put("duration", String.valueOf(distance / 10))
                    .put("polyline", polyline).put("road", "测试路").put("tmcs", new JSONArray());
            JSONObject pathJson = new JSONObject().put("distance", String.valueOf(distance))
                    .put("duration", String.valueOf(distance / 10)).put("strategy", "速度最快")
                    .put("tolls", "0").put("traffic_lights", "0").put("steps", new JSONArray().put(step));
            out.put("count", "1").put("route", new JSONObject().put("origin", fmt(from))
                    .put("destination", fmt(to)).put("paths", new JSONArray().put(pathJson)));
        } else if (path.startsWith("v3/traffic/status/circle")) {
            if (lngLat(q.get("location")) == null) return fail(out);
            out.put("trafficinfo", new JSONObject().put("description", "道路畅通")
                    .put("evaluation", new JSONObject().put("expedite", "100.00%").put("congested", "0.00%")
                            .put("blocked", "0.00%").put("unknown", "0.00%").put("status", "1").put("description", "畅通"))
                    .put("roads", new JSONArray()));
        } else if (path.startsWith("v3/autograsp")) {
            out.put("count", "0").put("roads", new JSONArray());
        } else if (path.startsWith("v3/place/")) {
            out.put("count", "0").put("pois", new JSONArray());
        } else {
            return null;
        }
        return Services.Reply.json(out);
    }

    static Services.Reply baidu(String path, Map<String, String> q) throws JSONException {
        if (path.startsWith("geocoder/v2")) {
            JSONObject out = new JSONObject();
            String location = q.get("location");
            String[] latLng = location == null ? null : location.split(",");
            if (latLng == null || latLng.length != 2) return Services.Reply.json(out.put("status", 2).put("message", "Parameter Invalid"));
            JSONObject component = new JSONObject().put("province", "测试省").put("city", "测试市")
                    .put("district", "测试区").put("street", "测试路").put("street_number", "1号");
            out.put("status", 0).put("result", new JSONObject().put("addressComponent", component)
                    .put("formatted_address", "测试省测试市测试区测试路(" + location + ")")
                    .put("location", new JSONObject().put("lat", Double.parseDouble(latLng[0])).put("lng", Double.parseDouble(latLng[1]))));
            return Services.Reply.json(out);
        }
        if (path.startsWith("staticimage")) {
            // the given path (lng,lat;...) in its style (colour,weight,...) on a plain background
            List<double[]> points = new ArrayList<>();
            for (String point : q.containsKey("paths") ? q.get("paths").split("[;|]") : new String[0]) {
                double[] p = lngLat(point);
                if (p != null) points.add(p);
            }
            String[] style = q.containsKey("pathStyles") ? q.get("pathStyles").split(",") : new String[]{"0x0000FF", "5"};
            return Services.Reply.bytes("image/png", MapImage.png(points, Integer.parseInt(q.getOrDefault("width", "400")),
                    Integer.parseInt(q.getOrDefault("height", "300")), Integer.decode(style[0]), Float.parseFloat(style[1])));
        }
        return null;
    }

    private static Services.Reply fail(JSONObject out) throws JSONException {
        return Services.Reply.json(out.put("status", "0").put("info", "INVALID_PARAMS").put("infocode", "20000"));
    }

    private static double[] lngLat(String text) {
        if (text == null) return null;
        String[] parts = text.split(";")[0].split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String fmt(double[] p) {
        return String.format(Locale.US, "%.6f,%.6f", p[0], p[1]);
    }

    /** Great-circle distance in metres between two lng,lat points. */
    private static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
