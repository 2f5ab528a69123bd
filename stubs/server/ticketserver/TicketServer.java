/*
 * Stand-in for the ticket server that the app names (https://tickets.example/index.php), which
 * can't be had here. It answers every path that the app calls, from the app users, events and
 * tickets that it loads from a JSON data file and holds in memory: register, password reset,
 * check-in, undo and delete change that state. It binds 127.0.0.1, on the port given or a free one.
 *
 * On its own: TicketServer <data file> [port]; the app reaches it through -Dserver.addr=<address>.
 */
package ticketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests are served by stripping the leading /index.php/ from the raw path, URL-decoding each
 * slash-separated segment, and passing the segments to answer, which picks a reply from the first
 * two segments and reads its arguments from the ones after. Any exception raised while doing this
 * gives status 404 with a success of "false". That covers an unknown route, too few segments for
 * the route, and a key missing from the data. Changes made by requests live only in the shared
 * JSON arrays and are never written back to the data file, so every new instance starts again from
 * that file.
 */
public class TicketServer {

    private final JSONArray users;
    private final JSONArray events;
    private final JSONArray tickets;
    private final HttpServer server;

    public TicketServer(String dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        events = data.getJSONArray("events");
        tickets = data.getJSONArray("tickets");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address for the app's server.addr setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
    }

    public static void main(String[] args) throws Exception {
        TicketServer server = new TicketServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Ticket server stand-in at " + server.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String[] path = exchange.getRequestURI().getRawPath().replaceFirst("^/index\\.php/", "").split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], "UTF-8");
            }
            body = answer(path).toString();
        } catch (Exception e) {
            status = 404;
            body = "{\"success\":\"false\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String[] path) throws JSONException {
        JSONObject user;
        JSONObject ticket;
        switch (path[0] + "/" + path[1]) {
            case "app/validate_app_password":
                user = find(users, "password", path[2]);
                return user == null ? success("false") : success("true").put("user_id", user.getInt("user_id"));
            case "app/add_app_user":
                if (find(users, "email", path[4]) != null) {
                    return success("0");
                }
                users.put(new JSONObject().put("user_id", users.length() + 1).put("name", path[2])
                        .put("last_name", path[3]).put("email", path[4]).put("password", path[5]));
                return success("1");
            case "app/forget_password":
                user = find(users, "email", path[2]);
                if (user == null) {
                    return success("0");
                }
                user.put("password", path[3]);
                return success("1");
            case "app/all_events":
                return success("true").put("data", events);
            case "app/guest_list":
                JSONArray guests = new JSONArray();
                for (int i = 0; i < tickets.length(); i++) {
                    ticket = tickets.getJSONObject(i);
                    if (ticket.getString("event_id").equals(path[2])) {
                        guests.put(copy(ticket, "customer_id", "customer_name", "customer_phone", "customer_email",
                                "ticket_soldon", "scan_code").put("is_checkedin", String.valueOf(checkedIn(ticket))));
                    }
                }
                return success("true").put("data", guests);
            case "app/ticket_detail":
                ticket = find(tickets, "scan_code", path[2]);
                if (ticket == null) {
                    return success("false");
                }
                JSONObject event = find(events, "event_id", ticket.getString("event_id"));
                double price = ticket.getDouble("ticket_price");
                return new JSONObject().put("IS_CHECKED_IN", checkedIn(ticket))
                        .put("TICKET_DETAILS", copy(ticket, "ticket_name", "ticket_soldon", "ticket_seats", "ticket_checkins")
                                .put("event_name", event.getString("event_name"))
                                .put("ticket_price", String.format(Locale.US, "%.2f", price))
                                .put("ticket_total_price", String.format(Locale.US, "%.2f", price * ticket.getInt("ticket_seats"))))
                        .put("CUSTOMER_DETAILS", copy(ticket, "customer_name", "customer_email", "customer_phone",
                                "customer_address1", "customer_address2", "customer_city", "customer_state", "customer_zip"))
                        .put("EVENT_DETAILS", copy(event, "event_date", "event_time", "event_organizer",
                                "event_address1", "event_address2", "event_city", "event_state", "event_zip"));
            case "admin/ajax_checkin":
                ticket = find(tickets, "scan_code", path[2]);
                if (ticket == null || ticket.getInt("ticket_checkins") >= ticket.getInt("ticket_seats")) {
                    return success("false");
                }
                ticket.put("ticket_checkins", ticket.getInt("ticket_checkins") + 1);
                return success("true");
            case "admin/ajax_undo_checkin":
                ticket = find(tickets, "scan_code", path[2]);
                if (ticket == null || !checkedIn(ticket)) {
                    return success("false");
                }
                ticket.put("ticket_checkins", ticket.getInt("ticket_checkins") - 1);
                return success("true");
            case "app/delete_guest":
                int deleted = 0;
                for (int i = tickets.length() - 1; i >= 0; i--) {
                    ticket = tickets.getJSONObject(i);
                    if (ticket.getString("event_id").equals(path[2]) && ticket.getString("customer_id").equals(path[3])) {
                        tickets.remove(i);
                        deleted++;
                    }
                }
                return deleted > 0 ? success("true").put("msg", "Guest deleted.") : success("false").put("msg", "Guest not found.");
            default:
                throw new JSONException("No such path");
        }
    }

    private static JSONObject success(String value) throws JSONException {
        return new JSONObject().put("success", value);
    }

    private static boolean checkedIn(JSONObject ticket) throws JSONException {
        return ticket.getInt("ticket_checkins") > 0;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }
}
