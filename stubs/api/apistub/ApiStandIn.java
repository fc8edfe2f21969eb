package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.dorsalix.dawawas.core.api.ApiAuthString;
import de.dorsalix.dawawas.core.api.Md5;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server, which cannot be had here: a small HTTPS server that keeps
 * users, tokens, events, photos, likes and comments in memory, starts empty and answers the
 * requests of core/api, core/dao and core/service/UploadService as gzip-compressed JSON.
 * Photo and avatar URLs point at the stand-in itself ("/files/...").
 * Start: see README.md.
 */
public class ApiStandIn {
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=de.dorsalix.dawawas.greenturtle";
    private static final Map<String, String> PAGES = Map.of(
            "agb", "<h1>Terms</h1><p>Share only photos that you may share.</p>",
            "datenschutz", "<h1>Privacy</h1><p>Photos stay in the events they were shared in.</p>",
            "impressum", "<h1>Imprint</h1><p>API stand-in for tests and tries.</p>",
            "androidcredits", "<h1>Credits</h1><p>AndroidX, Material Components, Gson, PhotoView.</p>");

    private static ApiStandIn sForTests;

    private final HttpsServer mServer;
    private final String mBase;
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, User> mTokens = new HashMap<>();
    private final Map<String, Event> mEvents = new LinkedHashMap<>();
    private final Map<String, Photo> mPhotos = new LinkedHashMap<>();
    private int mNextId = 1;

    static class User {
        String id, email, passkey, firstName, lastName;
    }

    static class Event {
        String id, name, code;
        User owner;
        Date created = new Date();
        final Set<User> participants = new LinkedHashSet<>();
        final List<Photo> photos = new ArrayList<>();

        boolean isMember(User user) {
            return owner == user || participants.contains(user);
        }
    }

    static class Photo {
        String id;
        Event event;
        User owner;
        byte[] bytes;
        Date uploaded = new Date();
        final Set<User> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id, text;
        User user;
        Date date = new Date();
    }

    /** Thrown by a handler: answered as {"error": message} with the given status. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiStandIn(int port, String keyStore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/api/", this::api);
        mServer.createContext("/files/", this::file);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.start();
        mBase = "https://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The app's API base URL for this stand-in. */
    public String getApiBaseUrl() {
        return mBase + "/api/";
    }

    /**
     * One stand-in per test JVM, started before the app reads its API base URL; the system
     * property points the app at it.
     */
    public static synchronized ApiStandIn startForTests() throws Exception {
        if (sForTests == null) {
            sForTests = new ApiStandIn(0, System.getProperty("javax.net.ssl.trustStore"),
                    System.getProperty("javax.net.ssl.trustStorePassword"));
            System.setProperty("dawawas.apiBaseUrl", sForTests.getApiBaseUrl());
        }
        return sForTests;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        String keyStore = args.length > 1 ? args[1] : "target/localhost.p12";
        ApiStandIn standIn = new ApiStandIn(port, keyStore, "changeit");
        System.out.println("API stand-in at " + standIn.getApiBaseUrl());
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
        int auth = path.lastIndexOf("/auth/");
        try {
            if (auth < 0) {
                throw new Refusal(404, "unknown request");
            }
            String resource = path.substring(0, auth);
            String authString = path.substring(auth + "/auth/".length()).replaceAll("/$", "");
            if (!authString.equals(new ApiAuthString().getAuthString(resource))) {
                throw new Refusal(403, "wrong auth string");
            }
            String[] segments = resource.split("/", -1);
            Map<String, String> params = new HashMap<>();
            for (int i = 1; i + 1 < segments.length; i += 2) {
                params.put(segments[i], URLDecoder.decode(segments[i + 1], StandardCharsets.UTF_8));
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonObject workload;
            synchronized (this) {
                workload = handle(segments[0], params, exchange, body);
            }
            JsonObject answer = new JsonObject();
            answer.add("workload", workload);
            send(exchange, 200, answer);
        } catch (Refusal refusal) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", refusal.getMessage());
            send(exchange, refusal.status, answer);
        } catch (RuntimeException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", String.valueOf(e));
            send(exchange, 500, answer);
        }
    }

