/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): buyer accounts (platform 1
 * Taobao, 2 JD, 3 PDD). status 0 under review, 1 approved, 2 rejected (reason); lay_up 1 paused;
 * online_pic_status 0 none, 2 to give again, 3 under review, 4 authorized. Reviews are the
 * platform's steps, not calls of this app: tests set them in Store.buyers.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Refusal;

class BuyerApi {
    static void routes(Map<String, Handler> r) {
        r.put("getBuyerList", BuyerApi::getBuyerList);
        // Keyed by platform and account: bind adds one not yet bound, update resubmits one that is.
        r.put("bindBuyerId", c -> save(c, false));
        r.put("updateBuyerId", c -> save(c, true));
        r.put("deleteBuyerId", BuyerApi::delete);
        r.put("layUpBuyer", BuyerApi::layUp);
        r.put("getAuthorize", c -> {
            c.user();
            return ApiServer.JSON.createObjectNode().put("authorize_url", c.store.authorizeUrl);
        });
        r.put("onlinePic", BuyerApi::onlinePic);
    }

    private static JsonNode getBuyerList(Call c) throws Refusal {
        ObjectNode u = c.user();
        String platform = c.param("platform");
        ArrayNode out = ApiServer.JSON.createArrayNode();
        for (ObjectNode b : c.store.buyers) {
            if (Store.mine(b, u) && (platform.isEmpty() || platform.equals(b.path("platform").asText()))) {
                out.add(Store.view(b));
            }
        }
        return out;
    }

    private static JsonNode save(Call c, boolean update) throws Refusal {
        ObjectNode u = c.user();
        String account = c.need("buyer", "请输入买号");
        // AddTaoBaoActivity2, a Taobao-only screen, sends no platform: Taobao then.
        int platform = c.num("platform", 1);
        if (platform < 1 || platform > 3) {
            throw new Refusal("平台不正确");
        }
        ObjectNode b = Store.find(c.store.buyers, x -> account.equals(x.path("buyer").asText()) && x.path("platform").asInt() == platform);
        if (b != null && !Store.mine(b, u)) {
            throw new Refusal("该买号已被其他用户绑定");
        }
        if (update != (b != null)) {
            throw new Refusal(update ? "买号不存在" : "该买号已绑定");
        }
        ArrayNode pics = ApiServer.JSON.createArrayNode();
        c.pictures().forEach(pics::add);
        if (pics.size() == 0) {
            throw new Refusal("请上传买号截图");
        }
        if (b == null) {
            b = ApiServer.JSON.createObjectNode();
            b.put("id", c.store.nextId()).put("buyer", account).put("platform", platform).put("lay_up", 0)
                    .put("online_pic_status", 0).put("_user_id", u.get("user_id").asText());
            c.store.buyers.add(b);
        }
        for (String key : new String[]{"realname", "birthday", "taoqizhi", "huabei", "reputation", "sex"}) {
            if (!c.param(key).isEmpty()) {
                if (key.equals("realname") || key.equals("birthday")) {
                    b.put(key, c.param(key));
                } else {
                    b.put(key, c.num(key, 0));
                }
            }
        }
        b.put("status", 0).put("reason", "").set("_pics", pics);
        return null;
    }

    private static JsonNode delete(Call c) throws Refusal {
        ObjectNode u = c.user();
        if (!c.need("password", "请输入密码").equals(u.path("password").asText())) {
            throw new Refusal("密码错误");
        }
        String account = c.need("buyer", "缺少买号");
        String platform = c.param("platform");
        ObjectNode b = Store.find(c.store.buyers, x -> Store.mine(x, u) && account.equals(x.path("buyer").asText())
                && (platform.isEmpty() || platform.equals(x.path("platform").asText())));
        if (b == null) {
            throw new Refusal("买号不存在");
        }
        c.store.buyers.remove(b);
        return null;
    }

    private static JsonNode layUp(Call c) throws Refusal {
        ObjectNode u = c.user();
        String id = c.need("buyer_id", "缺少买号");
        ObjectNode b = Store.find(c.store.buyers, x -> Store.mine(x, u) && id.equals(x.path("id").asText()));
        if (b == null) {
            throw new Refusal("买号不存在");
        }
        if (b.path("status").asInt() != 1) {
            throw new Refusal("买号未通过审核");
        }
        b.put("lay_up", b.path("lay_up").asInt() == 0 ? 1 : 0);
        return null;
    }

    /** Form "buyer" (the authorization is done) or multipart "buyer" + file1.. (order screenshots). */
    private static JsonNode onlinePic(Call c) throws Refusal {
        ObjectNode u = c.user();
        String account = c.need("buyer", "缺少买号");
        ObjectNode b = Store.find(c.store.buyers, x -> Store.mine(x, u) && account.equals(x.path("buyer").asText())
                && x.path("platform").asInt() == 1);
        if (b == null) {
            throw new Refusal("买号不存在");
        }
        if (b.path("status").asInt() != 1) {
            throw new Refusal("买号未通过审核");
        }
        if (!c.files.isEmpty()) {
            ArrayNode pics = ApiServer.JSON.createArrayNode();
            c.files.values().forEach(pics::add);
            b.set("_online_pics", pics);
        }
        b.put("online_pic_status", 3);
        return null;
    }
}
