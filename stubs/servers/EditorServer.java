package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the layout editor's server (the real one cannot be had here). It takes the
 * app's form posts update/widgets.xml and update/widgets_library.xml (fields xml and package) and
 * serves the latest of each at GET /widgets.xml and GET /widgets_library.xml; 404 until one is
 * posted or given at start.
 * Run: java stubs/servers/EditorServer.java PORT [widgets.xml] [widgets_library.xml]
 */
public class EditorServer {
    private final HttpServer server;
    private final Map<String, String> latest = new HashMap<>();

    public EditorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void put(String name, String xml) {
        latest.put(name, xml);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = null;
        int status = 404;
        if (exchange.getRequestMethod().equals("POST") && path.startsWith("/update/")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("xml")) {
                    put(name, URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                    status = 200;
                    body = "";
                }
            }
        } else if (exchange.getRequestMethod().equals("GET")) {
            synchronized (this) {
                body = latest.get(name);
            }
            status = body == null ? 404 : 200;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        EditorServer editorServer = new EditorServer(Integer.parseInt(args[0]));
        String[] names = {"widgets.xml", "widgets_library.xml"};
        for (int i = 1; i < args.length && i <= names.length; i++) {
            editorServer.put(names[i - 1], new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8));
        }
        System.out.println("Editor server on http://127.0.0.1:" + editorServer.getPort());
    }
}
