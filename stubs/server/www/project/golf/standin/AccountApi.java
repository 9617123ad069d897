/*
 * Part of the stand-in for the app's backend (see BackendServer): accounts, check codes, cards,
 * profile and coaches (the /user/user!… endpoints).
 */
package www.project.golf.standin;

import static www.project.golf.standin.BackendServer.BASE;
import static www.project.golf.standin.Call.arr;
import static www.project.golf.standin.Call.obj;
import static www.project.golf.standin.Call.pick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

/** Sign-in, registration, password reset, card holders, card binding, profile, avatar, coaches. */
final class AccountApi {

    /** The account fields the app stores (UserDataAccount). */
    static final String[] ACCOUNT = { "userId", "userName", "nickName", "trueName", "uchatId", "headUrl",
            "gender", "location", "dateBirth", "ageGroup", "email", "phone" };

    private AccountApi() {
    }

    static void register(BackendServer s) {
        s.on("/user/user!login.action", AccountApi::login);
        s.on("/user/user!logout.action", AccountApi::logout);
        s.on("/user/user!getCheckCode.action", AccountApi::getCheckCode);
        s.on("/user/user!register.action", AccountApi::registerUser);
        s.on("/user/user!resetPassword.action", AccountApi::resetPassword);
        s.on("/user/user!backLogin.action", AccountApi::backLogin);
        s.on("/user/user!getOrganizationAndType.action", AccountApi::getOrganizationAndType);
        s.on("/user/user!bindAccount.action", AccountApi::bindAccount);
        s.on("/user/user!updateAccount.action", AccountApi::updateAccount);
        s.on("/user/user!getAccount.action", AccountApi::getAccount);
        s.on("/user/user!updateHeadUrl.action", AccountApi::updateHeadUrl);
        s.on("/user/user!getAllCoachs.action", AccountApi::getAllCoachs);
        s.pages("/agreement.html");
    }

    /** username (user name or phone), password → session cookie, account and personal center. */
    static void login(Call c) throws IOException {
        String name = c.param("username");
        JSONObject user = c.server.find("users", "userName", name);
        if (user == null) {
            user = c.server.find("users", "phone", name);
        }
        if (user == null) {
            c.fail("用户不存在");
        } else if (!user.getString("password").equals(c.param("password"))) {
            c.fail("用户名或密码错误");
        } else {
            String session = c.server.newSession(user.getString("userId"));
            c.headerExact("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            c.ok("登录成功", obj("account", account(user), "individualCenter", center(c.server, user)));
        }
    }

    static void logout(Call c) throws IOException {
        c.server.sessions.remove(c.sessionId());
        c.ok("");
    }

    /** phone, code (made by the client) → the code is kept for register/resetPassword. */
    static void getCheckCode(Call c) throws IOException {
        String phone = c.param("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            c.fail("手机号格式不正确");
        } else {
            c.server.checkCodes.put(phone, c.param("code"));
            c.ok("发送成功", "");
        }
    }

    /** nickName, phone, code, password → a new user (user name = phone) holding the default card type. */
    static void registerUser(Call c) throws IOException {
        String phone = c.param("phone");
        String nickName = c.param("nickName");
        if (!codeMatches(c, phone)) {
            c.fail("验证码错误");
        } else if (c.server.find("users", "phone", phone) != null) {
            c.fail("该手机号已注册");
        } else if (c.server.find("users", "nickName", nickName) != null) {
            c.fail("该昵称已被使用");
        } else {
            c.server.checkCodes.remove(phone);
            String id = c.server.nextId("users", "userId");
            JSONObject user = obj("userId", id, "userName", phone, "password", c.param("password"),
                    "nickName", nickName, "trueName", "", "uchatId", "u" + id,
                    "headUrl", BASE + "/upload/head/" + id + ".jpg", "gender", "1", "location", "",
                    "dateBirth", "1990-1-1", "ageGroup", "30", "email", "", "phone", phone,
                    "exclusives", arr(c.server.find("cardTypes", "default", "true").getString("cardTypeId")),
                    "collects", new JSONArray(), "friends", new JSONArray());
            c.server.list("users").add(user);
            c.ok("注册成功", obj("account", account(user), "individualCenter", center(c.server, user)));
        }
    }

    /** phone, code, password → the phone's user gets the new password. */
    static void resetPassword(Call c) throws IOException {
        String phone = c.param("phone");
        JSONObject user = c.server.find("users", "phone", phone);
        if (!codeMatches(c, phone)) {
            c.fail("验证码错误");
        } else if (user == null) {
            c.fail("该手机号未注册");
        } else {
            c.server.checkCodes.remove(phone);
            user.put("password", c.param("password"));
            c.ok("密码重置成功", "");
        }
    }

    private static boolean codeMatches(Call c, String phone) {
        String code = c.server.checkCodes.get(phone);
        return code != null && code.equals(c.param("code"));
    }

    /** trueName, phone, password of a card holder → the card's exclusive (and its user's account). */
    static void backLogin(Call c) throws IOException {
        for (Object o : c.server.list("cards")) {
            JSONObject card = (JSONObject) o;
            if (card.getString("trueName").equals(c.param("trueName")) && card.getString("phone").equals(c.param("phone"))
                    && card.getString("password").equals(c.param("password"))) {
                JSONObject user = c.server.user(card.getString("userId"));
                c.ok("登录成功", obj("account", user == null ? null : account(user),
                        "individualCenter", obj("exclusive", arr(exclusive(c.server, card.getString("cardTypeId"))))));
                return;
            }
        }
        c.fail("姓名、手机号或密码错误");
    }

    /** The organizations and the card types one can bind (not the default one every account holds). */
    static void getOrganizationAndType(Call c) throws IOException {
        JSONArray types = new JSONArray();
        for (Object type : c.server.list("cardTypes")) {
            if (!((JSONObject) type).getBooleanValue("default")) {
                types.add(type);
            }
        }
        c.ok(obj("organization", c.server.list("organizations"), "cardType", types));
    }

    /** userId, organization, cardType, cardNumber, phone, cardPassword → the exclusive the card grants. */
    static void bindAccount(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("userId"));
        JSONObject card = c.server.find("cards", "cardNumber", c.param("cardNumber"));
        JSONObject type = card == null ? null : c.server.find("cardTypes", "cardTypeId", card.getString("cardTypeId"));
        if (user == null) {
            c.fail("用户不存在");
        } else if (card == null || !card.getString("cardTypeId").equals(c.param("cardType"))
                || !type.getString("organizationId").equals(c.param("organization"))
                || !card.getString("phone").equals(c.param("phone"))
                || !card.getString("password").equals(c.param("cardPassword"))) {
            c.fail("卡信息不正确");
        } else if (!card.getString("userId").isEmpty() && !card.getString("userId").equals(user.getString("userId"))) {
            c.fail("该卡已被其他账号绑定");
        } else {
            card.put("userId", user.getString("userId"));
            JSONArray exclusives = user.getJSONArray("exclusives");
            if (!exclusives.contains(card.getString("cardTypeId"))) {
                exclusives.add(card.getString("cardTypeId"));
            }
            c.ok("绑定成功", obj("exclusive", arr(exclusive(c.server, card.getString("cardTypeId")))));
        }
    }

