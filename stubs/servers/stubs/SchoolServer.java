// Stand-in for the school server, which is not reachable here (see README).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's calls with "status" ("true" or "false") and "message": merchant references
 * for a valid amount, payments with a token, the classes it holds, and attendance for those.
 */
public class SchoolServer extends StubServer {

    public final List<Map<String, String>> payments = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> attendance = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> classes = new CopyOnWriteArrayList<>();
    private int references;

    public SchoolServer() throws IOException {
        super("school.server");
    }

    public void addClass(Map<String, String> onlineClass) {
        classes.add(onlineClass);
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String call, Map<String, String> fields) throws IOException {
        switch (call) {
            case "initiateEPayment":
                if (!fields.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?") || Double.parseDouble(fields.get("amount")) <= 0) {
                    send(exchange, 200, reply("false", "The amount is missing or invalid"));
                } else {
                    send(exchange, 200, Map.of("status", "true", "merchant_reference_id", "REF-" + ++references));
                }
                break;
            case "postSuccessfulPayment":
                Map<?, ?> paymentData = gson.fromJson(fields.getOrDefault("payment_data", "{}"), Map.class);
                if (paymentData.get("token") == null) {
                    send(exchange, 200, reply("false", "The payment token is missing"));
                } else {
                    payments.add(Map.of("token", paymentData.get("token").toString(), "amount", String.valueOf(paymentData.get("amount"))));
                    send(exchange, 200, reply("true", "Payment recorded"));
                }
                break;
            case "getOnlineClasses":
                send(exchange, 200, Map.of("status", "true", "data", classes));
                break;
            case "onlineClassAttendance":
                if (classes.stream().noneMatch(c -> c.get("meeting_id").equals(fields.get("meeting_id")))) {
                    send(exchange, 200, reply("false", "There is no such class"));
                } else {
                    attendance.add(fields);
                    send(exchange, 200, reply("true", "Attendance recorded"));
                }
                break;
            default:
                send(exchange, 404, "Not found");
        }
    }

    private static Map<String, String> reply(String status, String message) {
        return Map.of("status", status, "message", message);
    }
}
