// Stand-in for the Melderel payment server, which is not reachable here (see README).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the banks of each payment type and answers a payment unpaid, unless a test's own call
 * has set it to paid. A call without a merchant key is refused.
 */
public class MelderelServer extends StubServer {

    public final List<Map<String, String>> payments = new CopyOnWriteArrayList<>();
    private final Map<String, List<Map<String, String>>> banks = Map.of(
            "MOBILE_BANKING", banks("Valley Bank", "River Bank"),
            "EBANKING", banks("Valley Bank", "River Bank", "Summit Bank", "Lake Bank"),
            "CONNECT_IPS", banks("Connect IPS"),
            "SCT", banks("SCT Card"));
    private volatile boolean paid;

    public MelderelServer() throws IOException {
        super("melderel.server");
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    protected void answer(HttpExchange exchange, String call, Map<String, String> fields) throws IOException {
        if (fields.getOrDefault("key", "").isEmpty()) {
            send(exchange, 401, "Invalid merchant key");
        } else if (call.equals("banks")) {
            List<Map<String, String>> list = banks.get(fields.get("type"));
            send(exchange, list == null ? 404 : 200, list == null ? "No banks for " + fields.get("type") : list);
        } else if (call.equals("pay") && paid) {
            payments.add(fields);
            send(exchange, 200, Map.of("status", "paid", "token", UUID.randomUUID().toString()));
        } else if (call.equals("pay")) {
            send(exchange, 200, Map.of("status", "unpaid", "message", "The payment was not completed"));
        } else {
            send(exchange, 404, "Not found");
        }
    }

    private static List<Map<String, String>> banks(String... names) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String name : names) {
            list.add(Map.of("idx", name.toUpperCase().replace(' ', '_'), "name", name));
        }
        return list;
    }
}
