/*
 * Replacement for the app's web server: a route's GPS track. The app uploads it as
 * DrivingGPSDatabaseOperation.getLines writes it ("time,lng,lat,bearing,speed", Baidu coordinates,
 * the first row in degrees and each later one as its step from the row before in 1e-6 degree); the
 * server keeps it as the route line the app reads (CodeHelper.decodeLine's encoded form: lat and lng
 * in 1e-5 degree, each as its step from the point before) with the speeds, comma separated.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class RouteTrack {

    private RouteTrack() {
    }

    /** Puts the line and speeds of the uploaded rows (R_LINE, R_SPEED_LIST) on the route; returns its points {lng, lat}. */
    static List<double[]> keep(JSONObject route, JSONArray rows) throws JSONException {
        List<double[]> points = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        StringBuilder speeds = new StringBuilder();
        double lng = 0, lat = 0;
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i < rows.length(); i++) {
            String[] f = rows.getString(i).split(",");
            double unit = i == 0 ? 1 : 1E-6;
            lng += Double.parseDouble(f[1]) * unit;
            lat += Double.parseDouble(f[2]) * unit;
            points.add(new double[]{lng, lat});
            long eLat = Math.round(lat * 1E5), eLng = Math.round(lng * 1E5);
            encode(line, eLat - lastLat);
            encode(line, eLng - lastLng);
            lastLat = eLat;
            lastLng = eLng;
            speeds.append(i == 0 ? "" : ",").append(f[4]);
        }
        route.put("R_LINE", line.toString()).put("R_SPEED_LIST", speeds.toString());
        return points;
    }

    /** One value: shifted left by one, inverted when negative, in 5-bit groups from the low end, each plus 0x20 when more follow, plus 63. */
    private static void encode(StringBuilder out, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1F)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
