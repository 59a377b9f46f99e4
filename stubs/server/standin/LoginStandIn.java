/*
 * Answers the sign-in JSON posts from the seed users and keeps its own state in memory: failure
 * counts per login, issued captchas and sent codes. A successful memberLogin stores a token in
 * seed.sessions, and every later post finds its user through sessionUser from the cookies. Codes
 * from sendCode are recorded with the logs so that a test can read and replay them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the e-mall sign-in service (com.cyroza.ecmall.core.app.AppConstants.URL_MOBILE,
 * mobile.shop.example), a sign-in service that is not rebuilt: a plain stand-in over the seed
 * users. Each call posts a JSON object and gets {isSuccess "Y"/"N", failReason, isExpired}:
 * memberLogin checks login name (or mobile) and password, asks for the captcha after two failures,
 * and on success sets the session cookies DYN_USER_ID, DYN_USER_CONFIRM and SCN (a token that the
 * REST stand-in then knows); autoLogin and userProfile read that session from the cookies; captcha
 * gives a picture URL whose picture shows the code; agreement lists the agreements of a type;
 * memberPasswordReset, sendMobileCode and checkMobileCode send and check six-digit codes, each
 * "text message" recorded with the logs (LogStandIn.records(), path "/sms"); the reset's code is
 * the card's new password, and a right code of type 0 binds the mobile and activates the card.
 */
public class LoginStandIn {
    private static final String BASE = "/mobile/";
    private final Seed seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    /** captcha id to its code; the last one issued is the one asked for */
    private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    private volatile String lastCaptcha;
    /** "mobile/type" to the code last sent */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    interface Handler {
        JsonObject handle(Http.Call call, JsonObject body, JsonObject user) throws IOException;
    }

    public LoginStandIn(Seed seed, Http http) {
        this.seed = seed;
        post(http, "login/memberLogin.jsp", this::memberLogin);
        post(http, "login/autoLogin.jsp", (call, body, user) -> user == null ? expired() : yes());
        post(http, "profile/userProfile.jsp", (call, body, user) -> {
            if (user == null) {
                return expired();
            }
            JsonObject out = yes();
            out.addProperty("userId", Seed.text(user, "user_id"));
            out.addProperty("nickName", Seed.text(user, "nickname"));
            out.addProperty("mobile", Seed.text(user, "mobile"));
            out.addProperty("isActivated", Seed.text(user, "activated"));
            out.addProperty("virtualAccountStatus", Seed.text(user, "virtual_account_status"));
            return out;
        });
        post(http, "login/captcha.jsp", (call, body, user) -> {
            String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            captchas.put(id, String.format("%04d", random.nextInt(10000)));
            lastCaptcha = id;
            JsonObject out = yes();
            out.addProperty("photoUrl", "http://" + call.host + BASE + "captcha/" + id + ".png");
            return out;
        });
        http.route(BASE + "captcha/", this::captchaPicture);
        post(http, "login/agreement.jsp", (call, body, user) -> {
            String type = Seed.text(body, "type");
            JsonArray list = new JsonArray();
            for (String name : new String[]{"Terms of use", "Privacy"}) {
                JsonObject entry = new JsonObject();
                entry.addProperty("title", name + " (" + type + ")");
                entry.addProperty("url", "http://m.shop.example/agreement/" + type + "/" + name.replace(' ', '-').toLowerCase() + ".html");
                list.add(entry);
            }
            JsonObject out = yes();
            out.add("contentList", list);
            return out;
        });
        post(http, "login/memberPasswordReset.jsp", (call, body, user) -> {
            JsonObject owner = byLogin(Seed.text(body, "cardNumber"));
            if (owner == null || !Seed.text(owner, "mobile").equals(Seed.text(body, "mobile"))) {
                return no("card number and mobile don't match");
            }
            owner.addProperty("password", sendCode(call, Seed.text(body, "mobile"), "reset"));
            JsonObject out = yes();
            out.addProperty("isSessionExpired", "N");
            out.addProperty("isActivated", Seed.text(owner, "activated"));
            out.addProperty("serverTime", String.valueOf(Seed.nowMillis()));
            out.addProperty("successMessage", "a code went to " + Seed.text(body, "mobile"));
            return out;
        });
        post(http, "account/sendMobileCode.jsp", (call, body, user) -> {
            if (!Seed.text(body, "mobile").matches("\\d{11}")) {
                return no("not a mobile number");
            }
            sendCode(call, Seed.text(body, "mobile"), Seed.text(body, "type"));
            return yes();
        });
        post(http, "account/checkMobileCode.jsp", (call, body, user) -> {
            String key = Seed.text(body, "mobile") + "/" + Seed.text(body, "type");
            // A code counts only if remove also succeeds, so each code passes once and a second
            // check with it answers "wrong code".
            boolean right = Seed.text(body, "code").equals(codes.get(key)) && codes.remove(key) != null;
            if (right && user != null && "0".equals(Seed.text(body, "type"))) {
                user.addProperty("mobile", Seed.text(body, "mobile"));
                user.addProperty("activated", "Y");
            }
            return right ? yes() : no("wrong code");
        });
    }

