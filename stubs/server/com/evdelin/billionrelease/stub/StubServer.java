// Stand-in for the app's servers on this machine: its API, file and web hosts over HTTP (127.0.0.1:80) and Qiniu's upload hosts over HTTPS (127.0.0.1:443).
package com.evdelin.billionrelease.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Set once per JVM when the servers run; the string also serves as a lock shared by all class loaders. */
    static final String STARTED = "billionrelease.stub.started";
    static final String PASS = "changeit";
    static final String[] TLS_HOSTS = {"upload.qiniup.com", "upload-jjh.qiniup.com", "upload-xs.qiniup.com", "up.qiniup.com",
            "up-jjh.qiniup.com", "up-xs.qiniup.com", "upload.qbox.me", "up.qbox.me", "www.company.example", "apis.map.qq.com",
            "www.adboard.example", "www.supplier-portal.example"};
    static boolean here;
    static final Map<String, byte[]> blocks = new HashMap<>();
    static final Map<String, byte[]> images = new HashMap<>();

    /** Starts both servers once per JVM; later calls (from any class loader) do nothing. */
    public static void start() {
        synchronized (STARTED) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            System.setProperty("java.awt.headless", "true");
            Store.reset();
            Exception[] err = new Exception[1];
            // Started from a daemon thread, so the servers' own threads do not keep the JVM alive.
            Thread t = new Thread(() -> {
                try {
                    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                    http.createContext("/", StubServer::handle);
                    http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
                    http.start();
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                    https.createContext("/", StubServer::handle);
                    https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
                    https.start();
                } catch (Exception e) {
                    err[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (err[0] != null) {
                throw new IllegalStateException("stub server did not start", err[0]);
            }
            here = true;
            System.setProperty(STARTED, "1");
        }
    }

    /** Reseeds the store (and forgets uploads and SMS codes). */
    public static void reset() {
        if (!here && System.getProperty(STARTED) != null) {
            control("reset");
            return;
        }
        start();
        Store.reset();
    }

    /** Makes GetAndroidVersion announce another version code until the next reset. */
    public static void announce(String version) {
        if (!here && System.getProperty(STARTED) != null) {
            control("version?v=" + version);
            return;
        }
        start();
        synchronized (Store.class) {
            Store.misc.addProperty("version", version);
        }
    }

    /** The last SMS code sent to a phone number and not yet used, or null. */
    public static String lastCode(String tel) {
        if (!here && System.getProperty(STARTED) != null) {
            String c = control("code?tel=" + tel);
            return c.isEmpty() ? null : c;
        }
        start();
        synchronized (Store.class) {
            return Store.codes.get(tel);
        }
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    /** Reaches the running servers when they were started from another class loader (Robolectric sandboxes). */
    static String control(String op) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__stub/" + op).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static SSLContext tls() throws Exception {
        Path dir = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "stub-tls");
        File ks = dir.resolve("stub.p12").toFile(), ts = dir.resolve("trust.p12").toFile(), cer = dir.resolve("stub.cer").toFile();
        String kt = System.getProperty("java.home") + "/bin/keytool";
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : TLS_HOSTS) {
            san.append(",dns:").append(h);
        }
        run(kt, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=stub", "-ext", san.toString(),
                "-validity", "30", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", PASS, "-keypass", PASS);
        run(kt, "-exportcert", "-alias", "stub", "-keystore", ks.getPath(), "-storepass", PASS, "-file", cer.getPath());
        run(kt, "-importcert", "-noprompt", "-alias", "stub", "-file", cer.getPath(), "-storetype", "PKCS12", "-keystore", ts.getPath(),
                "-storepass", PASS);
        System.setProperty("javax.net.ssl.trustStore", ts.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            k.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(k, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", cmd));
        }
    }

    // ---- requests ----

    static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/")) {
                api(ex, path, body);
            } else if (path.startsWith("/__stub/")) {
                control(ex, path);
            } else if (host.endsWith("qiniup.com") || host.endsWith("qbox.me")) {
                qiniu(ex, host, path, body);
            } else if (host.equals("res.adboard.example")) {
                res(ex, path.substring(1));
            } else if (host.equals("apis.map.qq.com")) {
                geocode(ex);
            } else {
                web(ex, host, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            ex.getResponseBody().write(b);
        }
    }

    static void json(HttpExchange ex, int code, JsonElement e) throws IOException {
        send(ex, code, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void api(HttpExchange ex, String path, byte[] body) throws IOException {
        String[] seg = path.split("/");
        if (seg.length != 4) {
            notFound(ex);
            return;
        }
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            for (Part part : multipart(body, type).values()) {
                p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        JsonElement r;
        synchronized (Store.class) {
            Store.tick();
            try {
                r = Api.call(seg[2], seg[3], p);
            } catch (Store.Fail f) {
                r = Store.fail(f.getMessage());
            }
        }
        if (r == null) {
            notFound(ex);
        } else {
            json(ex, 200, r);
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            if (!k.isEmpty()) {
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    static class Part {
        String name, type;
        byte[] data;
    }

    static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\""), TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** The parts of a multipart/form-data body by name. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return parts;
        }
        String mark = "--" + bm.group(1), s = new String(body, StandardCharsets.ISO_8859_1);
        int at = s.indexOf(mark);
        while (at >= 0 && !s.startsWith("--", at + mark.length())) {
            int head = at + mark.length(), split = s.indexOf("\r\n\r\n", head), end = s.indexOf("\r\n" + mark, split);
            if (split < 0 || end < 0) {
                break;
            }
            String h = s.substring(head, split);
            Matcher n = NAME.matcher(h), t = TYPE.matcher(h);
            if (n.find()) {
                Part part = new Part();
                part.name = n.group(1);
                part.type = t.find() ? t.group(1) : null;
                part.data = java.util.Arrays.copyOfRange(body, split + 4, end);
                parts.put(part.name, part);
            }
            at = end + 2;
        }
        return parts;
    }

    static void control(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String out = "";
        synchronized (Store.class) {
            if (path.equals("/__stub/reset")) {
                Store.reset();
            } else if (path.equals("/__stub/code")) {
                out = Store.codes.getOrDefault(p.get("tel"), "");
            } else if (path.equals("/__stub/version")) {
                Store.misc.addProperty("version", p.get("v"));
            }
        }
        send(ex, 200, "text/plain; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    // ---- Qiniu upload hosts ----

    /** Why an upload token is refused, or null: it must be ak:sig:base64url(policy) with scope and an unexpired deadline. */
    static String checkToken(String token, String key) {
        // Only the token's three-part shape, its policy's scope and deadline, and the scope's key
        // are checked here; the access key and signature parts are never verified. Qiniu rejects
        // an upload token whose HMAC-SHA1 signature does not match the secret key of that access
        // key.
        String[] t = token == null ? new String[0] : token.trim().split(":");
        if (t.length != 3) {
            return "bad token";
        }
        JsonObject policy;
        try {
            policy = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return "bad token";
        }
        if (!policy.has("scope") || !policy.has("deadline")) {
            return "bad token";
        }
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return "expired token";
        }
        String scope = policy.get("scope").getAsString();
        int c = scope.indexOf(':');
        if (c >= 0 && key != null && !scope.substring(c + 1).equals(key)) {
            return "key doesn't match with scope";
        }
        return null;
    }

    static void qiniuReply(HttpExchange ex, int code, JsonObject o) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Store.token());
        json(ex, code, o);
    }

    static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    /** Form upload (multipart token, key, file) and resumable upload (mkblk, bput, mkfile). */
    static void qiniu(HttpExchange ex, String host, String path, byte[] body) throws Exception {
        if (!ex.getRequestMethod().equals("POST")) {
            qiniuReply(ex, 405, error("method not allowed"));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String upToken = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
        String[] seg = path.split("/");
        if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            // The block size that follows /mkblk/ and the offset that follows the context in a
            // /bput/ path are ignored here. Each request just appends its body to the bytes stored
            // under the given context, while Qiniu reads both values from the path as part of its
            // resumable-upload protocol.
            String err = checkToken(upToken, null);
            if (err != null) {
                qiniuReply(ex, 401, error(err));
                return;
            }
            byte[] prev = new byte[0];
            if (path.startsWith("/bput/")) {
                synchronized (blocks) {
                    prev = seg.length > 2 ? blocks.get(seg[2]) : null;
                }
                if (prev == null) {
                    qiniuReply(ex, 701, error("invalid context"));
                    return;
                }
            }
            byte[] all = new byte[prev.length + body.length];
            System.arraycopy(prev, 0, all, 0, prev.length);
            System.arraycopy(body, 0, all, prev.length, body.length);
            String ctx = Store.token();
            synchronized (blocks) {
                blocks.put(ctx, all);
            }
            CRC32 crc = new CRC32();
            crc.update(body);
            JsonObject o = new JsonObject();
            o.addProperty("ctx", ctx);
            o.addProperty("crc32", crc.getValue());
            o.addProperty("offset", all.length);
            o.addProperty("host", "https://" + host);
            qiniuReply(ex, 200, o);
            return;
        }
        String token, key = null, type = null;
        byte[] data;
        if (path.startsWith("/mkfile/")) {
            token = upToken;
            // The loop starts at seg[3], so the file size that Qiniu's /mkfile/ path carries at
            // seg[2] is skipped and never compared with the joined blocks. Path pairs other than
            // key and mimeType are also dropped, whereas Qiniu reads fields such as fname and
            // x:-prefixed user variables from this path.
            for (int k = 3; k + 1 < seg.length; k += 2) {
                String v = new String(Base64.getUrlDecoder().decode(seg[k + 1]), StandardCharsets.UTF_8);
                if (seg[k].equals("key")) {
                    key = v;
                } else if (seg[k].equals("mimeType")) {
                    type = v;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                byte[] b;
                synchronized (blocks) {
                    b = blocks.remove(ctx.trim());
                }
                if (b == null) {
                    qiniuReply(ex, 701, error("invalid context"));
                    return;
                }
                out.write(b);
            }
            data = out.toByteArray();
        } else {
            Map<String, Part> parts = multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            Part file = parts.get("file");
            token = parts.containsKey("token") ? new String(parts.get("token").data, StandardCharsets.UTF_8) : null;
            key = parts.containsKey("key") ? new String(parts.get("key").data, StandardCharsets.UTF_8) : null;
            if (file == null) {
                qiniuReply(ex, 400, error("file is missing"));
                return;
            }
            data = file.data;
            type = file.type;
        }
        String err = checkToken(token, key);
        if (err != null) {
            qiniuReply(ex, 401, error(err));
            return;
        }
        String hash = hash(data);
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        synchronized (Store.class) {
            Store.files.put(key, data);
            Store.fileTypes.put(key, type == null || type.equals("application/octet-stream") ? guess(key) : type);
        }
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        o.addProperty("key", key);
        qiniuReply(ex, 200, o);
    }

    /** Qiniu's etag of a small file: urlsafe base64 of 0x16 and the SHA-1 of the content. */
    static String hash(byte[] data) throws Exception {
        // The etag here is always the small-file form, whatever the size of the data. Qiniu
        // computes a different etag for content over 4 MB: the prefix byte 0x96 followed by the
        // SHA-1 of the concatenated SHA-1 digests of its 4 MB blocks. So for a large upload, the
        // hash this stub returns differs from the one Qiniu would return for the same bytes.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(data), e = new byte[21];
        e[0] = 0x16;
        System.arraycopy(sha, 0, e, 1, 20);
        return Base64.getUrlEncoder().encodeToString(e);
    }

    static String guess(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    // ---- files and pages ----

    /** Uploaded files by key, and seed pictures at seed/{w}x{h}/{name}.png drawn on first request. */
    static void res(HttpExchange ex, String key) throws IOException {
        byte[] b;
        String type;
        synchronized (Store.class) {
            b = Store.files.get(key);
            type = Store.fileTypes.get(key);
        }
        Matcher m = Pattern.compile("seed/(\\d{1,4})x(\\d{1,4})/([\\w.-]+)\\.png").matcher(key);
        if (b == null && m.matches()) {
            synchronized (images) {
                b = images.get(key);
                if (b == null) {
                    b = picture(Math.min(2000, Integer.parseInt(m.group(1))), Math.min(2000, Integer.parseInt(m.group(2))), m.group(3));
                    images.put(key, b);
                }
            }
            type = "image/png";
        }
        if (b == null) {
            notFound(ex);
        } else {
            send(ex, 200, type, b);
        }
    }

    static byte[] picture(int w, int h, String name) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.97f));
        g.fillRoundRect(w / 8, h / 6, w * 3 / 4, h * 2 / 3, Math.min(w, h) / 5, Math.min(w, h) / 5);
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.6f));
        g.fillOval(w / 2 - Math.min(w, h) / 6, h / 2 - Math.min(w, h) / 6, Math.min(w, h) / 3, Math.min(w, h) / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Agreement and contract PDFs and the update package under /Upload/, and the plain pages the app opens in its web view. */
    static void web(HttpExchange ex, String host, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equalsIgnoreCase("/upload/yfb.apk")) {
            // the update package: a zip holding the version GetAndroidVersion announces
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version"));
                synchronized (Store.class) {
                    zip.write(Store.misc.get("version").getAsString().getBytes(StandardCharsets.UTF_8));
                }
            }
            send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
            return;
        }
        if (path.toLowerCase().startsWith("/upload/") && name.endsWith(".pdf")) {
            String title = null;
            synchronized (Store.class) {
                JsonObject docs = Store.misc.getAsJsonObject("docs");
                Matcher m = Pattern.compile("contract-(\\d+)\\.pdf").matcher(name);
                if (docs.has(name)) {
                    title = docs.get(name).getAsString();
                } else if (m.matches() && Store.byId(Store.contracts, Integer.parseInt(m.group(1))) != null) {
                    title = "Advertising Contract No. " + m.group(1);
                }
            }
            if (title == null) {
                notFound(ex);
            } else {
                send(ex, 200, "application/pdf", pdf(title));
            }
            return;
        }
        JsonElement page = null;
        synchronized (Store.class) {
            for (Map.Entry<String, JsonElement> e : Store.misc.getAsJsonObject("pages").entrySet()) {
                if (e.getKey().equalsIgnoreCase(host + path)) {
                    page = e.getValue();
                }
            }
        }
        if (page == null) {
            notFound(ex);
            return;
        }
        String t = page.getAsJsonArray().get(0).getAsString(), b = page.getAsJsonArray().get(1).getAsString();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + t + "</title></head><body><h1>" + t + "</h1><p>" + b + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A two-page PDF with the title on each page. */
    static byte[] pdf(String title) {
        String[] obj = new String[7];
        obj[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        obj[1] = "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>";
        for (int k = 0; k < 2; k++) {
            obj[2 + k] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 7 0 R >> >> /Contents "
                    + (5 + k) + " 0 R >>";
            String text = "BT /F1 20 Tf 72 760 Td (" + title + ") Tj 0 -30 Td /F1 12 Tf (Page " + (k + 1) + " of 2) Tj ET";
            obj[4 + k] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
        }
        obj[6] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[obj.length];
        for (int k = 0; k < obj.length; k++) {
            at[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(obj[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int off : at) {
            b.append(String.format("%010d 00000 n \n", off));
        }
        b.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Reverse geocoding for the map service's geocoder: the nearest district of the stored areas. */
    static void geocode(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        JsonObject o = new JsonObject();
        // No key parameter is read or required here, unlike the map service's reverse geocoder,
        // which rejects a request that lacks a valid developer key. The reply is also built only
        // from the nearest stored area and its city and province, rather than from the service's
        // own address data.
        String[] ll = p.getOrDefault("location", "").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(ll[0]);
            lon = Double.parseDouble(ll[1]);
        } catch (RuntimeException e) {
            o.addProperty("status", 310);
            o.addProperty("message", "请求参数信息有误");
            json(ex, 200, o);
            return;
        }
        JsonObject best = null, bestCity = null;
        synchronized (Store.class) {
            double min = Double.MAX_VALUE;
            for (JsonObject c : Store.cities()) {
                for (JsonObject a : Store.list(Store.arr(c, "areas"))) {
                    double d = Api.km(lat, lon, Store.d(a, "_lat"), Store.d(a, "_lon"));
                    if (d < min) {
                        min = d;
                        best = a;
                        bestCity = c;
                    }
                }
            }
            JsonObject comp = new JsonObject();
            String prov = Store.s(Store.provinceOf(bestCity), "Name") + "省", city = Store.s(bestCity, "Name") + "市";
            comp.addProperty("nation", "中国");
            comp.addProperty("province", prov);
            comp.addProperty("city", city);
            comp.addProperty("district", Store.s(best, "Name"));
            JsonObject r = new JsonObject();
            r.addProperty("address", prov + city + Store.s(best, "Name"));
            r.add("address_component", comp);
            o.addProperty("status", 0);
            o.addProperty("message", "query ok");
            o.add("result", r);
        }
        json(ex, 200, o);
    }
}