    private JsonObject handle(String command, Map<String, String> p, HttpExchange exchange, byte[] body) throws Refusal {
        switch (command) {
            case "login":
                return login(p);
            case "register":
                return register(p);
            case "static":
                return page(p.get("name"));
            default:
        }
        User user = mTokens.get(p.get("tokenkey"));
        if (user == null) {
            throw new Refusal(401, "unknown token");
        }
        switch (command) {
            case "logout":
                mTokens.remove(p.get("tokenkey"));
                return new JsonObject();
            case "events":
                return events(user, p.containsKey("follow"));
            case "eventnew":
                return newEvent(user, p.get("name"));
            case "event":
                return event(user, p);
            case "invite":
                return invitation(user, event(p.get("galleryId")), p.get("type"));
            case "text":
                return text(user, p.get("type"));
            case "photo":
                return photo(user, p);
            case "photodelete":
                return deletePhoto(user, photo(p.get("id")));
            case "comments":
                return comments(user, photo(p.get("id")), "POST".equals(exchange.getRequestMethod()) ? body : null);
            case "upload":
                return upload(user, event(p.get("galleryId")), exchange, body);
            default:
                throw new Refusal(404, "unknown request");
        }
    }

    private JsonObject login(Map<String, String> p) throws Refusal {
        for (User user : mUsers.values()) {
            if (user.email.equalsIgnoreCase(p.get("user")) && user.passkey.equals(p.get("passkey"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                mTokens.put(token, user);
                JsonObject workload = new JsonObject();
                workload.addProperty("tokenkey", token);
                return workload;
            }
        }
        throw new Refusal(403, "wrong e-mail or password");
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "");
        JsonObject workload = new JsonObject();
        JsonArray errors = new JsonArray();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            workload.addProperty("status", "error");
            errors.add("invalid e-mail address");
        } else if (findUser(email) != null) {
            workload.addProperty("status", "exists");
            errors.add("e-mail address already registered");
        } else {
            User user = new User();
            user.id = nextId();
            user.email = email;
            user.passkey = new Md5().md5(p.getOrDefault("pass", ""));
            user.firstName = p.getOrDefault("firstName", "");
            user.lastName = p.getOrDefault("lastName", "");
            mUsers.put(user.id, user);
            workload.addProperty("status", "activate");
        }
        workload.add("errors", errors);
        return workload;
    }

    private User findUser(String email) {
        return mUsers.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private JsonObject page(String name) throws Refusal {
        String html = "stats".equals(name)
                ? "<h1>Statistics</h1><p>" + mUsers.size() + " users, " + mEvents.size() + " events, "
                        + mPhotos.size() + " photos</p>"
                : PAGES.get(name);
        if (html == null) {
            throw new Refusal(404, "unknown page");
        }
        JsonObject workload = new JsonObject();
        workload.addProperty("html", html);
        return workload;
    }

    private JsonObject events(User user, boolean followed) {
        JsonArray galleries = new JsonArray();
        for (Event event : mEvents.values()) {
            if (followed ? event.participants.contains(user) : event.owner == user) {
                galleries.add(eventJson(event));
            }
        }
        JsonObject workload = new JsonObject();
        workload.add("galleries", galleries);
        return workload;
    }

    private JsonObject newEvent(User user, String name) throws Refusal {
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(200, "The event needs a name");
        }
        for (Event event : mEvents.values()) {
            if (event.owner == user && event.name.equalsIgnoreCase(name)) {
                throw new Refusal(200, "You already have an event with this name");
            }
        }
        Event event = new Event();
        event.id = nextId();
        event.name = name;
        event.owner = user;
        event.code = UUID.randomUUID().toString().substring(0, 8);
        mEvents.put(event.id, event);
        JsonObject workload = new JsonObject();
        workload.add("gallery", eventJson(event));
        return workload;
    }

