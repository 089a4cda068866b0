/*
 * Imitates Cloudinary's upload API: uploaded images are kept with their metadata in the store's
 * uploads table and served back by public id and format.
 */
package standin;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.*;
import java.util.regex.*;

import static standin.StandIn.*;

/**
 * The image host (Cloudinary's upload API, as cloudinary-core's uploader calls it): a signed multipart upload to
 * /v1_1/{cloud}/image/upload answers with the image's id, size, format and URL, all read from the uploaded file;
 * that URL then serves the file. Errors come in Cloudinary's shape, {"error":{"message":...}}.
 */
final class Uploads {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    static void routes() {
        on("POST", "/v1_1/{}/image/upload", r -> {
            Map<String, byte[]> parts = parts(r);
            // Only the presence of these fields is checked, whereas Cloudinary also verifies the
            // signature.
            for (String k : List.of("api_key", "timestamp", "signature"))
                if (!parts.containsKey(k)) return fail(401, "Missing required parameter - " + k);
            byte[] file = parts.get("file");
            BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            if (image == null) return fail(400, file == null ? "Missing required parameter - file" : "Invalid image file");
            String etag = hex(MessageDigest.getInstance("MD5").digest(file)), format = file[0] == (byte) 0x89 ? "png" : "jpg";
            long version = Instant.now().getEpochSecond();
            String id = etag.substring(0, 20), url = StandIn.store.base + "/" + r.p[0] + "/image/upload/v" + version + "/" + id + "." + format;
            JsonObject up = obj("public_id", id, "version", version, "width", image.getWidth(), "height", image.getHeight(), "format", format,
                    "resource_type", "image", "type", "upload", "bytes", file.length, "etag", etag, "created_at", Instant.ofEpochSecond(version).toString(),
                    "url", url, "secure_url", url, "_file", Base64.getEncoder().encodeToString(file));
            StandIn.store.t("uploads").add(up);
            return out(up);
        });
        on("GET", "/{}/image/upload/{}/{}", r -> file(r.p[2]));
        // The transformation is ignored and the original bytes are served, whereas Cloudinary
        // applies it.
        on("GET", "/{}/image/upload/{}/{}/{}", r -> file(r.p[3])); // with a transformation
    }

    /** The fields of a multipart/form-data body by name (bytes kept as sent). */
    private static Map<String, byte[]> parts(Req r) {
        String type = String.valueOf(r.h("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) throw new Http(fail(400, "Upload must be multipart/form-data"));
        Map<String, byte[]> parts = new HashMap<>();
        String body = "\r\n" + new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("\r\n--" + type.substring(b + 9).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) parts.put(m.group(1), part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Res file(String name) {
        for (JsonObject up : StandIn.store.t("uploads"))
            if (name.equals(s(up, "public_id") + "." + s(up, "format")))
                return new Res(200, "image/" + s(up, "format").replace("jpg", "jpeg"), Base64.getDecoder().decode(s(up, "_file")));
        return fail(404, "Resource not found - " + name);
    }

    private static Res fail(int code, String message) {
        return new Res(code, "application/json; charset=utf-8", GSON.toJson(obj("error", obj("message", message))));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
