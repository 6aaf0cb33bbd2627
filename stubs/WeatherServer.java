/*
 * Stand-in for the weather server that the MIDlet posts its requests to (the JAD's serverurl).
 * The real server can't be had; this one answers the same protocol from the small data file
 * beside it (weather-data.txt), using the JDK alone. Start it with its port as the argument:
 *   java stubs/WeatherServer.java 8088 [data file]
 *
 * A request is a POST to serverurl followed by a dotted path; the request name is the part of
 * the path after its last ".". The body is DataOutputStream.writeUTF of "name=value" pairs joined
 * by "&". Text replies are an int count and that many writeUTF slots, an "Image" slot followed by
 * an int length and PNG bytes (three slots in all); a count of 400 and a message is an error.
 * Still images are an int status, a long length and the PNG; animations an int status and twice
 * an int length and a PNG. Every image is drawn here from the request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class WeatherServer {

    static final String BAD_LOCATION = "Please enter a valid zip code, or a city and state.";

    /** The data file's records, one String[] of fields a line, in file order. */
    final List<String[]> records = new ArrayList<>();

    WeatherServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = args.length > 1 ? Paths.get(args[1])
                : Paths.get(System.getProperty("user.dir"), "stubs", "weather-data.txt");
        WeatherServer server = new WeatherServer(data);
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("weather server stand-in on port " + http.getAddress().getPort());
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('.') + 1);
        byte[] reply;
        try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
            for (String pair : in.readUTF().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            reply = answer(name, query);
        } catch (IOException e) {
            reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    /** The reply to one request, or null for a request name that this server doesn't serve. */
    byte[] answer(String name, Map<String, String> q) throws IOException {
        String type = q.getOrDefault("type", "");
        switch (name) {
            case "GetHelpText":
                String[] help = find("help", q.get("help_code"));
                return help == null ? error("No help is available for this topic.") : text(help[2], help[3]);
            case "HurricaneForecast":
                return hurricane(type, q.getOrDefault("loccode", ""));
            case "InternationalForecast":
                return international(type, q);
            default:
                break;
        }
        String[] loc = location(q);
        if (loc == null) {
            return error(BAD_LOCATION);
        }
        String zip = loc[1];
        String place = loc[2] + ", " + loc[3];
        List<Object> items = new ArrayList<>();
        items.add(place);
        switch (name) {
            case "CurrentConditions":
            case "Almanac":
            case "Health":
                String[] rows = find(name, zip);
                if (rows == null) {
                    return error("No data for " + place + ".");
                }
                items.add(icon(rows[2]));
                items.add(rows[2]);
                for (int i = 3; i < rows.length; i++) {
                    String[] pair = rows[i].split("=", 2);
                    items.add(pair[0]);
                    items.add(pair[1]);
                }
                return text(items.toArray());
            case "Precipitation":
                // Each day's chance (PREC) or amount (RAIN, SNOW, ICE), from the day records.
                int kind = List.of("PREC", "RAIN", "SNOW", "ICE").indexOf(type);
                int field = kind == 0 ? 7 : 8 + kind;
                if (kind < 0) {
                    return error("Unknown precipitation type " + type + ".");
                }
                items.add(icon(type));
                items.add(field == 7 ? "Chance of precipitation" : type.charAt(0) + type.substring(1).toLowerCase() + " (in)");
                for (String[] day : all("day", zip)) {
                    items.add(day[2]);
                    items.add(day[field] + (field == 7 ? "%" : " in"));
                }
                return text(items.toArray());
            case "HourByHour":
                for (String[] hour : all("hour", zip)) {
                    items.add(icon(hour[3]));
                    items.add(hour[2] + ": " + hour[3]);
                    items.addAll(List.of(hour).subList(4, 9));
                }
                return text(items.toArray());
            case "TenDay":
                for (String[] day : all("day", zip)) {
                    items.add(icon(day[3]));
                    items.add(day[2] + ": " + day[3]);
                    items.addAll(List.of(day[4], day[5], day[6], day[7] + "%", day[8]));
                }
                return text(items.toArray());
            case "Alerts":
                List<Object> warnings = new ArrayList<>();
                for (String[] warning : all("warn", zip)) {
                    if (type.isEmpty()) {
                        warnings.add(warning[2]);
                        warnings.add(warning[3]);
                    } else if (warning[2].equals(type)) {
                        return text(warning[3], warning[4], warning[5], "\n" + warning[6]);
                    }
                }
                return warnings.isEmpty() ? error("There are no warnings for " + place + ".") : text(warnings.toArray());
            case "GetFirstImage":
                return still(map(type + "|" + q.getOrDefault("dayType", "") + "|" + zip + "|0"));
            case "GetAnimationImage":
                return animation(map(type + "|" + zip + "|1"), map(type + "|" + zip + "|2"));
            default:
                return null;
        }
    }

    /** The location that the request names: by zip, else by city and state. */
    String[] location(Map<String, String> q) {
        String zip = q.getOrDefault("zip", "");
        for (String[] r : records) {
            if (r[0].equals("loc") && (zip.isEmpty()
                    ? r[2].equalsIgnoreCase(q.getOrDefault("city", "")) && r[3].equalsIgnoreCase(q.getOrDefault("state", ""))
                    : r[1].equals(zip))) {
                return r;
            }
        }
        return null;
    }

    byte[] hurricane(String type, String region) throws IOException {
        if (region.isEmpty()) {
            List<Object> regions = new ArrayList<>();
            for (String[] r : all("hurricane", null)) {
                regions.add(r[1]);
            }
            return text(regions.toArray());
        }
        String[] r = find("hurricane", region);
        if (r == null) {
            return error("Unknown region " + region + ".");
        }
        return type.equals("img") ? still(map("hurricane|" + region)) : text(r[2], r[3], r[4]);
    }

    /**
     * search: the cities whose name (and country, when given) match; easybrowse: the city with
     * that code; favourites: the city with that name and country.
     */
    byte[] international(String type, Map<String, String> q) throws IOException {
        String city = q.getOrDefault("city", "");
        String country = q.getOrDefault("country", "");
        List<String[]> found = new ArrayList<>();
        for (String[] r : all("city", null)) {
            boolean match = type.equals("easybrowse") ? r[1].equals(q.get("city_code"))
                    : r[2].equalsIgnoreCase(city) && (country.isEmpty() && type.equals("search") || r[3].equalsIgnoreCase(country));
            if (match) {
                found.add(r);
            }
        }
        if (found.isEmpty()) {
            return error("No forecast was found for " + city + ".");
        }
        List<Object> items = new ArrayList<>();
        if (found.size() > 1) {
            items.add("CITYLIST");
            for (String[] r : found) {
                items.add(r[2]);
                items.add(r[3]);
            }
            return text(items.toArray());
        }
        String[] r = found.get(0);
        items.add(r[2]);
        items.add(r[3]);
        for (String[] day : all("day", r[4])) {
            items.add(icon(day[3]));
            items.add(day[2]);
            items.addAll(List.of(day[3], day[4], day[5], day[6], day[8], day[9], day[10], day[11]));
        }
        return text(items.toArray());
    }

    String[] find(String kind, String key) {
        List<String[]> found = all(kind, key);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records of a kind, with the given key in their second field unless key is null. */
    List<String[]> all(String kind, String key) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equalsIgnoreCase(kind) && (key == null || r[1].equals(key))) {
                found.add(r);
            }
        }
        return found;
    }

    /** A text reply: Strings take a slot each, a PNG (byte[]) the three slots of an "Image". */
    static byte[] text(Object... items) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        int count = 0;
        for (Object item : items) {
            count += item instanceof byte[] ? 3 : 1;
        }
        out.writeInt(count);
        for (Object item : items) {
            if (item instanceof byte[]) {
                out.writeUTF("Image");
                out.writeInt(((byte[]) item).length);
                out.write((byte[]) item);
            } else {
                out.writeUTF((String) item);
            }
        }
        return buffer.toByteArray();
    }

    static byte[] error(String message) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(400);
        out.writeUTF(message);
        return buffer.toByteArray();
    }

    static byte[] still(byte[] png) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(200);
        out.writeLong(png.length);
        out.write(png);
        return buffer.toByteArray();
    }

    static byte[] animation(byte[] first, byte[] second) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(200);
        for (byte[] png : new byte[][] {first, second}) {
            out.writeInt(png.length);
            out.write(png);
        }
        return buffer.toByteArray();
    }

    /** A weather icon whose colour follows the condition's words. */
    static byte[] icon(String condition) throws IOException {
        String c = condition.toLowerCase();
        Color color = c.contains("thunder") ? Color.MAGENTA : c.contains("snow") || c.contains("ice") ? Color.CYAN
                : c.contains("rain") || c.contains("shower") || c.contains("prec") ? Color.BLUE
                : c.contains("cloud") || c.contains("fog") ? Color.GRAY : Color.ORANGE;
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 24, 24);
        g.setColor(color);
        g.fillOval(3, 3, 18, 18);
        return png(image);
    }

    /** A map drawn from its request: the same request gives the same map, another one another. */
    static byte[] map(String request) throws IOException {
        Random random = new Random(request.hashCode());
        BufferedImage image = new BufferedImage(176, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(200, 220, 190));
        g.fillRect(0, 0, 176, 160);
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            g.fillOval(random.nextInt(150), random.nextInt(134), 10 + random.nextInt(40), 10 + random.nextInt(30));
        }
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ImageIO.write(image, "png", buffer);
        return buffer.toByteArray();
    }
}