    private JsonObject event(User user, Map<String, String> p) throws Refusal {
        Event event = event(p.get("id"));
        if (!event.isMember(user)) {
            if (!event.code.equals(p.get("code"))) {
                throw new Refusal(403, "no access to this event");
            }
            event.participants.add(user);
        }
        JsonArray photos = new JsonArray();
        event.photos.forEach(photo -> photos.add(photoJson(photo)));
        JsonObject info = new JsonObject();
        info.addProperty("mayUpload", true);
        info.addProperty("mayInvite", true);
        info.addProperty("mayComment", true);
        info.addProperty("inGallery", "participate");
        JsonObject workload = new JsonObject();
        workload.add("photos", photos);
        workload.add("info", info);
        workload.add("gallery", eventJson(event));
        return workload;
    }

    private Event event(String id) throws Refusal {
        Event event = mEvents.get(id);
        if (event == null) {
            throw new Refusal(404, "unknown event");
        }
        return event;
    }

    private JsonObject invitation(User user, Event event, String type) throws Refusal {
        if (!event.isMember(user)) {
            throw new Refusal(403, "no access to this event");
        }
        String link = mBase + "/event/" + event.id + "/code/" + event.code;
        JsonObject workload = new JsonObject();
        workload.addProperty("subject", "Invitation to " + event.name);
        workload.addProperty("body", user.firstName + " invites you to the event " + event.name + ": " + link);
        workload.addProperty("sms", "Join " + event.name + ": " + link);
        workload.addProperty("to", "");
        if ("qr".equals(type)) {
            workload.addProperty("html", qrPage(event.name, link));
        }
        return workload;
    }

    private JsonObject text(User user, String type) throws Refusal {
        JsonObject workload = new JsonObject();
        if ("invite".equals(type)) {
            workload.addProperty("subject", user.firstName + " recommends Dawawas");
            workload.addProperty("body", "Share your photos in events with Dawawas: " + APP_LINK);
            workload.addProperty("sms", "Dawawas: " + APP_LINK);
            workload.addProperty("html", qrPage("Dawawas", APP_LINK));
        } else if ("feedback".equals(type)) {
            workload.addProperty("to", "feedback@app-backend.example");
            workload.addProperty("subject", "Feedback from " + user.firstName);
            workload.addProperty("body", "");
        } else {
            throw new Refusal(404, "unknown text");
        }
        return workload;
    }

    private JsonObject photo(User user, Map<String, String> p) throws Refusal {
        Photo photo = photo(p.get("id"));
        if (!photo.event.isMember(user)) {
            throw new Refusal(403, "no access to this photo");
        }
        if ("yes".equals(p.get("like"))) {
            photo.likes.add(user);
        } else if ("no".equals(p.get("like"))) {
            photo.likes.remove(user);
        }
        JsonObject info = new JsonObject();
        info.addProperty("mayDelete", photo.owner == user || photo.event.owner == user);
        JsonObject workload = new JsonObject();
        workload.add("photo", photoJson(photo));
        workload.addProperty("likes", photo.likes.size());
        workload.addProperty("comments", photo.comments.size());
        workload.addProperty("selflike", photo.likes.contains(user));
        workload.add("info", info);
        return workload;
    }

    private Photo photo(String id) throws Refusal {
        Photo photo = mPhotos.get(id);
        if (photo == null) {
            throw new Refusal(404, "unknown photo");
        }
        return photo;
    }

    private JsonObject deletePhoto(User user, Photo photo) throws Refusal {
        if (photo.owner != user && photo.event.owner != user) {
            throw new Refusal(403, "you may not delete this photo");
        }
        mPhotos.remove(photo.id);
        photo.event.photos.remove(photo);
        return new JsonObject();
    }

