package com.lanvotec.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Stand-in for the language school's backend, which can't be reached from here. It answers every
 * route of the app's Retrofit interfaces on this machine, doing the work in memory from the seed
 * data file stubs/backend/seed.json (members, teachers' free slots, countries, products), and
 * serves the book images of stubs/backend/books. Its billing answer is always unpaid.
 */
public final class BackendServer {

    private static final Path DATA = Paths.get("stubs", "backend");
    private static final String NO_MEMBER = "Oturumunuz bulunamadı.";

    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private JsonObject seed;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> mailbox = new ArrayList<>();

    /** PackageStatus answered for an order id: "0", not paid, whatever was paid. */
    public volatile IntFunction<String> billing = orderId -> "0";

    public BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        routes.put("api/register/signup_bymail", this::signUp);
        routes.put("api/login/signin", this::signIn);
        routes.put("api/member/forgotpasswordforrenenglish", this::forgotPassword);
        routes.put("api/lanvotec/getmemberdashboardforrenenlish", this::dashboard);
        routes.put("api/lanvotec/setmemberdetailsforotherbrands", this::profile);
        routes.put("api/adress/getcountries", body -> object("CountryList", seed.get("CountryList")));
        routes.put("api/lanvotec/getmembercreatedemofreetimelist", this::freeTimes);
        routes.put("api/lanvotec/membercreatedemoforrenenlish", this::bookTestLesson);
        routes.put("api/lanvotec/addteacherspecialpacket", this::bookPackageLesson);
        routes.put("api/lanvotec/productsbycategoryid", this::products);
        routes.put("api/market/setorder", this::order);
        routes.put("api/market/paymentresult", this::paymentResult);
        routes.put("api/member/sendmembermailforrenenglish", this::feedback);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Forgets every change and starts again from the seed data file. */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(Files.readString(DATA.resolve("seed.json"))).getAsJsonObject();
        orders.clear();
        mailbox.clear();
    }

    /** The mails the backend sent or received so far: password resets and members' messages. */
    public synchronized List<JsonObject> mailbox() {
        return new ArrayList<>(mailbox);
    }

    /** The stored record of a member, or null. */
    public synchronized JsonObject member(String email) {
        JsonObject member = stored(email);
        return member == null ? null : member.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("books/") && Files.isRegularFile(DATA.resolve(path))) {
            answer = Files.readAllBytes(DATA.resolve(path));
            type = "image/png";
        } else if (routes.containsKey(path) && "POST".equals(exchange.getRequestMethod())) {
            JsonElement body;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(reader);
            }
            JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            synchronized (this) {
                answer = new Gson().toJson(routes.get(path).apply(request)).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = 404;
            answer = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    //region routes
    private JsonObject signUp(JsonObject body) {
        String email = text(body, "Email");
        if (stored(email) != null) {
            return failure("Bu email adresi ile kayıtlı öğrencimiz vardır.");
        }
        JsonObject member = new JsonObject();
        member.addProperty("Email", email);
        member.addProperty("Password", text(body, "Password"));
        member.addProperty("Token", UUID.randomUUID().toString());
        member.addProperty("UtcTimeZone", text(body, "UtcTimeZone"));
        member.addProperty("Country", text(body, "Country"));
        member.addProperty("UserStatus", "20");
        member.addProperty("LeftLessonCount", 0);
        member.addProperty("SpeakingId", 0);
        seed.getAsJsonArray("Members").add(member);
        JsonObject answer = success();
        answer.addProperty("Token", text(member, "Token"));
        return answer;
    }

    private JsonObject signIn(JsonObject body) {
        JsonObject member = stored(text(body, "Email"));
        if (member == null || !text(member, "Password").equals(text(body, "Password"))) {
            return failure("E-Posta adresiniz veya şifreniz hatalı.");
        }
        JsonObject answer = success();
        answer.addProperty("Token", text(member, "Token"));
        answer.addProperty("FullName", (text(member, "Name") + " " + text(member, "Surname")).trim());
        answer.addProperty("UtcTimeZone", text(member, "UtcTimeZone"));
        return answer;
    }

    private JsonObject forgotPassword(JsonObject body) {
        JsonObject member = stored(text(body, "Email"));
        if (member == null) {
            return failure("Bu e-posta adresi ile kayıtlı üyemiz bulunmamaktadır.");
        }
        String password = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        member.addProperty("Password", password);
        mailbox.add(mail(text(member, "Email"), "Yeni şifreniz: " + password));
        JsonObject answer = success();
        answer.addProperty("Email", text(member, "Email"));
        answer.addProperty("ConfirmSendingStatus", true);
        return answer;
    }

    private JsonObject dashboard(JsonObject body) {
        JsonObject member = byToken(body);
        if (member == null) {
            return failure(NO_MEMBER);
        }
        JsonObject answer = member.deepCopy();
        answer.remove("Password");
        answer.remove("Token");
        answer.addProperty("ResultStatus", true);
        // Book links are kept relative to this server.
        if (answer.has("BookLink")) {
            answer.addProperty("BookLink", url() + text(answer, "BookLink").substring(1));
        }
        if (answer.has("LanvotecCallLessonList")) {
            for (JsonElement lesson : answer.getAsJsonObject("LanvotecCallLessonList")
                    .getAsJsonArray("LanvoTecMissedCallActiveLessonList")) {
                JsonObject active = lesson.getAsJsonObject();
                if (active.has("LessonBook")) {
                    active.addProperty("LessonBook", url() + text(active, "LessonBook").substring(1));
                }
            }
        }
        return answer;
    }

    private JsonObject profile(JsonObject body) {
        JsonObject member = byToken(body);
        if (member == null) {
            return profileFailure(NO_MEMBER);
        }
        String newPassword = text(body, "NewPassword");
        if (!newPassword.isEmpty() && !text(member, "Password").equals(text(body, "Password"))) {
            return profileFailure("Eski şifreniz hatalı.");
        }
        String email = text(body, "Email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(text(member, "Email")) && stored(email) != null) {
            return profileFailure("Bu email adresi ile kayıtlı öğrencimiz vardır.");
        }
        JsonObject answer = success();
        answer.addProperty("ErrorNumber", 0);
        answer.addProperty("Message", "");
        answer.addProperty("IsNameUpdated", update(member, "Name", text(body, "Name")));
        answer.addProperty("IsSurnameUpdated", update(member, "Surname", text(body, "Surname")));
        answer.addProperty("IsEmailUpdated", update(member, "Email", email));
        answer.addProperty("IsSkypeUpdated", update(member, "SkypeAdress", text(body, "Skype")));
        boolean phone = update(member, "MobilePhone", text(body, "MobilPhoneNumber"));
        if (phone) {
            member.addProperty("MobilePhoneCountryCode", text(body, "MobilPhoneCountryCode"));
        }
        answer.addProperty("IsMobilePhoneUpdated", phone);
        answer.addProperty("IsPasswordUpdated", update(member, "Password", newPassword));
        update(member, "Country", text(body, "Country"));
        return answer;
    }

    private JsonObject freeTimes(JsonObject body) {
        if (byToken(body) == null) {
            return failure(NO_MEMBER);
        }
        JsonArray times = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("Slots")) {
            JsonObject slot = element.getAsJsonObject();
            if (!isBooked(slot)) {
                JsonObject time = slot.deepCopy();
                JsonObject teacher = teacher(slot.get("TeacherId").getAsInt());
                time.addProperty("Name", text(teacher, "Name"));
                time.addProperty("Gender", text(teacher, "Gender"));
                times.add(time);
            }
        }
        JsonObject answer = success();
        answer.add("Times", times);
        return answer;
    }

    private JsonObject bookTestLesson(JsonObject body) {
        JsonObject member = byToken(body);
        if (member == null) {
            return failure(NO_MEMBER);
        }
        if (!"20".equals(text(member, "UserStatus"))) {
            return failure("Ücretsiz deneme dersinizi daha önce aldınız.");
        }
        // LessonDate comes as yyyyMMdd; slots keep dd/MM/yyyy.
        String date = String.valueOf(body.get("LessonDate").getAsInt());
        JsonObject slot = freeSlot(number(body, "TeacherID"), date.substring(6) + "/" + date.substring(4, 6) + "/"
                + date.substring(0, 4), text(body, "LessonTime"));
        if (slot == null) {
            return failure("Seçtiğiniz ders saati doludur.");
        }
        book(slot);
        member.addProperty("Name", text(body, "Name"));
        member.addProperty("Surname", text(body, "Surname"));
        member.addProperty("MobilePhone", text(body, "MobilPhoneNumber"));
        member.addProperty("MobilePhoneCountryCode", text(body, "MobilPhoneCountryCode"));
        member.addProperty("UserStatus", "23");
        member.addProperty("ShowType", "Test");
        member.addProperty("LeftLessonCount", 1);
        member.addProperty("LessonDate", body.get("LessonDate").getAsInt());
        member.addProperty("LessonRealTime", text(slot, "LessonTimes"));
        member.addProperty("LessonRealDateTime", text(slot, "LessonDate"));
        member.addProperty("TeacherName", text(teacher(number(slot, "TeacherId")), "Name"));
        return success();
    }

    private JsonObject bookPackageLesson(JsonObject body) {
        JsonObject member = byToken(body);
        if (member == null) {
            return failure(NO_MEMBER);
        }
        JsonObject lessons = member.getAsJsonObject("LanvotecCallLessonList");
        if (lessons == null || lessons.get("RemainingLessons").getAsInt() <= 0) {
            return failure("Kalan dersiniz bulunmamaktadır.");
        }
        JsonObject slot = freeSlot(number(body, "TeacherId"), text(body, "LessonDate"), text(body, "LessonTime"));
        if (slot == null) {
            return failure("Seçtiğiniz ders saati doludur.");
        }
        book(slot);
        String[] date = text(slot, "LessonDate").split("/");
        JsonObject lesson = new JsonObject();
        lesson.addProperty("TeacherName", text(teacher(number(slot, "TeacherId")), "Name"));
        lesson.addProperty("LessonDate", date[2] + "-" + date[1] + "-" + date[0] + "T" + text(slot, "LessonTimes"));
        lesson.addProperty("LessonBook", text(member, "BookLink"));
        lessons.getAsJsonArray("LanvoTecMissedCallActiveLessonList").add(lesson);
        int remaining = lessons.get("RemainingLessons").getAsInt() - 1;
        lessons.addProperty("RemainingLessons", remaining);
        member.addProperty("LeftLessonCount", remaining);
        return success();
    }

    private JsonObject products(JsonObject body) {
        if (byToken(body) == null) {
            return failure(NO_MEMBER);
        }
        JsonArray list = new JsonArray();
        JsonObject product = product(number(body, "CategoryId"), number(body, "ProductId"));
        if (product != null) {
            list.add(product.deepCopy());
        }
        return object("ProductList", list);
    }

    private JsonObject order(JsonObject body) {
        JsonObject member = byToken(body);
        JsonObject product = product(number(body, "CategoryId"), number(body, "ProductId"));
        if (member == null || product == null) {
            return failure(member == null ? NO_MEMBER : "Ürün bulunamadı.");
        }
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", orders.size() + 1);
        order.addProperty("OrderNumber", "LT" + (100000 + orders.size() + 1));
        order.addProperty("Token", text(member, "Token"));
        order.add("Product", product);
        orders.add(order);
        JsonObject answer = success();
        answer.addProperty("OrderId", order.get("OrderId").getAsInt());
        answer.addProperty("OrderNumber", text(order, "OrderNumber"));
        return answer;
    }

    private JsonObject paymentResult(JsonObject body) {
        int id = number(body, "OrderId");
        if (byToken(body) == null || id < 1 || id > orders.size()) {
            return failure("Sipariş bulunamadı.");
        }
        JsonObject order = orders.get(id - 1);
        JsonObject product = order.getAsJsonObject("Product");
        String status = billing.apply(id);
        JsonObject answer = success();
        answer.addProperty("PackageStatus", status);
        answer.addProperty("PageTitle", "Ödeme sonucu");
        // ErrorNumber 1: the payment was not received.
        answer.addProperty("ErrorNumber", "0".equals(status) ? 1 : 0);
        if (!"0".equals(status) && !order.has("Paid")) {
            // A paid order credits its package to the member once.
            order.addProperty("Paid", true);
            JsonObject member = byToken(order);
            int packageId = number(product, "PackageId");
            JsonObject lessons = object("SpeakingId", packageId);
            lessons.addProperty("RemainingLessons", number(product, "LessonCount"));
            lessons.addProperty("IsOldUser", false);
            lessons.add("LanvoTecMissedCallActiveLessonList", new JsonArray());
            lessons.add("LanvoTecMissedCallPassiveLessonList", new JsonArray());
            member.add("LanvotecCallLessonList", lessons);
            member.addProperty("UserStatus", "30");
            member.addProperty("SpeakingId", packageId);
            member.addProperty("LeftLessonCount", number(product, "LessonCount"));
        }
        answer.addProperty("PackageId", number(product, "PackageId"));
        return answer;
    }

    private JsonObject feedback(JsonObject body) {
        JsonObject member = byToken(body);
        if (member == null) {
            return failure(NO_MEMBER);
        }
        mailbox.add(mail(text(member, "Email"), text(body, "Message")));
        return success();
    }
    //endregion

    //region data
    private JsonObject stored(String email) {
        for (JsonElement member : seed.getAsJsonArray("Members")) {
            if (text(member.getAsJsonObject(), "Email").equalsIgnoreCase(email)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byToken(JsonObject body) {
        String token = text(body, "Token");
        for (JsonElement member : seed.getAsJsonArray("Members")) {
            if (!token.isEmpty() && text(member.getAsJsonObject(), "Token").equals(token)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject teacher(int id) {
        for (JsonElement teacher : seed.getAsJsonArray("Teachers")) {
            if (number(teacher.getAsJsonObject(), "TeacherId") == id) {
                return teacher.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject product(int categoryId, int productId) {
        for (JsonElement product : seed.getAsJsonArray("Products")) {
            JsonObject candidate = product.getAsJsonObject();
            if (number(candidate, "CategoryId") == categoryId && number(candidate, "ProductId") == productId) {
                return candidate;
            }
        }
        return null;
    }

    private JsonObject freeSlot(int teacherId, String date, String time) {
        for (JsonElement element : seed.getAsJsonArray("Slots")) {
            JsonObject slot = element.getAsJsonObject();
            if (number(slot, "TeacherId") == teacherId && text(slot, "LessonDate").equals(date)
                    && text(slot, "LessonTimes").equals(time.trim())) {
                return isBooked(slot) ? null : slot;
            }
        }
        return null;
    }

    private boolean isBooked(JsonObject slot) {
        for (JsonElement booked : seed.getAsJsonArray("Booked")) {
            JsonObject taken = booked.getAsJsonObject();
            if (number(taken, "TeacherId") == number(slot, "TeacherId")
                    && text(taken, "LessonDate").equals(text(slot, "LessonDate"))
                    && text(taken, "LessonTimes").equals(text(slot, "LessonTimes"))) {
                return true;
            }
        }
        return false;
    }

    private void book(JsonObject slot) {
        JsonObject taken = object("TeacherId", number(slot, "TeacherId"));
        taken.addProperty("LessonDate", text(slot, "LessonDate"));
        taken.addProperty("LessonTimes", text(slot, "LessonTimes"));
        seed.getAsJsonArray("Booked").add(taken);
    }

    /** Stores a non-empty value that differs from the stored one and tells whether it did. */
    private static boolean update(JsonObject member, String key, String value) {
        if (value.isEmpty() || value.trim().equals(text(member, key))) {
            return false;
        }
        member.addProperty(key, value);
        return true;
    }
    //endregion

    //region json
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject object(String key, int value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonObject mail(String to, String text) {
        JsonObject mail = new JsonObject();
        mail.addProperty("To", to);
        mail.addProperty("Text", text);
        return mail;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultStatus", true);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultStatus", false);
        answer.addProperty("Message", message);
        answer.addProperty("ErrorNumber", 1);
        return answer;
    }

    private static JsonObject profileFailure(String message) {
        JsonObject answer = failure(message);
        for (String flag : new String[]{"IsNameUpdated", "IsSurnameUpdated", "IsEmailUpdated", "IsPasswordUpdated",
                "IsSkypeUpdated", "IsMobilePhoneUpdated"}) {
            answer.addProperty(flag, false);
        }
        return answer;
    }
    //endregion
}
