/*
 * Replacement for the video API server (UrlEndPoints.BASE_URL), which can't be reached here. It
 * serves the videos of stubs/api/videos.tsv as the app's CallWebServices asks for them: POST
 * Api/getLatestVideos/{page}, Api/getPopularVideos/{page}, Api/getSearchResults/{page} (form field
 * SearchString) and Api/getVideoById/1 (form field VideoID), each answer the Base64 text of its
 * JSON, 20 videos a page, HTTP 400 for an unknown action, id or a page below 1; and GET of the
 * thumbnail and video files under stubs/api/files/, named in the answers by absolute URLs built
 * from the request's Host. The two feeds carry one ad slot, a row with VideoID "-1", as their fifth row.
 *
 * Run from the project's root:   java stubs/api/stubapi/VideoApiServer.java PORT
 * The app reaches it through RetrofitClient's base-URL setting, -Dvideoapi.baseurl=http://127.0.0.1:PORT/Api/
 */
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Loads the non-blank, non-# rows of videos.tsv, split on tabs, highest id first. The popular feed
 * re-sorts a copy by Likes, and withAdSlot inserts the ad row only into feeds of more than four
 * rows. Search matches the lowercased SearchString against title and tags and gets no ad row; a
 * video's related list holds every other row sharing one of its comma-separated tags. page takes
 * rows from (page-1)*20, so page 3 of 45 rows gives the last five and page 4 gives empty data with
 * status 200. File paths that normalize outside files/ get 404, and non-.png files go out as
 * video/mp4.
 */
public class VideoApiServer {
    static final int PAGE_SIZE = 20;
    static final int AD_SLOT_INDEX = 4;
    private static final String[] AD_SLOT = {"-1", "", "", "", "0", "", ""};

    private final Path dir;
    private final List<String[]> videos = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /** Starts serving on 127.0.0.1; port 0 takes a free one. dir holds videos.tsv and files/. */
    public VideoApiServer(int port, Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("videos.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                videos.add(line.split("\t", -1));
            }
        }
        videos.sort(Comparator.comparingInt((String[] v) -> Integer.parseInt(v[0])).reversed());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Api/", this::api);
        server.createContext("/files/", this::file);
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        VideoApiServer server = new VideoApiServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/api"));
        System.out.println("Video API replacement at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void api(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int page = path.length == 4 && path[3].matches("\\d{1,9}") ? Integer.parseInt(path[3]) : 0;
        String json = null;
        if (page >= 1) {
            switch (path[2]) {
                case "getLatestVideos":
                    json = page(withAdSlot(videos), page, host);
                    break;
                case "getPopularVideos":
                    List<String[]> popular = new ArrayList<>(videos);
                    popular.sort(Comparator.comparingInt((String[] v) -> Integer.parseInt(v[6])).reversed());
                    json = page(withAdSlot(popular), page, host);
                    break;
                case "getSearchResults":
                    String query = form.getOrDefault("SearchString", "").toLowerCase(Locale.ROOT);
                    json = page(videos.stream()
                            .filter(v -> (v[1] + "\t" + v[5]).toLowerCase(Locale.ROOT).contains(query))
                            .collect(Collectors.toList()), page, host);
                    break;
                case "getVideoById":
                    json = details(form.get("VideoID"), host);
                    break;
                default:
                    break;
            }
        }
        if (json == null) {
            send(exchange, 400, "text/plain", "Bad request".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/plain", Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        Path files = dir.resolve("files").normalize();
        Path file = files.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file));
        }
    }

    private static List<String[]> withAdSlot(List<String[]> feed) {
        List<String[]> rows = new ArrayList<>(feed);
        if (rows.size() > AD_SLOT_INDEX) {
            rows.add(AD_SLOT_INDEX, AD_SLOT);
        }
        return rows;
    }

    private static String page(List<String[]> rows, int page, String host) {
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        List<String[]> data = rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
        return "{\"success\":true,\"message\":\"Videos\",\"total_videos\":\"" + rows.size() + "\",\"data\":"
                + array(data, host) + "}";
    }

    private String details(String videoId, String host) {
        String[] main = videos.stream().filter(v -> v[0].equals(videoId)).findFirst().orElse(null);
        if (main == null) {
            return null;
        }
        List<String> tags = List.of(main[5].split(","));
        List<String[]> related = videos.stream()
                .filter(v -> v != main && List.of(v[5].split(",")).stream().anyMatch(tags::contains))
                .collect(Collectors.toList());
        return "{\"success\":\"true\",\"message\":\"Video\",\"totalRelatedVideos\":" + related.size()
                + ",\"main_video\":" + array(List.<String[]>of(main), host) + ",\"related\":" + array(related, host) + "}";
    }

    private static String array(List<String[]> rows, String host) {
        return rows.stream().map(v -> "{\"VideoID\":" + quote(v[0]) + ",\"Title\":" + quote(v[1])
                + ",\"ThumbImage\":" + quote(v[2].isEmpty() ? "" : host + v[2])
                + ",\"VideoPath\":" + quote(v[3].isEmpty() ? "" : host + v[3])
                + ",\"File_Size\":" + v[4] + ",\"Tags\":" + quote(v[5]) + ",\"Likes\":" + quote(v[6]) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
