// Stand-in for the backup server that BackupManager posts to (mbackup/upload.php and download.php): a small HTTP server on 127.0.0.1 that keeps each upload under its user id and file id and returns it on download.
package backup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackupServer {
    private final HttpServer server;
    // the uploads under "userID/fileID": file 1 is the dates database, file 2 the settings
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public BackupServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mbackup/upload.php", exchange -> upload(exchange));
        server.createContext("/mbackup/download.php", exchange -> download(exchange));
        server.start();
    }

    /**
     * The base URL to give BackupManager in the system property mohasebe.backup.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mbackup";
    }

    public void stop() {
        server.stop(0);
    }

    // The file comes in a part named after it, "dates" or "settings", with the field userID.
    private void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = fields(exchange);
        String user = text(fields.get("userID"));
        if (fields.containsKey("dates")) {
            files.put(user + "/1", fields.get("dates"));
        }
        if (fields.containsKey("settings")) {
            files.put(user + "/2", fields.get("settings"));
        }
        answer(exchange, 200, new byte[0]);
    }

    // The fields userID and fileID name the file; an unknown one is not found.
    private void download(HttpExchange exchange) throws IOException {
        Map<String, byte[]> fields = fields(exchange);
        byte[] file = files.get(text(fields.get("userID")) + "/" + text(fields.get("fileID")));
        answer(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The parts of a multipart/form-data body by their names.
     */
    private static Map<String, byte[]> fields(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // a leading line break lets the first delimiter match like the others
        read.write('\r');
        read.write('\n');
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, count);
            }
        }
        byte[] body = read.toByteArray();
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, partStart);
            if (end < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            int nameStart = headers.indexOf("name=\"") + 6;
            byte[] value = new byte[end - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            fields.put(headers.substring(nameStart, headers.indexOf('"', nameStart)), value);
            start = end;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
