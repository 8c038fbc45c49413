package pellezo.owl;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pellezo.owl.uttils.Global;

/**
 * The web API as a test sees it, as a rule of the test: a server on 127.0.0.1 that Global.URL points at, answering each
 * action with the JSON a test gives it (HTTP 500 when none) and keeping the fields of the last
 * request of each action. A file part is kept as "file:" and its file name.
 */
class ApiServer extends ExternalResource {
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> fields = parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                    new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1));
            String action = fields.getOrDefault("action", "");
            requests.put(action, fields);
            String answer = answers.get(action);
            byte[] out = answer == null ? new byte[0] : answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        Global.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** A child record as the lists and the profile answer it (org.json reads this lenient form). */
    static String child(String firstName, String city, String prize, String addedByMe, String status) {
        return String.format("{first_name:'%s',last_name:'Rao',gender:'Female',date_of_birth:'2015-3-7',father_name:'Vikram',"
                + "mother_name:'Meera',address:'12 Hill Road',country:'India',state:'Goa',city:'%s',pincode:'403001',"
                + "parents_mobile_number:'5550100',identification_marks:'Mole on chin',prize_money:'%s',prize_msg:'Call us',"
                + "height:'40',weight:'35',color_of_eyes:'Brown',color_of_hair:'Black',image:'',date_of_disappearance:'2025-6-1',"
                + "place_disappearance:'10:30',is_wear_glasses_lens:'No',is_the_child_lost_reason:'Missing',any_suspicion:'None',"
                + "last_seen_wearing:'Red shirt',complaint_date:'2025-6-2',complained_by:'Meera',last_seen_location:'Panaji',"
                + "status:'%s',addedByMe:'%s',addedBy:{id:'9',address:'Uploader Street',blockMe:'no',deviceToken:'tok9'}}",
                firstName, city, prize, status, addedByMe);
    }

    static String success(String response) {
        return "{status:'Success',msg:'',response:" + response + "}";
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** The fields of the last request of this action, once it has come. */
    Map<String, String> awaitRequest(String action) {
        await(() -> requests.containsKey(action));
        return requests.get(action);
    }

    private static Map<String, String> parse(String type, String body) {
        Map<String, String> fields = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=([^;]*).*", "$1");
            Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
                if (m.find()) {
                    String value = part.substring(split + 4, part.length() - 2);
                    fields.put(m.group(1), m.group(3) != null ? "file:" + m.group(3) : value);
                }
            }
        } else {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return fields;
    }

    /** Runs the main looper and its clock, as the app would, until the condition holds (ten seconds at most). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
