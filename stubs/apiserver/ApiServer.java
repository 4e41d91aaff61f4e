/*
 * Stand-in for the app's HTTP API server, which cannot be had: a small working replacement that
 * answers every endpoint of com.fenmelix.meipo.api.ApiService from state kept in memory (Store,
 * seeded from seed.json) and changed by the calls. It checks the request sign the way
 * http/HttpClient makes it, knows the user by the "token" header, and answers in the envelope that
 * http/JsonResponseConverter reads: {"code":"1","message":...,"data":...}; code "-2" is a lost
 * session. It also serves, as plain GETs, the files its data points at (files/...) and simple
 * pages for the web pages the app opens (index/index/...). Port, key and IV come from the app's
 * settings (ndk/aeskey.properties). HTTP and form/multipart parsing: NanoHTTPD; JSON: Jackson.
 * The handlers live by area in AccountApi, HomeApi, OrderApi, BuyerApi, MoneyApi and PromoteApi.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import static fi.iki.elonen.NanoHTTPD.MIME_PLAINTEXT;
import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

public class ApiServer {
    static final ObjectMapper JSON = new ObjectMapper();
    private static ApiServer running;

    public final Store store;
    private final String key, iv;
    private final Path home, uploadDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final NanoHTTPD http;

    interface Handler {
        JsonNode handle(Call c) throws Refusal;
    }

    /** A refused call: answered with this code (never "1") and message. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }

        Refusal(String message) {
            this("0", message);
        }
    }

    private ApiServer(Properties settings) throws IOException {
        URI root = URI.create(settings.getProperty("base_url"));
        http = new NanoHTTPD(root.getHost(), root.getPort()) {
            @Override
            public Response serve(IHTTPSession session) {
                return ApiServer.this.serve(session);
            }
        };
        key = settings.getProperty("aes_key");
        iv = settings.getProperty("aes_parameter");
        home = findHome();
        uploadDir = Files.createDirectories(home.toAbsolutePath().getParent().getParent().resolve("target").resolve("apiserver-uploads"));
        store = new Store(settings.getProperty("base_url"));
        AccountApi.routes(routes);
        HomeApi.routes(routes);
        OrderApi.routes(routes);
        BuyerApi.routes(routes);
        MoneyApi.routes(routes);
        PromoteApi.routes(routes);
    }

    /** Starts the server once per JVM on the settings' port; later calls return the running one. */
    public static synchronized ApiServer start() {
        if (running == null) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/com/fenmelix/meipo/ndk/aeskey.properties")) {
                Properties settings = new Properties();
                settings.load(in);
                ApiServer server = new ApiServer(settings);
                server.reset();
                server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                running = server;
            } catch (IOException e) {
                throw new IllegalStateException("API stand-in could not start", e);
            }
        }
        return running;
    }

    /** Reloads the seed data, dropping every change the calls made. */
    public void reset() {
        try {
            store.load(home.resolve("seed.json"));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start();
        System.out.println("[apiserver] listening on " + server.store.base);
        Thread.currentThread().join();
    }

    /** stubs/apiserver, found from the working directory or from the compiled classes. */
    private static Path findHome() {
        Path p = Paths.get("stubs", "apiserver");
        if (Files.exists(p.resolve("seed.json"))) {
            return p;
        }
        try {
            Path classes = Paths.get(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve(p);
        } catch (Exception e) {
            return p;
        }
    }

    private Response serve(IHTTPSession session) {
        String path = session.getUri().replaceFirst("^/+", "");
        try {
            if (path.startsWith("files/")) {
                return file(path.substring(6));
            }
            if (path.startsWith("index/index/")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
                        + path.substring(12) + "</h3><p>Page served by the API stand-in.</p></body></html>";
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such endpoint: " + path);
            }
            return answer(session, path, handler);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private Response answer(IHTTPSession session, String path, Handler handler) throws Exception {
        Map<String, String> tmpFiles = new HashMap<>();
        if (session.getMethod() == Method.POST) {
            // OkHttp names no charset; NanoHTTPD would then read text parts as ASCII.
            String type = session.getHeaders().get("content-type");
            if (type != null && !type.contains("charset")) {
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            }
            session.parseBody(tmpFiles);
        }
        Map<String, String> params = new HashMap<>();
        session.getParameters().forEach((k, v) -> params.put(k, v.isEmpty() ? "" : v.get(0)));
        Map<String, String> headers = session.getHeaders();
        String token = headers.getOrDefault("token", "");
        String userId = headers.getOrDefault("userid", "");
        String sign = encrypt(token + "android" + userId + headers.getOrDefault("version", "")
                + headers.getOrDefault("random", "") + "2");
        ObjectNode body = JSON.createObjectNode();
        synchronized (store) {
            try {
                if (!sign.equals(headers.get("sign"))) {
                    throw new Refusal("-2", "签名错误");
                }
                Call call = new Call(store, params, token, userId);
                for (Map.Entry<String, String> f : tmpFiles.entrySet()) {
                    // NanoHTTPD 2.3.1 appends a running number to the name of each file part after
                    // the first ("file1" arrives as "file11"); the app names most files
                    // "<part>.png", which gives the part's name back.
                    String part = f.getKey();
                    String stem = params.getOrDefault(part, "").replaceFirst("\\.png$", "");
                    params.remove(part);
                    if (!stem.isEmpty() && part.startsWith(stem) && part.substring(stem.length()).matches("\\d*")) {
                        part = stem;
                    }
                    call.files.put(part, keep(part, Paths.get(f.getValue())));
                }
                JsonNode data = handler.handle(call);
                body.put("code", "1").put("message", "ok").set("data", data == null ? JSON.createObjectNode() : data);
            } catch (Refusal r) {
                body.put("code", r.code).put("message", r.getMessage()).set("data", JSON.createObjectNode());
            }
        }
        String code = body.get("code").asText();
        System.out.println("[apiserver] " + path + " " + params.keySet() + " -> " + code
                + ("1".equals(code) ? "" : " " + body.get("message").asText()));
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", JSON.writeValueAsString(body));
    }

    /** Keeps an uploaded part beyond the request and returns the URL it is served under. */
    private String keep(String part, Path tmp) throws IOException {
        String name = store.nextId() + "-" + part + ".png";
        Path kept = uploadDir.resolve(name);
        Files.copy(tmp, kept, StandardCopyOption.REPLACE_EXISTING);
        ObjectNode u = JSON.createObjectNode().put("part", part).put("path", kept.toString()).put("size", Files.size(kept));
        store.uploads.add(u.put("url", store.base + "files/up/" + name));
        return u.get("url").asText();
    }

    private Response file(String name) throws IOException {
        byte[] bytes;
        String mime;
        if (name.startsWith("up/") && Files.exists(uploadDir.resolve(name.substring(3)))) {
            bytes = Files.readAllBytes(uploadDir.resolve(name.substring(3)));
            mime = "image/png";
        } else if (name.endsWith(".png")) {
            // Each picture is one solid colour taken from its name, so pictures tell apart.
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, name.startsWith("qrcode") && ((x / 8 + y / 8) % 2 == 0) ? 0 : rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
            mime = "image/png";
        } else if (name.endsWith(".mp4")) {
            bytes = Files.readAllBytes(home.resolve("sample.mp4"));
            mime = "video/mp4";
        } else if (name.endsWith(".apk")) {
            // The update package: a zip that says which version it carries.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nFile: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            }
            bytes = out.toByteArray();
            mime = "application/vnd.android.package-archive";
        } else {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such file: " + name);
        }
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(bytes), bytes.length);
    }

    /** The app's sign: AES/CBC/PKCS5Padding, key and IV the settings' UTF-8 bytes, Base64 on one line. */
    private String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** One API call: its parameters, its uploaded files (part name to URL) and who makes it. */
    static final class Call {
        final Store store;
        final Map<String, String> params;
        final Map<String, String> files = new TreeMap<>();
        private final String token, userId;

        Call(Store store, Map<String, String> params, String token, String userId) {
            this.store = store;
            this.params = params;
            this.token = token;
            this.userId = userId;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String need(String name, String message) throws Refusal {
            if (param(name).isEmpty()) {
                throw new Refusal(message);
            }
            return param(name);
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The user whose token this is, or null. */
        ObjectNode optUser() {
            ObjectNode u = store.userByToken(token);
            return u != null && (userId.isEmpty() || userId.equals(u.path("user_id").asText())) ? u : null;
        }

        /** The calling user; a missing or unknown token is a lost session (code "-2"). */
        ObjectNode user() throws Refusal {
            ObjectNode u = optUser();
            if (u == null) {
                throw new Refusal("-2", "登录已失效，请重新登录");
            }
            return u;
        }

        /** The URL of an uploaded part; a name NanoHTTPD numbered (see answer) is matched too. */
        String file(String part) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                if (f.getKey().equals(part) || f.getKey().matches(Pattern.quote(part) + "\\d+")) {
                    return f.getValue();
                }
            }
            return null;
        }

        /** URLs of the uploaded pictures file, file1, file2, ... in that order. */
        List<String> pictures() {
            List<String> out = new ArrayList<>();
            for (int i = 0; i <= files.size(); i++) {
                String url = files.get(i == 0 ? "file" : "file" + i);
                if (url != null) {
                    out.add(url);
                }
            }
            return out;
        }
    }
}
