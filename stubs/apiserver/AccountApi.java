/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): accounts and the user.
 * SMS codes go to no gateway: each one is written to stdout and kept (Store.lastCode).
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Refusal;

class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void routes(Map<String, Handler> r) {
        r.put("getCode", AccountApi::getCode);
        r.put("register", AccountApi::register);
        r.put("login", AccountApi::login);
        r.put("modifyPassword", AccountApi::modifyPassword);
        r.put("logout", AccountApi::logout);
        r.put("getUserDetail", c -> detail(c.store, c.user()));
        r.put("setNoticePhone", AccountApi::setNoticePhone);
        r.put("online", AccountApi::online);
        r.put("offline", AccountApi::offline);
        r.put("getRealnameCode", AccountApi::getRealnameCode);
        r.put("subRealnameAuth", AccountApi::subRealnameAuth);
        r.put("bindUserRegistrationId", AccountApi::bindRegistrationId);
    }

    static String mobile(Call c, String name) throws Refusal {
        String phone = c.need(name, "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal("手机号格式不正确");
        }
        return phone;
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    private static JsonNode getCode(Call c) throws Refusal {
        String phone = mobile(c, "phone");
        String code = digits(6);
        c.store.smsCodes.put(phone, code);
        System.out.println("[apiserver] SMS to " + phone + ": code " + code);
        return null;
    }

    /** Checks and uses up the SMS code last sent to the phone. */
    private static void useCode(Call c, String phone) throws Refusal {
        String code = c.need("code", "请输入验证码");
        if (!code.equals(c.store.smsCodes.get(phone))) {
            throw new Refusal("验证码错误");
        }
        c.store.smsCodes.remove(phone);
    }

    private static JsonNode session(Store store, ObjectNode user) {
        user.put("token", Store.newToken());
        ArrayNode days = user.withArray("_login_days");
        String today = LocalDate.now().toString();
        if (days.size() == 0 || !days.get(days.size() - 1).asText().equals(today)) {
            days.add(today);
        }
        return ApiServer.JSON.createObjectNode().put("user_id", user.get("user_id").asText()).put("token", user.get("token").asText());
    }

    private static JsonNode register(Call c) throws Refusal {
        String phone = mobile(c, "phone");
        if (c.store.user(phone) != null) {
            throw new Refusal("该手机号已注册");
        }
        String password = c.need("password", "请输入密码");
        String qq = c.need("qq", "请输入QQ号");
        String invite = c.param("invite_user_id");
        ObjectNode inviter = null;
        if (!invite.isEmpty()) {
            inviter = Store.find(c.store.users, u -> invite.equalsIgnoreCase(u.path("invite_code").asText())
                    || invite.equals(u.path("user_id").asText()));
            if (inviter == null) {
                throw new Refusal("邀请码不存在");
            }
        }
        useCode(c, phone);
        ObjectNode u = ApiServer.JSON.createObjectNode();
        String id = c.store.nextId();
        u.put("user_id", id).put("phone", phone).put("password", password).put("qq", qq);
        u.put("invite_code", "MP" + id);
        u.put("create_time", Store.time("yyyy-MM-dd HH:mm:ss"));
        if (inviter != null) {
            u.put("_inviter", inviter.get("user_id").asText()).put("_invite_status", 1);
        }
        c.store.users.add(u);
        return session(c.store, u);
    }

    private static JsonNode login(Call c) throws Refusal {
        ObjectNode u = c.store.user(mobile(c, "phone"));
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        if (!u.path("password").asText().equals(c.need("password", "请输入密码"))) {
            throw new Refusal("密码错误");
        }
        return session(c.store, u);
    }

    private static JsonNode modifyPassword(Call c) throws Refusal {
        String phone = mobile(c, "phone");
        ObjectNode u = c.store.user(phone);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        String password = c.need("password", "请输入新密码");
        useCode(c, phone);
        u.put("password", password);
        return null;
    }

    private static JsonNode logout(Call c) throws Refusal {
        c.user().remove("token");
        return null;
    }

    /** Seconds of online time left; 0 when the user is not online. */
    static long onlineLeft(ObjectNode u) {
        return Math.max(0, u.path("_online_until").asLong() - Store.now());
    }

    private static long onlineTotal(ObjectNode u) {
        long since = u.path("_online_since").asLong();
        return u.path("_online_secs").asLong() + (onlineLeft(u) > 0 ? Store.now() - since : 0);
    }

    /** The user as UserInfo reads it, computed from the state. */
    static ObjectNode detail(Store s, ObjectNode u) {
        String id = u.get("user_id").asText();
        ObjectNode d = ApiServer.JSON.createObjectNode();
        d.put("user_id", id);
        d.put("token", u.path("token").asText());
        d.put("realname_auth_status", u.path("realname_auth_status").asInt());
        d.put("realname", u.path("realname").asText());
        d.put("bind_bank_status", u.has("_bank") ? 1 : 0);
        d.put("bind_buyer_num", Store.filter(s.buyers, b -> Store.mine(b, u)).size());
        d.put("wallet_money", u.path("wallet_money").asInt());
        d.put("commission_money", u.path("commission_money").asInt());
        d.put("withdrawal_money", MoneyApi.pendingWithdrawals(s, u));
        d.put("apply_num", OrderApi.count(s, u, 1));
        d.put("default_rate_num", OrderApi.count(s, u, 5));
        d.put("rate_num", OrderApi.count(s, u, 5) + OrderApi.count(s, u, 14));
        d.put("unread_message_count", Store.filter(s.messages, m -> Store.mine(m, u) && m.path("status").asInt() == 0).size());
        String code = u.path("invite_code").asText();
        d.put("invite_code", code);
        d.put("share_title", s.share.path("title").asText());
        d.put("share_content", s.share.path("content").asText());
        d.put("share_pic", s.share.path("pic").asText());
        d.put("share_link", s.base + "index/index/register/code/" + code);
        d.put("share_title_seller", s.share.path("title_seller").asText());
        d.put("share_content_seller", s.share.path("content_seller").asText());
        d.put("share_pic_seller", s.share.path("pic_seller").asText());
        d.put("share_link_seller", s.base + "index/index/seller/code/" + code);
        d.put("score", u.path("score").asInt());
        long left = onlineLeft(u);
        d.put("ready_flag", left > 0 ? 1 : 0);
        d.put("ready_time", left);
        d.put("phone_notice", u.path("phone_notice").asText());
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        int days = 0;
        for (JsonNode day : u.withArray("_login_days")) {
            days += LocalDate.parse(day.asText()).isAfter(weekAgo) ? 1 : 0;
        }
        d.put("login_days_weekly", Integer.toString(days));
        d.put("online_duration_weekly", Long.toString(onlineTotal(u) / 3600));
        d.put("title_level", u.path("title_level").asText());
        d.put("agent_level_3_pool", u.path("agent_level_3_pool").asInt());
        return d;
    }

    private static JsonNode setNoticePhone(Call c) throws Refusal {
        c.user().put("phone_notice", mobile(c, "phone_notice"));
        return null;
    }

    private static JsonNode online(Call c) throws Refusal {
        ObjectNode u = c.user();
        if (u.path("phone_notice").asText().isEmpty()) {
            throw new Refusal("请先设置通知手机号");
        }
        String city = c.need("city", "未获取到定位信息");
        if (onlineLeft(u) > 0) {
            u.put("_online_secs", onlineTotal(u));
        }
        u.put("_online_since", Store.now()).put("_online_until", Store.now() + c.store.onlineSeconds);
        u.put("_province", c.param("province")).put("_city", city).put("_device_id", c.param("device_id"))
                .put("_longitude", c.param("longitude")).put("_latitude", c.param("latitude"));
        return ApiServer.JSON.createObjectNode().put("ready_time", c.store.onlineSeconds);
    }

    private static JsonNode offline(Call c) throws Refusal {
        ObjectNode u = c.user();
        u.put("_online_secs", onlineTotal(u));
        u.put("_online_until", 0);
        return null;
    }

    private static JsonNode getRealnameCode(Call c) throws Refusal {
        ObjectNode u = c.user();
        u.put("_realname_code", digits(6));
        return ApiServer.JSON.createObjectNode().put("realname_code", u.get("_realname_code").asText());
    }

    private static JsonNode subRealnameAuth(Call c) throws Refusal {
        ObjectNode u = c.user();
        int status = u.path("realname_auth_status").asInt();
        if (status == 1 || status == 2) {
            throw new Refusal(status == 1 ? "实名认证审核中" : "已完成实名认证");
        }
        String name = c.need("realname", "请输入真实姓名");
        String idcard = c.need("idcard", "请输入身份证号");
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            throw new Refusal("身份证号格式不正确");
        }
        if (!c.param("realname_code").equals(u.path("_realname_code").asText())) {
            throw new Refusal("验证码错误");
        }
        if (c.file("idcard_img1") == null || c.file("photo_file") == null) {
            throw new Refusal("请上传身份证照片和本人照片");
        }
        u.put("realname_auth_status", 1).put("realname", name).put("_idcard", idcard);
        u.put("_idcard_img1", c.file("idcard_img1")).put("_photo_file", c.file("photo_file"));
        if (c.file("idcard_img2") != null) {
            u.put("_idcard_img2", c.file("idcard_img2"));
        }
        return null;
    }

    private static JsonNode bindRegistrationId(Call c) throws Refusal {
        c.user().put("_udid", c.param("udid")).put("_device_id", c.param("device_id"));
        return null;
    }
}
