// Stands in for the maker's cloud API (a sign-in and data service, not rebuilt) on 127.0.0.1:
// the token, history upload, sleep, timeline, firmware list, measure record, the device version
// check and the firmware download that ServerAPIClient and OtaApi call.
package com.lm.sdk.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.TimeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs an HTTP server on a free loopback port whose one handler routes by path: firmware downloads
 * and the version check need no token, the token request issues a random UUID when the posted
 * apiKey matches, and any other path needs a token header issued earlier. Uploaded history is kept
 * in memory per mac in a TreeMap keyed by time, so a record with a time already kept replaces the
 * old one; the sleep, timeline and batch paths read records of all macs back through inWindow,
 * night, segments and sleepBean. Firmware answers are built from the files in firmwareFolder, each
 * file's name without its extension serving as its version. Apart from downloads and the version
 * check, replies are a JSON envelope of code, message and data sent with HTTP status 200, so a
 * refusal shows only in code.
 */
public class CloudServer {
    /** Each history record covers five minutes, as LogicalApi's sleep analysis counts it. */
    private static final long RECORD_SECONDS = 300;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String apiKey;
    private final File firmwareFolder;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, TreeMap<Long, HistoryDataBean>> records = new ConcurrentHashMap<>();
    private volatile Map<String, String> measureResult = new HashMap<>();