    private JsonObject comments(User user, Photo photo, byte[] post) throws Refusal {
        if (!photo.event.isMember(user)) {
            throw new Refusal(403, "no access to this photo");
        }
        if (post != null) {
            for (String field : new String(post, StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("comment=")) {
                    Comment comment = new Comment();
                    comment.id = nextId();
                    comment.user = user;
                    comment.text = URLDecoder.decode(field.substring("comment=".length()), StandardCharsets.UTF_8);
                    photo.comments.add(comment);
                }
            }
        }
        JsonArray comments = new JsonArray();
        for (Comment comment : photo.comments) {
            JsonObject author = new JsonObject();
            author.addProperty("id", comment.user.id);
            author.addProperty("firstName", comment.user.firstName);
            author.addProperty("lastName", comment.user.lastName);
            author.addProperty("photoUrl", mBase + "/files/avatar/" + comment.user.id);
            author.addProperty("photoUrlTiny", mBase + "/files/avatar/" + comment.user.id);
            JsonObject json = new JsonObject();
            json.addProperty("id", comment.id);
            json.addProperty("commentText", comment.text);
            json.addProperty("mayDelete", comment.user == user);
            json.addProperty("date_comment", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(comment.date));
            json.add("user", author);
            comments.add(json);
        }
        JsonObject workload = new JsonObject();
        workload.add("comments", comments);
        workload.addProperty("status", "ok");
        return workload;
    }

    private JsonObject upload(User user, Event event, HttpExchange exchange, byte[] body) throws Refusal {
        if (!event.isMember(user)) {
            throw new Refusal(403, "no access to this event");
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new Refusal(400, "multipart/form-data expected");
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"photo\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
        if (end < 0) {
            throw new Refusal(400, "no photo in the request");
        }
        Photo photo = new Photo();
        photo.id = nextId();
        photo.event = event;
        photo.owner = user;
        photo.bytes = Arrays.copyOfRange(body, start + 4, end);
        mPhotos.put(photo.id, photo);
        event.photos.add(photo);
        JsonObject workload = new JsonObject();
        workload.add("photo", photoJson(photo));
        return workload;
    }

    private void file(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] bytes;
        synchronized (this) {
            Photo photo = path.length > 3 && "photo".equals(path[2]) ? mPhotos.get(path[3]) : null;
            bytes = photo != null ? photo.bytes
                    : path.length > 3 && "avatar".equals(path[2]) ? png(0xff000000 | path[3].hashCode() & 0xffffff)
                    : path.length > 2 && "empty".equals(path[2]) ? png(0xffc0c0c0) : null;
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private JsonObject eventJson(Event event) {
        Date last = event.photos.isEmpty() ? event.created : event.photos.get(event.photos.size() - 1).uploaded;
        Date first = event.photos.isEmpty() ? event.created : event.photos.get(0).uploaded;
        JsonObject mainPhoto;
        if (event.photos.isEmpty()) {
            mainPhoto = new JsonObject();
            mainPhoto.addProperty("id", "empty");
            for (String url : new String[]{"smallUrl", "mediumUrl", "bigUrl", "maxUrl"}) {
                mainPhoto.addProperty(url, mBase + "/files/empty");
            }
        } else {
            mainPhoto = photoJson(event.photos.get(0));
        }
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        JsonObject json = new JsonObject();
        json.addProperty("id", event.id);
        json.addProperty("galleryName", event.name);
        json.addProperty("photoCount", event.photos.size());
        json.add("main_photo", mainPhoto);
        json.addProperty("date_first_last", day.format(first) + " - " + day.format(last));
        json.addProperty("date_last_month", new SimpleDateFormat("MMMM", Locale.ENGLISH).format(last));
        json.addProperty("date_last_year", new SimpleDateFormat("yyyy", Locale.ENGLISH).format(last));
        return json;
    }

    private JsonObject photoJson(Photo photo) {
        JsonObject json = new JsonObject();
        json.addProperty("id", photo.id);
        for (String url : new String[]{"smallUrl", "mediumUrl", "bigUrl", "maxUrl"}) {
            json.addProperty(url, mBase + "/files/photo/" + photo.id);
        }
        json.addProperty("description", "");
        return json;
    }

    /** A page with a QR code of the link, drawn by ZXing. */
    private static String qrPage(String title, String link) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(link, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return "<html><body><h1>" + title + "</h1><img style=\"width:80%;image-rendering:pixelated\" alt=\"" + link
                    + "\" src=\"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"></body></html>";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small image in one colour, e.g. a user's avatar. */
    private static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String nextId() {
        return String.valueOf(mNextId++);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (OutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        exchange.sendResponseHeaders(status, zipped.size());
        exchange.getResponseBody().write(zipped.toByteArray());
        exchange.close();
    }
}
