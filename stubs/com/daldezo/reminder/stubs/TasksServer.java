// Stand-in for the Google Tasks REST server (tasks.googleapis.com, API v1), which no machine here reaches:
// a small local replacement that keeps task lists and tasks in memory and answers the endpoints the app's
// TasksApiClient calls (list, insert and delete task lists; list, insert, update and delete tasks) with JSON
// as the google-api-services-tasks client reads and writes it. It sets `updated` (RFC 3339) on every write,
// pages task listings as the real server does (maxResults, default 20, at most 100; pageToken; nextPageToken),
// hides deleted tasks unless showDeleted=true, and requires an "Authorization: Bearer <token>" header.
// It listens on loopback; point the app at it with TasksApiClient.setRootUrl(server.getRootUrl()).
package com.daldezo.reminder.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class TasksServer {

    private static final DateTimeFormatter RFC_3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> lists = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> tasks = new LinkedHashMap<>();
    private final HttpServer server;
    private long nextId = 1;

    private TasksServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tasks/v1/", this::handle);
    }

    /** Starts a server on the given loopback port (0: a free one). */
    public static TasksServer start(final int port) throws IOException {
        final TasksServer tasksServer = new TasksServer(port);
        tasksServer.server.start();
        return tasksServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The root URL for TasksApiClient.setRootUrl, with its trailing slash. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }


    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String auth = exchange.getRequestHeaders().getFirst("Authorization");

            // Any non-empty bearer token is accepted here. The real service rejects tokens it
            // cannot verify with 401.
            if(auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                send(exchange, 401, error(401, "Request is missing valid authentication credential."));
                return;
            }

            final String method = exchange.getRequestMethod();
            final String[] path = exchange.getRequestURI().getPath().substring("/tasks/v1/".length()).split("/");
            final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());

            synchronized(this) {
                if(path.length >= 3 && path[0].equals("users") && path[1].equals("@me") && path[2].equals("lists")) {
                    handleLists(exchange, method, path.length > 3 ? path[3] : null);
                } else if(path.length >= 3 && path[0].equals("lists") && path[2].equals("tasks")) {
                    handleTasks(exchange, method, path[1], path.length > 3 ? path[3] : null, query);
                } else {
                    send(exchange, 404, error(404, "Not Found"));
                }
            }
        } catch(IOException | RuntimeException e) {
            send(exchange, 400, error(400, String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void handleLists(final HttpExchange exchange, final String method, final String listId) throws IOException {
        // Returns every list in one response and ignores maxResults and pageToken, while the real
        // tasklists.list pages its results.
        if(listId == null && method.equals("GET")) {
            final Map<String, Object> result = new LinkedHashMap<>();
            result.put("kind", "tasks#taskLists");
            result.put("items", new ArrayList<>(lists.values()));
            send(exchange, 200, result);
        } else if(listId == null && method.equals("POST")) {
            final Map<String, Object> list = body(exchange);
            list.put("kind", "tasks#taskList");
            list.put("id", newId("list"));
            list.put("updated", now());
            lists.put((String) list.get("id"), list);
            tasks.put((String) list.get("id"), new LinkedHashMap<>());
            send(exchange, 200, list);
        } else if(listId != null && method.equals("DELETE") && lists.remove(listId) != null) {
            tasks.remove(listId);
            send(exchange, 204, null);
        } else {
            send(exchange, 404, error(404, "Not Found"));
        }
    }

    private void handleTasks(final HttpExchange exchange, final String method, final String listId, final String taskId,
                             final Map<String, String> query) throws IOException {
        final Map<String, Map<String, Object>> listTasks = tasks.get(listId);

        if(listTasks == null || (taskId != null && !listTasks.containsKey(taskId))) {
            send(exchange, 404, error(404, "Not Found"));
        } else if(taskId == null && method.equals("GET")) {
            final boolean showDeleted = "true".equals(query.get("showDeleted"));
            final List<Map<String, Object>> visible = new ArrayList<>();

            for(final Map<String, Object> task : listTasks.values()) {
                if(showDeleted || !Boolean.TRUE.equals(task.get("deleted"))) {
                    visible.add(task);
                }
            }

            final int max = Math.min(100, Math.max(1, Integer.parseInt(query.getOrDefault("maxResults", "20"))));
            final int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
            final int to = Math.min(visible.size(), from + max);
            final Map<String, Object> result = new LinkedHashMap<>();
            result.put("kind", "tasks#tasks");
            result.put("items", new ArrayList<>(visible.subList(Math.min(from, to), to)));

            if(to < visible.size()) {
                result.put("nextPageToken", String.valueOf(to));
            }

            send(exchange, 200, result);
        } else if(taskId == null && method.equals("POST")) {
            final Map<String, Object> task = body(exchange);
            task.put("kind", "tasks#task");
            // Inserted and replaced tasks get no etag, selfLink or position here; the real service
            // fills these fields in.
            task.put("id", newId("task"));
            task.put("updated", now());
            task.putIfAbsent("status", "needsAction");
            listTasks.put((String) task.get("id"), task);
            send(exchange, 200, task);
        } else if(taskId != null && method.equals("PUT")) {
            final Map<String, Object> task = body(exchange);
            task.put("kind", "tasks#task");
            task.put("id", taskId);
            task.put("updated", now());
            task.putIfAbsent("status", "needsAction");
            listTasks.put(taskId, task);
            send(exchange, 200, task);
        } else if(taskId != null && method.equals("DELETE")) {
            // The task is removed outright, so showDeleted=true never returns it. The real service
            // keeps deleted tasks listable with that flag.
            listTasks.remove(taskId);
            send(exchange, 204, null);
        } else {
            // Single-task GET and PATCH end here with 405. The real API serves both, as tasks.get
            // and tasks.patch.
            send(exchange, 405, error(405, "Method Not Allowed"));
        }
    }


    private String newId(final String prefix) {
        return prefix + "-" + (nextId++);
    }

    private static String now() {
        return RFC_3339.format(Instant.now());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> body(final HttpExchange exchange) throws IOException {
        final boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));

        try(InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
            final Map<String, Object> body = mapper.readValue(in, LinkedHashMap.class);
            return (body != null) ? body : new LinkedHashMap<>();
        }
    }

    private static Map<String, String> query(final String rawQuery) {
        final Map<String, String> result = new LinkedHashMap<>();

        if(rawQuery != null) {
            for(final String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');

                if(eq > 0) {
                    result.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                               java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        return result;
    }

    /**
     * Error bodies carry only code and message. Real Google API errors also include an errors
     * array and a status string.
     */
    private static Map<String, Object> error(final int code, final String message) {
        final Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);

        final Map<String, Object> result = new LinkedHashMap<>();
        result.put("error", error);
        return result;
    }

    private void send(final HttpExchange exchange, final int status, final Object json) throws IOException {
        if(json == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }

        final byte[] bytes = mapper.writeValueAsBytes(json);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);

        try(OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
