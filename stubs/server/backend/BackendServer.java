/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on localhost
 * (NanoHTTPD) that answers every call ApiService makes with the JSON keys the app reads, keeps its
 * data in stubs/seed.json plus what the app submits, validates submissions and answers from what it
 * stored. It also serves the payment page, the chat page, an APK file and placeholder images.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer extends NanoHTTPD {

    /** The live data: the seed file's lists, with "{base}" in its URLs made this server's address. */
    public final JsonObject data;
    /** What the app submitted, by kind: "deposits", "withdrawals", "manual_deposits", "clicks", "tokens". */
    public final Map<String, List<JsonObject>> stored = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    public BackendServer(String seedFile) throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
        String seed = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed.replace("{base}", baseUrl())).getAsJsonObject();
        for (String kind : new String[]{"deposits", "withdrawals", "manual_deposits", "clicks", "tokens"}) {
            stored.put(kind, Collections.synchronizedList(new ArrayList<>()));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
        } catch (IOException | ResponseException e) {
            return json(error("Unreadable request: " + e.getMessage()));
        }
        // a multipart part with a content type arrives as a file, the app's text parts too
        Map<String, String> p = new HashMap<>(session.getParms());
        try {
            for (Map.Entry<String, String> file : files.entrySet()) {
                if (!file.getKey().equals("image") && !file.getKey().equals("postData")) {
                    // an empty part has no file
                    p.put(file.getKey(), file.getValue().isEmpty() ? "" : new String(Files.readAllBytes(Paths.get(file.getValue())), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            return json(error("Unreadable request: " + e.getMessage()));
        }
        String path = session.getUri().replaceFirst("^/", "");
        try {
            if (path.startsWith("api/")) {
                return json(api(path.substring(4), p, files));
            }
            return page(path, p);
        } catch (IllegalArgumentException e) {
            return json(error(e.getMessage()));
        } catch (IllegalStateException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }

    private JsonObject api(String call, Map<String, String> p, Map<String, String> files) {
        switch (call) {
            case "bannerList": return success(data.get("banners"));
            case "settings": return success(data.get("settings"));
            case "appVersion": return success(data.get("app_version"));
            case "gameByCategoryList": return success(data.get("game_categories"));
            case "celebritiesList": return success(data.get("celebrities"));
            case "valueablePartnersList": return success(data.get("partners"));
            case "acceptPaymentModesList": return success(data.get("accept_payment_modes"));
            case "contentPages": return success(data.get("content_pages"));
            case "exchangesList": return success(data.get("exchanges"));
            case "paymentModeList": return success(data.get("payment_modes"));
            case "paymentMethod": return success(data.get("payment_methods"));
            case "whatsappNumbersList": {
                JsonObject answer = data.getAsJsonObject("whatsapp_numbers").deepCopy();
                answer.addProperty("status", "success");
                return answer;
            }
            case "paymentType":
                return success(filter("payment_types", "payment_method", required(p, "payment_method_id")));
            case "depositChannel":
                return success(filter(filter("deposit_channels", "payment_method", required(p, "payment_method_id")),
                        "payment_type", required(p, "payment_type_id")));
            case "settingDeposit": return success(depositSetting(p));
            case "pushNotificationClickCount":
                return success(click("notification", required(p, "device_id"), required(p, "notification_id")));
            case "addWhatsappClick": {
                String maxCount = oneOf(p, "max_count", "1", "2", "3");
                JsonObject click = click("whatsapp_" + maxCount, "", required(p, "number"));
                click.addProperty("number", p.get("number"));
                return success(click);
            }
            case "loginRegisterClickCount": {
                String clickType = oneOf(p, "click_type", "1", "2");
                JsonObject click = click("login_register_" + clickType, required(p, "device_id"), clickType);
                click.addProperty("click_type", clickType);
                return success(click);
            }
            case "createUserToken": return createUserToken(p);
            case "paymentDetail": return success(paymentDetail(required(p, "token")));
            case "submitDepositNew": return success(submitDepositNew(p));
            case "submitDeposit": return success(submitDeposit(p));
            case "submitWithdraw": return submitWithdraw(p);
            case "addManualDeposit": return success(addManualDeposit(p, files));
            default: throw new IllegalArgumentException("Unknown call " + call);
        }
    }

    private JsonObject depositSetting(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("deposit_settings")) {
            JsonObject setting = e.getAsJsonObject();
            if (str(setting, "payment_method").equals(required(p, "payment_method_id"))
                    && str(setting, "payment_type").equals(required(p, "payment_type_id"))
                    && str(setting, "deposit_channel").equals(required(p, "deposit_channel_id"))) {
                return setting;
            }
        }
        throw new IllegalArgumentException("No deposit setting for this channel");
    }

    private JsonObject click(String kind, String deviceId, String value) {
        JsonObject click = new JsonObject();
        click.addProperty("kind", kind);
        click.addProperty("device_id", deviceId);
        click.addProperty("value", value);
        stored.get("clicks").add(click);
        long count = stored.get("clicks").stream()
                .filter(c -> str(c, "kind").equals(kind) && str(c, "value").equals(value)).count();
        JsonObject answer = new JsonObject();
        answer.addProperty("click_count", String.valueOf(count));
        return answer;
    }

    private JsonObject createUserToken(Map<String, String> p) {
        JsonObject token = new JsonObject();
        token.addProperty("user_id", required(p, "user_id"));
        token.addProperty("device_id", required(p, "device_id"));
        token.addProperty("type", oneOf(p, "type", "1", "2"));
        token.addProperty("token", newToken());
        stored.get("tokens").add(token);
        JsonObject answer = success(token);
        answer.addProperty("message", "User token created");
        return answer;
    }

    private JsonObject submitDepositNew(Map<String, String> p) {
        JsonObject exchange = find("exchanges", required(p, "exchange_id"));
        int amount = number(p, "amount");
        if (amount < Integer.parseInt(str(exchange, "min_limit")) || amount > Integer.parseInt(str(exchange, "max_limit"))) {
            throw new IllegalArgumentException("Amount must be between " + str(exchange, "min_limit") + " and " + str(exchange, "max_limit"));
        }
        JsonObject deposit = newDeposit("exchange", p.get("amount"), digits(p, "mobile", 10));
        deposit.addProperty("exchange_id", p.get("exchange_id"));
        JsonObject answer = new JsonObject();
        answer.add("depositDetail", deposit);
        answer.addProperty("ref_link", baseUrl() + "deposit/pay?token=" + str(deposit, "random_token"));
        return answer;
    }

    private JsonObject submitDeposit(Map<String, String> p) {
        int amount = number(p, "amount");
        String type = oneOf(p, "type", "NB", "UP", "WL", "DC");
        if (amount > 500000 || (amount < 100 && !type.equals("UP"))) {
            throw new IllegalArgumentException("Amount out of range");
        }
        String mopCode = required(p, "mop_code");
        if (type.equals("UP") && !required(p, "upi_id").matches("[a-zA-Z0-9.\\-]{2,256}@[a-zA-Z]{3,65}")) {
            throw new IllegalArgumentException("Invalid UPI id");
        }
        if (type.equals("DC")) {
            digits(p, "card_number", 12);
            int month = number(p, "month");
            if (month < 1 || month > 12 || p.get("month").length() != 2) {
                throw new IllegalArgumentException("Invalid month");
            }
            number(p, "year");
            digits(p, "cvv", 3);
        }
        JsonObject deposit = newDeposit(type, p.get("amount"), digits(p, "phone", 10));
        deposit.addProperty("mop_code", mopCode);
        for (String key : new String[]{"upi_id", "month", "year", "card_number"}) {
            deposit.addProperty(key, p.containsKey(key) ? p.get(key) : "");
        }
        String link = baseUrl() + "deposit/pay";
        JsonObject answer = new JsonObject();
        answer.addProperty("form", "<html><body onload=\"document.forms[0].submit()\"><form method=\"get\" action=\"" + link + "\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + str(deposit, "random_token") + "\"/>"
                + "<p>Amount " + p.get("amount") + " by " + type + " (" + p.get("mop_code") + ")</p>"
                + "<input type=\"submit\" value=\"Continue to payment\"/></form></body></html>");
        return answer;
    }

    private JsonObject newDeposit(String type, String amount, String mobile) {
        JsonObject deposit = new JsonObject();
        deposit.addProperty("type", type);
        deposit.addProperty("amount", amount);
        deposit.addProperty("mobile", mobile);
        deposit.addProperty("order_token", newToken());
        deposit.addProperty("random_token", newToken());
        deposit.addProperty("status", "Pending");
        deposit.addProperty("email", "");
        deposit.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        stored.get("deposits").add(deposit);
        return deposit;
    }

    private JsonObject deposit(String token) {
        for (JsonObject deposit : stored.get("deposits")) {
            if (str(deposit, "random_token").equals(token)) {
                return deposit;
            }
        }
        throw new IllegalArgumentException("Unknown payment token");
    }

    private JsonObject paymentDetail(String token) {
        JsonObject deposit = deposit(token);
        JsonObject detail = new JsonObject();
        boolean paid = str(deposit, "status").equals("Success");
        detail.addProperty("TXN_ID", paid ? "TXN" + str(deposit, "order_token").substring(0, 10).toUpperCase() : "");
        detail.addProperty("username", str(deposit, "mobile"));
        detail.addProperty("email", str(deposit, "email"));
        detail.addProperty("amount", str(deposit, "amount"));
        detail.addProperty("transaction_date", str(deposit, "created_date"));
        detail.addProperty("STATUS", str(deposit, "status"));
        detail.addProperty("RESPONSE_MESSAGE", paid ? "Your payment was received." : "Your payment was not completed.");
        return detail;
    }

    private JsonObject submitWithdraw(Map<String, String> p) {
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("exchange_id", str(find("exchanges", required(p, "exchange_id")), "id"));
        for (String key : new String[]{"username", "email", "account_holder_name", "ifsc", "bank_name"}) {
            withdrawal.addProperty(key, required(p, key));
        }
        if (!p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new IllegalArgumentException("Invalid email");
        }
        withdrawal.addProperty("mobile_number", digits(p, "mobile_number", 10));
        withdrawal.addProperty("amount", String.valueOf(number(p, "amount")));
        withdrawal.addProperty("account", digits(p, "account", 6));
        withdrawal.addProperty("account_type", oneOf(p, "account_type", "Savings", "Current"));
        stored.get("withdrawals").add(withdrawal);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", "Withdraw request of " + p.get("amount") + " submitted");
        return answer;
    }

    private JsonObject addManualDeposit(Map<String, String> p, Map<String, String> files) {
        JsonObject setting = find("deposit_settings", required(p, "setting_deposit_id"));
        if (!str(setting, "payment_method").equals(p.get("payment_method_id"))
                || !str(setting, "payment_type").equals(p.get("payment_type_id"))
                || !str(setting, "deposit_channel").equals(p.get("deposit_channel_id"))) {
            throw new IllegalArgumentException("The deposit setting does not belong to this channel");
        }
        find("exchanges", required(p, "exchange_id"));
        String reference = required(p, "reference_number");
        if (reference.length() < setting.get("input_valid").getAsInt()) {
            throw new IllegalArgumentException(str(setting, "deposit_info_text"));
        }
        JsonObject deposit = new JsonObject();
        for (String key : new String[]{"setting_deposit_id", "exchange_id", "username", "payment_method_id", "payment_type_id", "deposit_channel_id"}) {
            deposit.addProperty(key, required(p, key));
        }
        deposit.addProperty("mobile", digits(p, "mobile", 10));
        deposit.addProperty("reference_number", reference);
        deposit.addProperty("amount", String.valueOf(number(p, "amount")));
        deposit.addProperty("image_bytes", files.containsKey("image") ? new File(files.get("image")).length() : 0);
        stored.get("manual_deposits").add(deposit);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("payment_method", str(find("payment_methods", p.get("payment_method_id")), "name"));
        receipt.addProperty("reference_number", reference);
        receipt.addProperty("amount", str(deposit, "amount"));
        receipt.add("dipositinfo", setting.get("deposit_info"));
        return receipt;
    }

    private Response page(String path, Map<String, String> p) {
        if (path.equals("deposit/pay")) {
            JsonObject deposit = deposit(required(p, "token"));
            return html("<h3>Pay " + str(deposit, "amount") + "</h3><form method=\"get\" action=\"complete\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + p.get("token") + "\"/>"
                    + "Email <input name=\"email\"/><br/><button name=\"result\" value=\"success\">Pay</button>"
                    + "<button name=\"result\" value=\"fail\">Cancel</button></form>");
        } else if (path.equals("deposit/complete")) {
            JsonObject deposit = deposit(required(p, "token"));
            boolean success = oneOf(p, "result", "success", "fail").equals("success");
            deposit.addProperty("status", success ? "Success" : "Failed");
            deposit.addProperty("email", p.containsKey("email") ? p.get("email") : "");
            Response redirect = newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, MIME_HTML, "");
            redirect.addHeader("Location", baseUrl() + "deposit/" + (success ? "success" : "fail") + "Confirmation?token=" + p.get("token"));
            return redirect;
        } else if (path.equals("deposit/successConfirmation") || path.equals("deposit/failConfirmation")) {
            deposit(required(p, "token"));
            return html("<p>" + (path.contains("success") ? "Payment received." : "Payment failed.")
                    + "</p><a href=\"" + baseUrl() + "paymentdetail\">See the details</a>");
        } else if (path.equals("paymentdetail")) {
            return html("<p>Loading the payment details…</p>");
        } else if (path.equals("front/chat.html")) {
            return html("<h3>Golden support chat</h3><div id=\"messages\"></div><input id=\"message\"/><button>Send</button>");
        } else if (path.startsWith("pages/")) {
            return html("<h3>" + path.substring(6) + "</h3>");
        } else if (path.startsWith("images/")) {
            return bytes("image/png", placeholderPng(path));
        } else if (path.startsWith("apk/")) {
            return bytes("application/vnd.android.package-archive", apk(path));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + path);
    }

    /** A solid 160x80 PNG whose colour comes from the image's name. */
    private static byte[] placeholderPng(String name) {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        int width = 160, height = 80;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(body, 0, body.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** A small APK-shaped zip naming the version the server offers. */
    private byte[] apk(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nApp-Version: " + str(data.getAsJsonObject("app_version"), "version")
                    + "\nFile: " + path + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JsonArray filter(String list, String key, String value) {
        return filter(data.getAsJsonArray(list), key, value);
    }

    private static JsonArray filter(JsonArray list, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                result.add(e);
            }
        }
        return result;
    }

    private JsonObject find(String list, String id) {
        JsonArray found = filter(list, "id", id);
        if (found.size() == 0) {
            throw new IllegalArgumentException("Unknown " + list.replace('_', ' ') + " id " + id);
        }
        return found.get(0).getAsJsonObject();
    }

    private String newToken() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("The " + key.replace('_', ' ') + " is required");
        }
        return value;
    }

    private static String oneOf(Map<String, String> p, String key, String... allowed) {
        String value = required(p, key);
        for (String a : allowed) {
            if (a.equals(value)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Invalid " + key.replace('_', ' ') + " " + value);
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(required(p, key));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("The " + key + " must be a number");
        }
    }

    private static String digits(Map<String, String> p, String key, int least) {
        String value = required(p, key);
        if (!value.matches("\\d{" + least + ",}")) {
            throw new IllegalArgumentException("The " + key.replace('_', ' ') + " must have at least " + least + " digits");
        }
        return value;
    }

    private static JsonObject success(JsonElement body) {
        if (body == null) {
            throw new IllegalStateException("No such data");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", body);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("message", message);
        return answer;
    }

    private static Response json(JsonObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private static Response html(String body) {
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML,
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>");
    }

    private static Response bytes(String mime, byte[] body) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(body), body.length);
    }
}
