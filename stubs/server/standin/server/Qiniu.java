// Stand-in for the app's server and Qiniu's upload service, used by the tests and the start:
// this part issues upload tokens, takes the Qiniu form upload (multipart POST /) that the Qiniu
// Android SDK sends, and keeps the uploaded files in memory for GET /files/<key>.
package standin.server;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Qiniu {

    /** An answer of the upload service: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final Map<String, Object> body;

        Reply(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }
    }

    static final String ACCESS_KEY = "standin-access-key";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern DISPOSITION_ARG = Pattern.compile("(name|filename)=\"([^\"]*)\"");

    private final byte[] secretKey = new byte[20];
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Qiniu() {
        new SecureRandom().nextBytes(secretKey);
    }

    /** An upload token for the bucket, valid for an hour: accessKey:signature:urlsafe-base64(policy). */
    String token(String bucket) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"" + bucket.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"deadline\":" + deadline + "}";
        String encoded = b64(policy.getBytes(StandardCharsets.UTF_8));
        String token = ACCESS_KEY + ":" + b64(hmacSha1(encoded)) + ":" + encoded;
        tokens.put(token, deadline);
        return token;
    }

    /** Takes one form upload: checks the token, stores the file and answers {key, w, h}. */
    Reply upload(String contentType, byte[] body) {
        Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/form-data") || !m.find())
            return error(400, "expected multipart/form-data");
        Map<String, byte[]> fields = new HashMap<>();
        parts(body, m.group(1) != null ? m.group(1) : m.group(2), fields);
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        Long deadline = tokens.get(token);
        if (deadline == null) return error(401, "invalid token");
        if (deadline < System.currentTimeMillis() / 1000) return error(401, "expired token");
        byte[] data = fields.get("file");
        if (data == null) return error(400, "file is missing");
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : UUID.randomUUID().toString();
        files.put(key, data);
        Map<String, Object> r = Clinic.obj("key", key);
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                r.put("w", img.getWidth());
                r.put("h", img.getHeight());
            }
        } catch (Exception notAnImage) {
            // leave w and h out
        }
        return new Reply(200, r);
    }

    byte[] file(String key) {
        return files.get(key);
    }

    private static Reply error(int status, String reason) {
        return new Reply(status, Clinic.obj("error", reason));
    }

    /** Splits a multipart body into its parts by form field name (the file part is named "file"). */
    private static void parts(byte[] body, String boundary, Map<String, byte[]> into) {
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) return;
            int headersEnd = indexOf(data, blank, start);
            if (headersEnd < 0) return;
            int next = indexOf(data, delim, headersEnd + 4);
            if (next < 0) return;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher arg = DISPOSITION_ARG.matcher(line);
                while (arg.find()) if (arg.group(1).equals("name")) name = arg.group(2);
            }
            if (name != null) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(data, headersEnd + 4, content, 0, content.length);
                into.put(name, content);
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private byte[] hmacSha1(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
