/*
 * Plain stand-in for a rendered map inside the replacement of the app's web server: a path drawn
 * on a plain background (no map data), fitted to the image, as a PNG.
 */
package localserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

final class MapImage {

    /** The plain background: a light land colour the path stands out on. */
    static final int BACKGROUND = 0xEEEBE4;

    private MapImage() {
    }

    /** The points {lng, lat} joined by a line of this colour and width; none gives the plain background. */
    static byte[] png(List<double[]> points, int width, int height, int rgb, float weight) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(BACKGROUND));
        g.fillRect(0, 0, width, height);
        if (!points.isEmpty()) {
            double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE, minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
            for (double[] p : points) {
                minLng = Math.min(minLng, p[0]);
                maxLng = Math.max(maxLng, p[0]);
                minLat = Math.min(minLat, p[1]);
                maxLat = Math.max(maxLat, p[1]);
            }
            // one scale for both axes (a degree of longitude shrinks by cos(lat)), a margin of a tenth
            double xFactor = Math.cos(Math.toRadians((minLat + maxLat) / 2));
            double spanX = Math.max((maxLng - minLng) * xFactor, 1E-9), spanY = Math.max(maxLat - minLat, 1E-9);
            double scale = Math.min(width * 0.8 / spanX, height * 0.8 / spanY);
            double left = (width - spanX * scale) / 2, top = (height - spanY * scale) / 2;
            Path2D.Double path = new Path2D.Double();
            for (double[] p : points) {
                double x = left + (p[0] - minLng) * xFactor * scale, y = top + (maxLat - p[1]) * scale;
                if (path.getCurrentPoint() == null) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            g.setColor(new Color(rgb));
            g.setStroke(new BasicStroke(weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(path);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
