// Stands in for the outside servers the app downloads from: met.no (locationforecast classic XML),
// aviationweather.gov ADDS (METAR XML), Dark Sky (JSON), Weather Underground (JSON, also its key
// check), TimeZoneDB (JSON) and the pack server (/files/<pack>.zip). JDK only, on 127.0.0.1. The app
// is pointed at it with AppSettings.serverBaseUrl = "http://127.0.0.1:<port>" (path and query kept).
//
// Every answer is computed when asked, for the place nearest the requested coordinates (for METAR,
// the place of the requested station), from a plain data file read again on each request:
//   # a comment; fields are split by blanks
//   key <service> <key>...    keys accepted; service: darksky, wunderground or timezonedb. Another key
//                             is refused as the service does (Dark Sky: 403; Weather Underground:
//                             error "keynotfound"; TimeZoneDB: status FAILED)
//   place <lat> <lng> <zone> [<station>]
//                             a place, its Java time zone id and, optionally, its METAR station;
//                             the weather lines that follow belong to it
//   <hours> <temp> <clouds> <humidity> <pressure> <wind> <windDir> <precip> <type> <thunder> <fog>
//                             the weather <hours> after the request (negative: before; METAR gives
//                             the last two hours, the forecasts the rest): temperature in °C, cloud
//                             cover %, humidity %, pressure hPa, wind m/s, wind direction degrees,
//                             precipitation mm/h, type none|rain|snow|sleet, thunder 0|1, fog %
// A data file that can't be read or holds no place gives 500 answers.
//
// Start: java -cp <classes> weatherserver.WeatherServer <port> <data file> [<pack folder>]
// In-process: new WeatherServer(port, dataFile, packFolder).start() ... stop(); port 0 picks a free
// one (see port()).
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class WeatherServer {

    private final HttpServer server;
    private final File dataFile;
    private final File packFolder;

    public WeatherServer(int port, File dataFile, File packFolder) throws IOException {
        this.dataFile = dataFile;
        this.packFolder = packFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: WeatherServer <port> <data file> [<pack folder>]");
            System.exit(2);
        }
        WeatherServer ws = new WeatherServer(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? new File(args[2]) : null);
        ws.start();
        System.out.println("weather server on http://127.0.0.1:" + ws.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** One weather line of the data file. */
    static final class Row {
        double hours, temp, clouds, humidity, pressure, wind, windDir, precip, fog;
        String type;
        boolean thunder;
        long time;

        double dewPoint() {
            // Magnus formula
            double g = Math.log(Math.max(humidity, 1) / 100) + 17.62 * temp / (243.12 + temp);
            return 243.12 * g / (17.62 - g);
        }

        boolean falls() {
            return precip > 0 && !type.equals("none");
        }
    }

    static final class Place {
        double lat, lng;
        String zone, station;
        final List<Row> rows = new ArrayList<Row>();
    }

    private final Map<String, Set<String>> keys = new HashMap<String, Set<String>>();
    private final List<Place> places = new ArrayList<Place>();

    private synchronized void load(long now) throws IOException {
        keys.clear();
        places.clear();
        Place place = null;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            String[] f = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
            if (f[0].isEmpty()) continue;
            if (f[0].equals("key")) {
                if (!keys.containsKey(f[1])) keys.put(f[1], new HashSet<String>());
                keys.get(f[1]).addAll(Arrays.asList(f).subList(2, f.length));
            } else if (f[0].equals("place")) {
                place = new Place();
                place.lat = Double.parseDouble(f[1]);
                place.lng = Double.parseDouble(f[2]);
                place.zone = f[3];
                place.station = f.length > 4 ? f[4] : null;
                places.add(place);
            } else {
                Row r = new Row();
                r.hours = Double.parseDouble(f[0]);
                r.temp = Double.parseDouble(f[1]);
                r.clouds = Double.parseDouble(f[2]);
                r.humidity = Double.parseDouble(f[3]);
                r.pressure = Double.parseDouble(f[4]);
                r.wind = Double.parseDouble(f[5]);
                r.windDir = Double.parseDouble(f[6]);
                r.precip = Double.parseDouble(f[7]);
                r.type = f[8];
                r.thunder = f[9].equals("1");
                r.fog = Double.parseDouble(f[10]);
                r.time = (now + (long) (r.hours * 3600000L)) / 1000 * 1000;
                place.rows.add(r);
            }
        }
        if (places.isEmpty()) throw new IOException("no place in " + dataFile);
    }

    private boolean keyOk(String service, String key) {
        return keys.containsKey(service) && keys.get(service).contains(key);
    }

    private Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : places) {
            double dLng = (p.lng - lng) * Math.cos(Math.toRadians(lat));
            double d = (p.lat - lat) * (p.lat - lat) + dLng * dLng;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/") && packFolder != null) {
                File zip = new File(packFolder, path.substring("/files/".length()));
                if (!zip.getName().equals(path.substring("/files/".length())) || !zip.isFile()) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "application/zip", Files.readAllBytes(zip.toPath()));
                }
                return;
            }
            try {
                load(System.currentTimeMillis());
            } catch (Exception e) {
                send(ex, 500, "text/plain", "data file: " + e.getMessage());
                return;
            }
            // Unlike api.met.no, which refuses requests without an identifying User-Agent header,
            // this route answers no matter what headers are sent. It also ignores every query
            // parameter but lat and lon, so an altitude parameter has no effect.
            if (path.startsWith("/weatherapi/locationforecast/2.0/classic")) {
                send(ex, 200, "application/xml", metNo(nearest(num(q, "lat"), num(q, "lon"))));
            } else if (path.startsWith("/adds/dataserver_current/httpparam")) {
                // Unlike the ADDS data server, this route takes stationString only as a single
                // station id that must match exactly, not as a list of stations. It also ignores
                // hoursBeforeNow and the other parameters and always returns the rows from the
                // last two hours.
                send(ex, 200, "application/xml", metar(q.get("stationString")));
            } else if (path.startsWith("/forecast/")) {
                String[] p = path.split("/");
                String[] ll = p[3].split(",");
                if (!keyOk("darksky", p[2])) {
                    send(ex, 403, "application/json", "{\"code\":403,\"error\":\"permission denied\"}");
                } else {
                    send(ex, 200, "application/json",
                            darkSky(nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]))));
                }
            } else if (path.startsWith("/api/")) {
                String[] p = path.split("/");
                String[] ll = p[p.length - 1].replace(".json", "").split(",");
                send(ex, 200, "application/json", keyOk("wunderground", p[2])
                        ? wunderground(nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])))
                        : "{\"response\":{\"error\":{\"type\":\"keynotfound\",\"description\":\"this key does not exist\"}}}");
            } else if (path.startsWith("/v2/get-time-zone")) {
                // TimeZoneDB answers in XML unless format=json is sent, and it needs a by
                // parameter to choose the lookup. This stub ignores both and always answers with
                // JSON found by position. Its answer also leaves out fields the service sends,
                // such as the country and the zone abbreviation.
                send(ex, 200, "application/json", keyOk("timezonedb", q.get("key"))
                        ? timeZone(nearest(num(q, "lat"), num(q, "lng")))
                        : "{\"status\":\"FAILED\",\"message\":\"Invalid API key.\"}");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad request: " + e);
        }
    }

    /** Query parameters; met.no's are split by ';'. */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("[&;]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static double num(Map<String, String> q, String name) {
        return Double.parseDouble(q.get(name));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String utc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    /** The row nearest the time of the request. */
    private static Row now(Place p) {
        Row best = null;
        for (Row r : p.rows) {
            if (best == null || Math.abs(r.hours) < Math.abs(best.hours)) best = r;
        }
        return best;
    }

    /** met.no symbol numbers: precipitation type and thunder, else the cloud cover. */
    private static int symbol(Row r) {
        if (r.type.equals("rain")) return r.thunder ? 22 : 9;
        if (r.type.equals("snow")) return r.thunder ? 14 : 13;
        if (r.type.equals("sleet")) return r.thunder ? 23 : 12;
        if (r.thunder) return 6;
        return r.clouds < 20 ? 1 : r.clouds < 60 ? 2 : r.clouds < 85 ? 3 : 4;
    }

    private static String metNo(Place p) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata><product class=\"pointData\">\n");
        String loc = "<location altitude=\"0\" latitude=\"" + p.lat + "\" longitude=\"" + p.lng + "\">";
        for (Row r : p.rows) {
            if (r.hours < 0) continue;
            String t = utc(r.time);
            b.append("<time datatype=\"forecast\" from=\"").append(t).append("\" to=\"").append(t).append("\">").append(loc)
                    .append("<temperature unit=\"celsius\" value=\"").append(r.temp).append("\"/>")
                    .append("<windDirection deg=\"").append(r.windDir).append("\"/>")
                    .append("<windSpeed mps=\"").append(r.wind).append("\"/>")
                    .append("<humidity value=\"").append(r.humidity).append("\" unit=\"percent\"/>")
                    .append("<pressure unit=\"hPa\" value=\"").append(r.pressure).append("\"/>")
                    .append("<cloudiness percent=\"").append(r.clouds).append("\"/>")
                    .append("<fog percent=\"").append(r.fog).append("\"/>")
                    .append("<dewpointTemperature unit=\"celsius\" value=\"").append(r.dewPoint()).append("\"/>")
                    .append("</location></time>\n");
            b.append("<time datatype=\"forecast\" from=\"").append(t).append("\" to=\"").append(utc(r.time + 3600000L)).append("\">").append(loc)
                    .append("<precipitation unit=\"mm\" value=\"").append(r.falls() ? r.precip : 0).append("\"/>")
                    .append("<symbol id=\"s\" number=\"").append(symbol(r)).append("\"/>")
                    .append("</location></time>\n");
        }
        return b.append("</product></weatherdata>\n").toString();
    }

    private String metar(String station) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Place p : places) {
            if (station == null || !station.equals(p.station)) continue;
            for (Row r : p.rows) {
                if (r.hours <= -2 || r.hours > 0) continue;
                n++;
                String cover = r.clouds < 5 ? "CLR" : r.clouds < 30 ? "FEW" : r.clouds < 55 ? "SCT" : r.clouds < 85 ? "BKN" : "OVC";
                String weather = (r.falls() ? (r.precip < 0.35 ? "-" : r.precip > 0.75 ? "+" : "") : "")
                        + (r.thunder ? "TS" : "")
                        + (r.falls() ? (r.type.equals("rain") ? "RA" : r.type.equals("snow") ? "SN" : "RASN") : "");
                String fog = r.fog >= 50 ? " FG" : r.fog > 0 ? " BR" : "";
                String time = utc(r.time);
                // The raw text holds only the station, the day and time, the weather and fog
                // groups and the sky cover. Real METAR reports also carry the wind, visibility,
                // temperature and altimeter groups, so a parser that reads those from raw_text
                // finds nothing here.
                b.append("<METAR><raw_text>").append(station).append(' ')
                        .append(time, 8, 10).append(time, 11, 13).append(time, 14, 16).append('Z')
                        .append(weather.isEmpty() ? "" : " " + weather).append(fog).append(' ').append(cover)
                        .append("</raw_text><station_id>").append(station).append("</station_id>")
                        .append("<observation_time>").append(time).append("</observation_time>")
                        .append("<latitude>").append(p.lat).append("</latitude><longitude>").append(p.lng).append("</longitude>")
                        .append("<temp_c>").append(r.temp).append("</temp_c>")
                        .append("<dewpoint_c>").append(r.dewPoint()).append("</dewpoint_c>")
                        .append("<wind_dir_degrees>").append(Math.round(r.windDir)).append("</wind_dir_degrees>")
                        .append("<wind_speed_kt>").append(Math.round(r.wind / 0.5144445)).append("</wind_speed_kt>")
                        .append("<altim_in_hg>").append(r.pressure / 33.863886666666667).append("</altim_in_hg>")
                        .append("<sky_condition sky_cover=\"").append(cover).append("\"/>")
                        .append("</METAR>\n");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response version=\"1.2\"><data num_results=\"" + n + "\">\n"
                + b + "</data></response>\n";
    }

    private static String condition(Row r) {
        if (r.thunder) return "thunderstorm";
        if (r.falls()) return r.type;
        if (r.fog >= 50) return "fog";
        return r.clouds < 20 ? "clear" : r.clouds < 85 ? "partly cloudy" : "cloudy";
    }

    private static String darkSkyPoint(Row r) {
        String c = condition(r);
        // The icon is always the day variant. Dark Sky gives clear-night and partly-cloudy-night
        // for points at night.
        String icon = c.equals("clear") ? "clear-day" : c.equals("partly cloudy") ? "partly-cloudy-day" : c;
        // Unlike Dark Sky, apparentTemperature simply repeats the temperature here.
        // precipProbability is always exactly 0 or 1, set by whether the row has falling
        // precipitation.
        return "{\"time\":" + r.time / 1000 + ",\"summary\":\"" + c + "\",\"icon\":\"" + icon + "\""
                + ",\"precipIntensity\":" + (r.falls() ? r.precip : 0) + ",\"precipProbability\":" + (r.falls() ? 1 : 0)
                + (r.falls() ? ",\"precipType\":\"" + r.type + "\"" : "")
                + ",\"temperature\":" + r.temp + ",\"apparentTemperature\":" + r.temp + ",\"dewPoint\":" + r.dewPoint()
                + ",\"humidity\":" + r.humidity / 100 + ",\"pressure\":" + r.pressure + ",\"windSpeed\":" + r.wind
                + ",\"windBearing\":" + r.windDir + ",\"cloudCover\":" + r.clouds / 100 + "}";
    }

    private static String darkSky(Place p) {
        StringBuilder hourly = new StringBuilder();
        for (Row r : p.rows) {
            if (r.hours <= 0) continue;
            hourly.append(hourly.length() == 0 ? "" : ",").append(darkSkyPoint(r));
        }
        // The answer has only the currently and hourly blocks. Dark Sky also sends daily, flags
        // and offset, and minutely where it is available, unless they are excluded.
        return "{\"latitude\":" + p.lat + ",\"longitude\":" + p.lng + ",\"timezone\":\"" + p.zone + "\""
                + ",\"currently\":" + darkSkyPoint(now(p)) + ",\"hourly\":{\"data\":[" + hourly + "]}}";
    }

    private static String wuIcon(Row r) {
        if (r.thunder) return "tstorms";
        if (r.falls()) return r.type;
        if (r.fog > 0) return r.fog >= 50 ? "fog" : "hazy";
        return r.clouds < 20 ? "clear" : r.clouds < 60 ? "partlycloudy" : r.clouds < 85 ? "mostlycloudy" : "cloudy";
    }

    private static String metric(double v) {
        return "{\"metric\":\"" + v + "\"}";
    }

    private static String wunderground(Place p) {
        Row c = now(p);
        // feelslike_c and the hourly feelslike repeat the temperature rather than giving a
        // separate feels-like value as Weather Underground does. The hourly pop is likewise only
        // ever 0 or 100.
        StringBuilder b = new StringBuilder("{\"response\":{\"version\":\"0.1\"},\"current_observation\":{")
                .append("\"observation_epoch\":\"").append(c.time / 1000).append("\",\"weather\":\"").append(condition(c))
                .append("\",\"icon\":\"").append(wuIcon(c)).append("\",\"temp_c\":").append(c.temp)
                .append(",\"feelslike_c\":\"").append(c.temp).append("\",\"dewpoint_c\":").append(c.dewPoint())
                .append(",\"relative_humidity\":\"").append(Math.round(c.humidity)).append("%\",\"pressure_mb\":\"").append(c.pressure)
                .append("\",\"wind_kph\":").append(c.wind * 3.6).append(",\"wind_degrees\":").append(Math.round(c.windDir))
                .append(",\"precip_1hr_metric\":\"").append(c.falls() ? c.precip : 0).append("\"},\"hourly_forecast\":[");
        boolean first = true;
        for (Row r : p.rows) {
            if (r.hours <= 0) continue;
            b.append(first ? "" : ",").append("{\"FCTTIME\":{\"epoch\":\"").append(r.time / 1000).append("\"}")
                    .append(",\"temp\":").append(metric(r.temp)).append(",\"feelslike\":").append(metric(r.temp))
                    .append(",\"dewpoint\":").append(metric(r.dewPoint())).append(",\"humidity\":\"").append(r.humidity)
                    .append("\",\"mslp\":").append(metric(r.pressure)).append(",\"wspd\":").append(metric(r.wind * 3.6))
                    .append(",\"wdir\":{\"degrees\":\"").append(r.windDir).append("\"},\"sky\":\"").append(r.clouds)
                    .append("\",\"qpf\":").append(metric(r.falls() ? r.precip : 0)).append(",\"pop\":\"").append(r.falls() ? 100 : 0)
                    .append("\",\"condition\":\"").append(condition(r)).append("\",\"icon\":\"").append(wuIcon(r)).append("\"}");
            first = false;
        }
        return b.append("]}").toString();
    }

    private static String timeZone(Place p) {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getTimeZone(p.zone).getOffset(now) / 1000;
        return "{\"status\":\"OK\",\"message\":\"\",\"zoneName\":\"" + p.zone + "\",\"gmtOffset\":" + offset
                + ",\"timestamp\":" + (now / 1000 + offset) + "}";
    }
}
