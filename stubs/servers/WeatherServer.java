package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Replacement for the weather server (the real one cannot be reached here). It answers
 * /data/2.5/weather and /data/2.5/forecast for lat, lon and units (imperial or metric) with the
 * place nearest to lat, lon in its places file, in the JSON shape WeatherService reads. A places
 * line is "name;lat;lon;pressure;humidity;day;day;..." with each day "tempF,description,icon": the
 * first day is the current weather, and the forecast lists each day as eight three-hourly entries.
 * It serves HTTPS with a certificate for 127.0.0.1 that it makes with the JDK's keytool at start,
 * in a PKCS12 key store (password "weather") whose path it prints; a client trusts it through
 * getSslContext or that key store.
 * Run: java stubs/servers/WeatherServer.java PORT stubs/servers/places.txt
 */
public class WeatherServer {
    private final HttpsServer server;
    private final Path keyStore;
    private final SSLContext sslContext;
    private final List<String[]> places = new ArrayList<>();

    public WeatherServer(int port, String placesFile) throws IOException, GeneralSecurityException, InterruptedException {
        for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                places.add(line.split(";"));
            }
        }
        keyStore = Files.createTempDirectory("weather-server").resolve("server.p12");
        sslContext = selfSigned(keyStore);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/data/2.5/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes a key pair and a self-signed certificate for 127.0.0.1 in a new key store, and a TLS
     * context that serves with it and trusts it.
     */
    private static SSLContext selfSigned(Path keyStore) throws IOException, GeneralSecurityException, InterruptedException {
        char[] password = "weather".toCharArray();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", new String(password)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the server's certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String field : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] pair = field.split("=", 2);
            query.put(pair[0], pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            // No API key is read or checked here, while the real weather server refuses requests
            // without one.
            String[] place = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            // Any units value other than metric gives Fahrenheit here; the real server gives
            // Kelvin when units is left out.
            boolean metric = "metric".equals(query.get("units"));
            if (path.endsWith("/weather")) {
                body = entry(place, 0, metric);
            } else if (path.endsWith("/forecast")) {
                // Each forecast entry here repeats the place name and has no time stamp, unlike
                // the real forecast, which gives dt per entry and the name under city.
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < (place.length - 5) * 8; i++) {
                    list.append(i == 0 ? "" : ",").append(entry(place, i / 8, metric));
                }
                body = "{\"list\":[" + list + "]}";
            } else {
                status = 404;
                body = "{\"message\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"message\":\"lat and lon are needed\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] nearest(double lat, double lon) {
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (String[] place : places) {
            double distance = Math.pow(Double.parseDouble(place[1]) - lat, 2) + Math.pow(Double.parseDouble(place[2]) - lon, 2);
            if (distance < nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private static String entry(String[] place, int day, boolean metric) {
        String[] weather = place[5 + day].split(",");
        double temp = Double.parseDouble(weather[0]);
        if (metric) {
            temp = (temp - 32) * 5 / 9;
        }
        return String.format(Locale.ROOT,
                "{\"name\":\"%s\",\"main\":{\"temp\":%.2f,\"pressure\":%s,\"humidity\":%s},\"weather\":[{\"description\":\"%s\",\"icon\":\"%s\"}]}",
                place[0], temp, place[3], place[4], weather[1], weather[2]);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException, InterruptedException {
        WeatherServer weatherServer = new WeatherServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Weather server on https://127.0.0.1:" + weatherServer.getPort() + ", certificate in " + weatherServer.keyStore);
    }
}