    /** userId and any of nickname, gender, dateBirth, ageGroup, email → the full account. */
    static void updateAccount(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("userId"));
        if (user == null) {
            c.fail("用户不存在");
            return;
        }
        String[][] fields = { { "nickname", "nickName" }, { "gender", "gender" }, { "dateBirth", "dateBirth" },
                { "ageGroup", "ageGroup" }, { "email", "email" } };
        for (String[] field : fields) {
            if (c.param(field[0]) != null) {
                user.put(field[1], c.param(field[0]));
            }
        }
        c.ok("修改成功", obj("account", account(user)));
    }

    /** userId, otherId → the account of otherId. */
    static void getAccount(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("otherId"));
        if (user == null) {
            c.fail("用户不存在");
        } else {
            c.ok(obj("account", account(user)));
        }
    }

    /** Multipart avatar (image) and userId → a new head URL, in data. */
    static void updateHeadUrl(Call c) throws IOException {
        JSONObject user = c.server.user(c.param("userId"));
        List<byte[]> avatar = c.request.files.get("avatar");
        if (user == null || avatar == null || avatar.get(0).length == 0) {
            c.fail("上传头像失败");
        } else {
            String url = BASE + "/upload/head/" + user.getString("userId") + "_" + c.server.requests().size() + ".jpg";
            user.put("headUrl", url);
            c.ok("上传成功", url);
        }
    }

    static void getAllCoachs(Call c) throws IOException {
        c.ok(c.server.list("coaches"));
    }

    // ---- shapes ---------------------------------------------------------------------------

    static JSONObject account(JSONObject user) {
        return pick(user, ACCOUNT);
    }

    /** The personal center: order, activity, club, collect and message page links and the exclusives. */
    static JSONObject center(BackendServer s, JSONObject user) {
        String id = user.getString("userId");
        String orders = BASE + "/bookcourse/book-course!orderList.action?queryBean.userId=" + id + "&queryBean.state=";
        JSONArray exclusives = new JSONArray();
        for (Object cardTypeId : user.getJSONArray("exclusives")) {
            exclusives.add(exclusive(s, (String) cardTypeId));
        }
        return obj(
                "paidOrder", arr(link("球场订单", orders + "unpaid&queryBean.courseType=0"),
                        link("练习场订单", orders + "unpaid&queryBean.courseType=1")),
                "allOrder", arr(link("球场订单", orders + "all&queryBean.courseType=0"),
                        link("练习场订单", orders + "all&queryBean.courseType=1")),
                "monthsOrder", arr(link("球场订单", orders + "month&queryBean.courseType=0"),
                        link("练习场订单", orders + "month&queryBean.courseType=1")),
                "cancelOrder", arr(link("已取消订单", orders + "cancelled")),
                "joinActivity", arr(link("参加的活动", BASE + "/team/events!myEvents.action?queryBean.userId=" + id)),
                "joinclub", arr(link("参加的俱乐部", BASE + "/team/team!myClubs.action?queryBean.userId=" + id)),
                "courtcollect", arr(link("球场收藏", BASE + "/user/user!getAboutcourt.action?queryBean.userId=" + id)),
                "exclusive", exclusives,
                "message", obj("receiveTitle", "收到的消息",
                        "receiveUrl", BASE + "/base/message!receiveList.action?userId=" + id,
                        "sendTitle", "发出的消息",
                        "sendUrl", BASE + "/base/message!sendList.action?userId=" + id));
    }

    /** The exclusive a card type grants: its court and practice booking pages. */
    static JSONObject exclusive(BackendServer s, String cardTypeId) {
        JSONObject type = s.find("cardTypes", "cardTypeId", cardTypeId);
        String url = BASE + "/bookcourse/book-course!exclusive.action?cardTypeId=" + cardTypeId + "&queryBean.courseType=";
        return obj("exclusiveId", cardTypeId, "exclusiveName", type.getString("cardTypeName"),
                "court_title", "专享球场", "court_url", url + "0",
                "practice_title", "专享练习场", "practice_url", url + "1");
    }

    private static JSONObject link(String title, String url) {
        return obj("title", title, "url", url);
    }
}