    private void post(Http http, String path, Handler handler) {
        http.route(BASE + path, call -> {
            JsonObject body;
            try {
                body = call.body.length == 0 ? new JsonObject() : new JsonParser().parse(call.bodyText()).getAsJsonObject();
            } catch (RuntimeException e) {
                call.json(200, no("the body is no JSON object"));
                return;
            }
            call.json(200, handler.handle(call, body, sessionUser(call)));
        });
    }

    private JsonObject memberLogin(Http.Call call, JsonObject body, JsonObject ignored) throws IOException {
        String login = Seed.text(body, "loginName");
        int failed = failures.getOrDefault(login, 0);
        // From the third try onward, the code is compared with the captcha issued last by any
        // caller. remove consumes that captcha whether the guess is right or wrong, so each
        // picture serves one attempt.
        if (failed >= 2 && (lastCaptcha == null || !Seed.text(body, "captcha").equals(captchas.remove(lastCaptcha)))) {
            JsonObject out = no("enter the code of the picture");
            out.addProperty("isNeedCaptcha", "Y");
            return out;
        }
        JsonObject user = byLogin(login);
        if (user == null || !Seed.text(user, "password").equals(Seed.text(body, "password"))) {
            failures.put(login, failed + 1);
            JsonObject out = no("wrong account or password");
            out.addProperty("isNeedCaptcha", failed + 1 >= 2 ? "Y" : "N");
            return out;
        }
        failures.remove(login);
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        seed.sessions.put(token, Seed.text(user, "user_id"));
        call.exchange.getResponseHeaders().add("Set-Cookie", "DYN_USER_ID=" + Seed.text(user, "user_id") + "; Path=/");
        call.exchange.getResponseHeaders().add("Set-Cookie", "DYN_USER_CONFIRM=" + DanmuStandIn.md5(token) + "; Path=/");
        call.exchange.getResponseHeaders().add("Set-Cookie", "SCN=" + token + "; Path=/");
        JsonObject out = yes();
        out.addProperty("isNeedCaptcha", "N");
        out.addProperty("isActivated", Seed.text(user, "activated"));
        return out;
    }

    /** The user of the cookies DYN_USER_ID and SCN (or DYN_USER_CONFIRM) of a live session. */
    private JsonObject sessionUser(Http.Call call) {
        Map<String, String> cookies = new LinkedHashMap<String, String>();
        String header = call.exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), Http.decode(pair.substring(eq + 1).trim()));
                }
            }
        }
        String userId = cookies.get("DYN_USER_ID");
        for (Map.Entry<String, String> session : seed.sessions.entrySet()) {
            // A session matches by the raw token in SCN or by its MD5 in DYN_USER_CONFIRM, and
            // only when DYN_USER_ID names that session's user.
            boolean mine = session.getKey().equals(cookies.get("SCN"))
                    || DanmuStandIn.md5(session.getKey()).equals(cookies.get("DYN_USER_CONFIRM"));
            if (mine && session.getValue().equals(userId)) {
                return seed.users.get(userId);
            }
        }
        return null;
    }

    private JsonObject byLogin(String login) {
        for (JsonObject user : seed.users.values()) {
            if (!login.isEmpty() && (login.equals(Seed.text(user, "login")) || login.equals(Seed.text(user, "mobile")))) {
                return user;
            }
        }
        return null;
    }

    private String sendCode(Http.Call call, String mobile, String type) throws IOException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + type, code);
        Map<String, String> sms = new LinkedHashMap<String, String>();
        sms.put("host", call.host);
        sms.put("path", "/sms");
        sms.put("mobile", mobile);
        sms.put("type", type);
        sms.put("code", code);
        LogStandIn.records().add(sms);
        return code;
    }

    /** GET captcha/{id}.png: the code drawn in black on white. */
    private void captchaPicture(Http.Call call) throws IOException {
        String code = captchas.get(call.rest.replace(".png", ""));
        if (code == null) {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 32);
        g.setColor(Color.BLACK);
        g.drawString(code, 24, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.send(200, "image/png", out.toByteArray());
    }

    private static JsonObject yes() {
        JsonObject out = new JsonObject();
        out.addProperty("isSuccess", "Y");
        out.addProperty("failReason", "");
        out.addProperty("isExpired", "N");
        return out;
    }

    private static JsonObject no(String reason) {
        JsonObject out = new JsonObject();
        out.addProperty("isSuccess", "N");
        out.addProperty("failReason", reason);
        out.addProperty("isExpired", "N");
        return out;
    }

    private static JsonObject expired() {
        JsonObject out = no("please sign in again");
        out.addProperty("isExpired", "Y");
        return out;
    }
}
