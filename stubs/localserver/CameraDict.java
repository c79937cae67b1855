/*
 * Replacement for the app's web server: the speed-camera dictionary file it serves, built from the
 * cameras of its store. The file is an SQLite database, written here after SQLite's documented
 * file format, holding the one table DICT_CAMERA that the app's camera search reads: each camera's
 * point in the dictionary's shifted form (the one CameraDecodeTool undoes) as integers scaled by
 * 1e6, with its grid cell (that value / 10000).
 */
package localserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class CameraDict {

    private static final int PAGE = 4096;
    private static final double X_PI = 52.35987755982988;
    private static final String SQL = "CREATE TABLE DICT_CAMERA (DC_ID INTEGER, DC_TYPE INTEGER, DC_ANGLE INTEGER,"
            + " DC_SPEEDLIMIT INTEGER, DC_LNG INTEGER, DC_LAT INTEGER, DC_INDEX_LNG INTEGER, DC_INDEX_LAT INTEGER)";

    private CameraDict() {
    }

    /** The database file of these cameras (DC_ID, DC_TYPE, DC_ANGLE, DC_SPEEDLIMIT, LAT, LNG). */
    static byte[] build(List<JSONObject> cameras) throws JSONException {
        List<byte[]> pages = new ArrayList<>();
        pages.add(null); // page 1, the schema, is written last
        // the table's leaves, rows by rowid; then interior levels over them up to a single root
        List<byte[]> cells = new ArrayList<>();
        List<Long> keys = new ArrayList<>();
        for (int i = 0; i < cameras.size(); i++) {
            JSONObject c = cameras.get(i);
            // the shift that CameraDecodeTool.decode reverses, with its float constants
            double lat = c.getDouble("LAT"), lng = c.getDouble("LNG");
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00003f * Math.sin(lat * X_PI);
            double theta = Math.atan2(lat, lng) + 0.000006f * Math.cos(lng * X_PI);
            int lngE6 = (int) Math.round((z * Math.cos(theta) + 0.0085f) * 1E6);
            int latE6 = (int) Math.round((z * Math.sin(theta) + 0.008f) * 1E6);
            byte[] row = record(c.getInt("DC_ID"), c.getInt("DC_TYPE"), c.getInt("DC_ANGLE"), c.getInt("DC_SPEEDLIMIT"),
                    lngE6, latE6, lngE6 / 10000, latE6 / 10000);
            ByteArrayOutputStream cell = new ByteArrayOutputStream();
            varint(cell, row.length);
            varint(cell, i + 1);
            cell.write(row, 0, row.length);
            cells.add(cell.toByteArray());
            keys.add((long) i + 1);
        }
        List<long[]> level = pack(pages, cells, keys, true);
        while (level.size() > 1) {
            // an interior page points at each child with its largest rowid; its last child is the right pointer
            cells = new ArrayList<>();
            keys = new ArrayList<>();
            for (long[] child : level) {
                ByteArrayOutputStream cell = new ByteArrayOutputStream();
                for (int b = 3; b >= 0; b--) cell.write((int) (child[0] >>> (8 * b)));
                varint(cell, child[1]);
                cells.add(cell.toByteArray());
                keys.add(child[1]);
            }
            level = pack(pages, cells, keys, false);
        }
        byte[] master = record("table", "DICT_CAMERA", "DICT_CAMERA", (int) level.get(0)[0], SQL);
        ByteArrayOutputStream cell = new ByteArrayOutputStream();
        varint(cell, master.length);
        varint(cell, 1);
        cell.write(master, 0, master.length);
        List<byte[]> schema = new ArrayList<>();
        schema.add(cell.toByteArray());
        byte[] first = page(schema, 0, true, 100);
        System.arraycopy("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII), 0, first, 0, 16);
        byte[] header = {PAGE >> 8, 0, 1, 1, 0, 64, 32, 32};
        System.arraycopy(header, 0, first, 16, header.length);
        int[][] fields = {{24, 1}, {28, pages.size()}, {40, 1}, {44, 4}, {56, 1}, {92, 1}, {96, 3046000}};
        for (int[] f : fields) for (int b = 0; b < 4; b++) first[f[0] + b] = (byte) (f[1] >>> (8 * (3 - b)));
        pages.set(0, first);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : pages) out.write(p, 0, PAGE);
        return out.toByteArray();
    }

    /**
     * Lays the cells out in pages appended to pages, as many to a page as fit; returns each page's
     * number and largest key. An interior page's last cell is taken as its right pointer.
     */
    private static List<long[]> pack(List<byte[]> pages, List<byte[]> cells, List<Long> keys, boolean leaf) {
        List<long[]> made = new ArrayList<>();
        int i = 0;
        do {
            List<byte[]> on = new ArrayList<>();
            int used = leaf ? 8 : 12;
            while (i < cells.size() && used + cells.get(i).length + 2 <= PAGE) {
                used += cells.get(i).length + 2;
                on.add(cells.get(i++));
            }
            // a last interior page of one child alone would hold no cell: it takes one more
            if (!leaf && cells.size() - i == 1 && on.size() > 2) {
                on.remove(on.size() - 1);
                i--;
            }
            int right = 0;
            if (!leaf) {
                // the last child is the right pointer, not a cell
                byte[] last = on.remove(on.size() - 1);
                right = ((last[0] & 0xff) << 24) | ((last[1] & 0xff) << 16) | ((last[2] & 0xff) << 8) | (last[3] & 0xff);
            }
            pages.add(page(on, right, leaf, 0));
            made.add(new long[]{pages.size(), i == 0 ? 0 : keys.get(i - 1)});
        } while (i < cells.size());
        return made;
    }

    /** A table b-tree page: header at offset, cell pointers after it, cells from the page's end. */
    private static byte[] page(List<byte[]> cells, int right, boolean leaf, int offset) {
        byte[] page = new byte[PAGE];
        int end = PAGE;
        int pointer = offset + (leaf ? 8 : 12);
        for (byte[] cell : cells) {
            end -= cell.length;
            System.arraycopy(cell, 0, page, end, cell.length);
            page[pointer++] = (byte) (end >> 8);
            page[pointer++] = (byte) end;
        }
        page[offset] = (byte) (leaf ? 0x0d : 0x05);
        page[offset + 3] = (byte) (cells.size() >> 8);
        page[offset + 4] = (byte) cells.size();
        page[offset + 5] = (byte) (end >> 8);
        page[offset + 6] = (byte) end;
        for (int b = 0; !leaf && b < 4; b++) page[offset + 8 + b] = (byte) (right >>> (8 * (3 - b)));
        return page;
    }

    /** A row: its header (serial types: 4-byte integers, UTF-8 text), then its values. */
    private static byte[] record(Object... values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object value : values) {
            if (value instanceof Integer) {
                varint(types, 4);
                for (int b = 3; b >= 0; b--) body.write((Integer) value >>> (8 * b));
            } else {
                byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
                varint(types, 13 + 2L * text.length);
                body.write(text, 0, text.length);
            }
        }
        int size = types.size() + 1;
        if (size > 127) size++;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, size);
        out.write(types.toByteArray(), 0, types.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    /** SQLite's variable-length integer: seven bits a byte, most significant first. */
    private static void varint(ByteArrayOutputStream out, long value) {
        int n = 1;
        while ((value >>> (7 * n)) != 0) n++;
        for (int i = n - 1; i >= 0; i--) out.write((int) ((value >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
    }
}
