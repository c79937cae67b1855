/*
 * Replacement for the app's web server: reads a multipart/form-data body (form fields and one
 * file).
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Multipart {

    final Map<String, String> fields = new HashMap<>();
    byte[] file;
    String fileName;

    String field(String name, String fallback) {
        String value = fields.get(name);
        return value == null ? fallback : value;
    }

    static Multipart parse(String contentType, byte[] body) {
        Multipart form = new Multipart();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return form;
        byte[] delimiter = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                form.file = data;
                form.fileName = filename;
            } else if (name != null) {
                form.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return form;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) marker = ";" + key + "=\"";
        i = headers.indexOf(marker);
        if (i < 0) return null;
        int end = headers.indexOf('"', i + marker.length());
        return end < 0 ? null : headers.substring(i + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
