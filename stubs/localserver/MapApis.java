/*
 * Plain stand-in for the AMap and Baidu web APIs inside the replacement of the app's web server:
 * reverse geocoding, driving routes, traffic and static map images, in those APIs' reply shapes,
 * computed from the coordinates asked (no real map data); place search and reverse geocoding answer
 * from the places the store holds.
 */
package localserver;

import com.prirevan.gooddriver.util.LocationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MapApis {

    private MapApis() {
    }

    static Services.Reply amap(Store s, String path, Map<String, String> q) throws JSONException {
        JSONObject out = new JSONObject().put("status", "1").put("info", "OK").put("infocode", "10000");
        if (path.startsWith("v3/geocode/regeo")) {
            double[] p = lngLat(q.get("location"));
            if (p == null) return fail(out);
            // the nearest stored place within the asked radius (AMap's default 1000 m); AMap sends empty parts as []
            List<JSONObject> near = near(s, p, q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 1000, null);
            JSONObject component = new JSONObject();
            for (String key : new String[]{"province", "city", "district", "township"}) component.put(key, new JSONArray());
            JSONArray pois = new JSONArray();
            if (!near.isEmpty()) pois.put(poi(near.get(0), p));
            out.put("regeocode", new JSONObject().put("addressComponent", component).put("formatted_address",
                    near.isEmpty() ? new JSONArray() : near.get(0).get("address")).put("aois", new JSONArray()).put("pois", pois));
        } else if (path.startsWith("v3/direction/driving")) {
            double[] from = lngLat(q.get("origin"));
            double[] to = lngLat(q.get("destination"));
            if (from == null || to == null) return fail(out);
            // The route is the straight great-circle line between the two points, and its duration
            // assumes a fixed 10 m/s (1500 m gives 150 s), with no tolls or traffic lights,
            // whereas AMap's driving API plans along real roads and traffic.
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
            // Any valid location gets the same free-flowing answer with no roads listed, whereas
            // AMap's circle traffic API reports the measured conditions of the roads around the
            // point.
            out.put("trafficinfo", new JSONObject().put("description", "道路畅通")
                    .put("evaluation", new JSONObject().put("expedite", "100.00%").put("congested", "0.00%")
                            .put("blocked", "0.00%").put("unknown", "0.00%").put("status", "1").put("description", "畅通"))
                    .put("roads", new JSONArray()));
        } else if (path.startsWith("v3/autograsp")) {
            // no road data: each point of the trace lies on its own straight road, as the driving routes do
            String locations = q.get("locations");
            if (locations == null) return fail(out);
            JSONArray roads = new JSONArray();
            for (String location : locations.split(";")) {
                double[] p = lngLat(location);
                if (p == null) return fail(out);
                roads.put(new JSONObject().put("crosspoint", fmt(p)));
            }
            out.put("count", String.valueOf(roads.length())).put("roads", roads);
        } else if (path.startsWith("v3/place/")) {
            double[] center = lngLat(q.get("location"));
            List<JSONObject> found;
            if (path.startsWith("v3/place/around")) {
                if (center == null) return fail(out);
                found = near(s, center, q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 3000, q.get("types"));
            } else {
                found = new ArrayList<>();
                String keywords = q.get("keywords");
                if (keywords == null || keywords.isEmpty()) return fail(out);
                synchronized (s) {
                    for (JSONObject place : s.places) {
                        // Keyword search is a plain substring match on a stored place's name or
                        // address, unlike AMap's text search, which ranks matches from its own POI
                        // data.
                        if (place.getString("name").contains(keywords) || place.getString("address").contains(keywords)) found.add(place);
                    }
                }
            }
            int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 20;
            int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
            JSONArray pois = new JSONArray();
            for (int i = (page - 1) * offset; i < Math.min(found.size(), page * offset); i++) pois.put(poi(found.get(i), center));
            out.put("count", String.valueOf(found.size())).put("pois", pois);
        } else {
            return null;
        }
        return Services.Reply.json(out);
    }

    static Services.Reply baidu(Store s, String path, Map<String, String> q) throws JSONException {
        if (path.startsWith("geocoder/v2")) {
            JSONObject out = new JSONObject();
            String location = q.get("location");
            String[] latLng = location == null ? null : location.split(",");
            if (latLng == null || latLng.length != 2) return Services.Reply.json(out.put("status", 2).put("message", "Parameter Invalid"));
            // Baidu's point (BD-09) in the stored places' coordinates; the nearest within 1000 m, or empty parts
            double[] gcj = LocationUtils.bds2gcj(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            List<JSONObject> near = near(s, new double[]{gcj[1], gcj[0]}, 1000, null);
            JSONObject component = new JSONObject();
            // Every address part is an empty string here, whereas Baidu's reverse geocoder fills
            // in the province, city, district and street for a located point.
            for (String key : new String[]{"province", "city", "district", "street", "street_number"}) component.put(key, "");
            out.put("status", 0).put("result", new JSONObject().put("addressComponent", component)
                    .put("formatted_address", near.isEmpty() ? "" : near.get(0).get("address"))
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

    /** The stored places within radius metres of a point, nearest first, of the given types ("0101|1509") if any. */
    private static List<JSONObject> near(Store s, final double[] p, double radius, String types) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        synchronized (s) {
            for (JSONObject place : s.places) {
                if (distance(p, point(place)) > radius) continue;
                if (types == null) found.add(place);
                else for (String type : types.split("\\|")) {
                    if (place.getString("type").startsWith(type)) {
                        found.add(place);
                        break;
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(p, point(a)), distance(p, point(b)));
            }
        });
        return found;
    }

    private static double[] point(JSONObject place) {
        return new double[]{place.optDouble("lng"), place.optDouble("lat")};
    }

    /** A stored place as AMap answers a POI, with its distance from the asked point when there is one. */
    private static JSONObject poi(JSONObject place, double[] from) throws JSONException {
        JSONObject poi = new JSONObject().put("name", place.get("name")).put("address", place.get("address"))
                .put("location", fmt(point(place)));
        if (from != null) poi.put("distance", String.valueOf(Math.round(distance(from, point(place)))));
        return poi;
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
        return LocationUtils.calcDistanceP2P(a[1], a[0], b[1], b[0]);
    }
}
