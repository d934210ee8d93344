// The object store (S3) of the EasyShift backend stand-in: keeps what is PUT under /<bucket>/<key>, as a
// presigned URL or an AWS client sends it (path-style addressing, signed by a query or an Authorization
// header; signatures are not verified), answers with the content's MD5 as its ETag the way S3 does, and
// serves it back by GET. A body sent aws-chunked (SigV4 streaming) is kept as its decoded content. Profile photos are also served at /photos/<name> (the bucket's uploader/<name>).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

final class ObjectStore {
    static final String BUCKET = "wiseview-sandbox";
    private final Map<String, byte[]> objects = new LinkedHashMap<>();

    static boolean serves(String path) {
        return path.startsWith("/" + BUCKET + "/") || path.startsWith("/photos/");
    }

    synchronized byte[] get(String key) {
        return objects.get(key);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = path.startsWith("/photos/") ? "uploader/" + path.substring("/photos/".length()) : path.substring(BUCKET.length() + 2);
        String query = exchange.getRequestURI().getRawQuery();
        boolean signed = exchange.getRequestHeaders().getFirst("Authorization") != null
                || (query != null && (query.contains("Signature=") || query.contains("X-Amz-Signature=")));
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"))) body = unchunk(body);
        int status;
        byte[] reply = new byte[0];
        switch (exchange.getRequestMethod()) {
            case "PUT":
                if (!signed || path.startsWith("/photos/")) {
                    status = 403;
                    break;
                }
                synchronized (this) {
                    objects.put(key, body);
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                status = 200;
                break;
            case "GET":
                byte[] stored = get(key);
                status = stored == null ? 404 : 200;
                if (stored != null) {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    reply = stored;
                }
                break;
            default:
                status = 405;
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    /** The content of an aws-chunked body: chunks of "<hex size>;chunk-signature=...\r\n<bytes>\r\n", ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') lineEnd++;
            String header = new String(body, at, lineEnd - at, java.nio.charset.StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) break;
            content.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return content.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