    /** Serves on a free port of 127.0.0.1; tokens go to apiKey, firmware comes from firmwareFolder. */
    public CloudServer(String apiKey, File firmwareFolder) throws IOException {
        this.apiKey = apiKey;
        this.firmwareFolder = firmwareFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address for ServerAPIClient.BASE_URL, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What insertMeasureRecord answers for a waveform. */
    public void setMeasureResult(String dbp, String sbp, String meanMmolL) {
        Map<String, String> result = new HashMap<>();
        result.put("dbp", dbp);
        result.put("sbp", sbp);
        result.put("mean_mmol_l", meanMmolL);
        measureResult = result;
    }

    /** The records kept for mac, by time. */
    public List<HistoryDataBean> records(String mac) {
        TreeMap<Long, HistoryDataBean> kept = records.get(mac);
        if (kept == null) {
            return new ArrayList<>();
        }
        synchronized (kept) {
            return new ArrayList<>(kept.values());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            params.putAll(decode(body));
        }
        if (path.startsWith("/firmware/")) {
            File file = new File(firmwareFolder, path.substring("/firmware/".length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        } else if (path.equals("/app/checkDeviceVersion")) {
            checkDeviceVersion(exchange, gson.fromJson(body, JsonObject.class).get("version").getAsString());
        } else if (path.equals("/app/createTokenForThirdPartCompany")) {
            JsonObject login = gson.fromJson(body, JsonObject.class);
            if (login.has("apiKey") && apiKey.equals(login.get("apiKey").getAsString())) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                Map<String, String> data = new HashMap<>();
                data.put("token", token);
                answer(exchange, 200, "ok", data);
            } else {
                answer(exchange, 403, "apiKey refused", null);
            }
        } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("token")))) {
            answer(exchange, 401, "token invalid", null);
        } else if (path.equals("/app/uploadHistory")) {
            List<HistoryDataBean> list = gson.fromJson(params.get("data"), new TypeToken<List<HistoryDataBean>>() {
            }.getType());
            TreeMap<Long, HistoryDataBean> kept = records.computeIfAbsent(params.get("mac"), m -> new TreeMap<>());
            synchronized (kept) {
                for (HistoryDataBean bean : list) {
                    kept.put(bean.getTime(), bean);
                }
            }
            answer(exchange, 200, "ok", list.size());
        } else if (path.equals("/app/sleepData")) {
            answer(exchange, 200, "ok", night(Long.parseLong(params.get("startTime")), Long.parseLong(params.get("endTime"))));
        } else if (path.equals("/app/timeline")) {
            answer(exchange, 200, "ok", segments(inWindow(Long.parseLong(params.get("startTime")), Long.parseLong(params.get("endTime")))));
        } else if (path.equals("/app/loadSleepDataBatch")) {
            List<Map<String, Object>> nights = new ArrayList<>();
            for (String date : gson.fromJson(params.get("dates"), String[].class)) {
                long day = TimeUtils.string2Milliseconds(date);
                if (day < 0) {
                    answer(exchange, 400, "bad date " + date, null);
                    return;
                }
                // The night that ends on date, in the window the SDK's sleep analysis reads.
                long[] window = TimeUtils.getDaySleepBeginAndEndTime(day);
                nights.add(sleepBean(night(window[0], window[1])));
            }
            answer(exchange, 200, "ok", nights);
        } else if (path.equals("/app/firmwareList")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (File file : firmwareFiles()) {
                Map<String, Object> firmware = new LinkedHashMap<>();
                firmware.put("name", file.getName());
                firmware.put("version", version(file));
                firmware.put("url", url() + "/firmware/" + file.getName());
                firmware.put("size", file.length());
                list.add(firmware);
            }
            answer(exchange, 200, "ok", list);
        } else if (path.equals("/app/insertMeasureRecord")) {
            String waveForm = params.get("compressedWaveForm");
            answer(exchange, 200, "ok", waveForm == null || waveForm.isEmpty() ? "计算出错" : measureResult);
        } else {
            answer(exchange, 404, "no such path " + path, null);
        }
    }

    /** The newest firmware file whose version (its name without the extension) is above the asked one; an empty result when none is. */
    private void checkDeviceVersion(HttpExchange exchange, String asked) throws IOException {
        File newest = null;
        for (File file : firmwareFiles()) {
            if (compare(version(file), asked) > 0 && (newest == null || compare(version(file), version(newest)) > 0)) {
                newest = file;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", 200);
        answer.put("result", "");
        if (newest != null) {
            Map<String, String> bean = new HashMap<>();
            bean.put("version", version(newest));
            bean.put("fileName", newest.getName());
            bean.put("download", url() + "/firmware/" + newest.getName());
            answer.put("result", gson.toJson(bean));
        }
        send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Dotted versions compared part by part, as numbers where both parts are numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private List<File> firmwareFiles() {
        List<File> files = new ArrayList<>();
        File[] listed = firmwareFolder.listFiles(File::isFile);
        if (listed != null) {
            for (File file : listed) {
                files.add(file);
            }
        }
        return files;
    }

    private static String version(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** The kept records of every mac with startTime <= time <= endTime, by time. */
    private List<HistoryDataBean> inWindow(long startTime, long endTime) {
        List<HistoryDataBean> list = new ArrayList<>();
        for (TreeMap<Long, HistoryDataBean> kept : records.values()) {
            synchronized (kept) {
                list.addAll(kept.subMap(startTime, true, endTime, true).values());
            }
        }
        list.sort((a, b) -> Long.compare(a.getTime(), b.getTime()));
        return list;
    }

    /** The night in the window: from the first to the end of the last sleeping record (sleepType 2 and up). */
    private Map<String, Object> night(long startTime, long endTime) {
        List<HistoryDataBean> list = inWindow(startTime, endTime);
        int first = -1, last = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSleepType() > 1) {
                last = i;
                first = first < 0 ? i : first;
            }
        }
        List<Map<String, Object>> segments = first < 0 ? new ArrayList<>() : segments(list.subList(first, last + 1));
        Map<String, Object> night = new LinkedHashMap<>();
        night.put("startTime", first < 0 ? 0 : list.get(first).getTime());
        night.put("endTime", first < 0 ? 0 : list.get(last).getTime() + RECORD_SECONDS);
        night.put("segments", segments);
        return night;
    }

    /** Runs of records with the same sleepType, each a segment of that type. */
    private static List<Map<String, Object>> segments(List<HistoryDataBean> list) {
        List<Map<String, Object>> segments = new ArrayList<>();
        Map<String, Object> segment = null;
        for (HistoryDataBean bean : list) {
            if (segment == null || (int) segment.get("type") != bean.getSleepType()) {
                segment = new LinkedHashMap<>();
                segment.put("startTime", bean.getTime());
                segment.put("type", bean.getSleepType());
                segments.add(segment);
            }
            segment.put("endTime", bean.getTime() + RECORD_SECONDS);
        }
        return segments;
    }

    /** A night as SleepBean: its times and the seconds of each stage (1 awake, 2 light, 3 deep, 4 eye movement). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> sleepBean(Map<String, Object> night) {
        long[] stage = new long[5];
        for (Map<String, Object> segment : (List<Map<String, Object>>) night.get("segments")) {
            int type = (int) segment.get("type");
            if (type > 0 && type < 5) {
                stage[type] += (long) segment.get("endTime") - (long) segment.get("startTime");
            }
        }
        long asleep = stage[2] + stage[3] + stage[4];
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("startTime", night.get("startTime"));
        bean.put("endTime", night.get("endTime"));
        bean.put("sleepHours", asleep / 3600);
        bean.put("sleepMinutes", asleep % 3600 / 60);
        bean.put("qxTime", stage[1]);
        bean.put("lowTime", stage[2]);
        bean.put("highTime", stage[3]);
        bean.put("ydTime", stage[4]);
        return bean;
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private void answer(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
