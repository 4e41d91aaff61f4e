/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): task orders and the delivery
 * addresses they use. Order states, as the app's screens handle them: 1 taken (start_flag 0, then 1
 * once started; the checks check_shop_name, goods_detail_flag and item_title_flagN 1->2 come first),
 * 2 buy screenshots under review, 15 screenshots to upload again, 5 and 14 to rate, 6 rated, 9 done,
 * 11 cancelled (cancel_flag 1 buyer, 2 time-out, 3 platform). The seller's and the platform's steps
 * (2 -> 5/14/15, 6 -> 9) are not calls of this app: tests set them in Store.orders.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Refusal;

class OrderApi {
    static void routes(Map<String, Handler> r) {
        r.put("applyBuy", OrderApi::applyBuy);
        r.put("getOrderList", OrderApi::getOrderList);
        r.put("startOrder", OrderApi::startOrder);
        r.put("cancelOrder", OrderApi::cancelOrder);
        r.put("deleteOrder", OrderApi::deleteOrder);
        r.put("checkShopName", OrderApi::checkShopName);
        r.put("checkGoodsDetail", OrderApi::checkGoodsDetail);
        r.put("checkItemTitle", OrderApi::checkItemTitle);
        r.put("subBuyPic", OrderApi::subBuyPic);
        r.put("orderMarkKeywords", OrderApi::markKeywords);
        r.put("subRatePic", OrderApi::subRatePic);
        r.put("getUserAddressList", c -> {
            ObjectNode u = c.user();
            return Store.page(Store.filter(c.store.addresses, a -> Store.mine(a, u)), c);
        });
        r.put("addUserAddress", OrderApi::addAddress);
        r.put("deleteUserAddress", OrderApi::deleteAddress);
    }

    /** The statuses each list tab (getOrderList "type") shows; 0 is all. */
    private static List<Integer> tab(int type) {
        switch (type) {
            case 1: return Arrays.asList(1);
            case 2: return Arrays.asList(2, 15);
            case 10: return Arrays.asList(5, 14);
            case 4: return Arrays.asList(6);
            case 5: return Arrays.asList(9);
            case 3: return Arrays.asList(11);
            default: return null;
        }
    }

    /** Status-1 orders past their time limit are cancelled for time-out. */
    private static void expire(Store s) {
        for (ObjectNode o : s.orders) {
            if (o.path("status").asInt() == 1 && o.path("countdown_time").asInt() > 0 && o.path("_deadline").asLong() <= Store.now()) {
                o.put("status", 11).put("cancel_flag", 2).put("cancel_reason", "超时未完成");
            }
        }
    }

    static int count(Store s, ObjectNode u, int status) {
        expire(s);
        return Store.filter(s.orders, o -> Store.mine(o, u) && !o.path("_deleted").asBoolean() && o.path("status").asInt() == status).size();
    }

    private static ObjectNode view(ObjectNode o) {
        ObjectNode v = Store.view(o);
        v.put("countdown_time", o.path("status").asInt() == 1 && o.path("countdown_time").asInt() > 0
                ? Math.max(0, o.path("_deadline").asLong() - Store.now()) : 0);
        return v;
    }

    private static ObjectNode mine(Call c) throws Refusal {
        ObjectNode u = c.user();
        String id = c.need("order_id", "缺少订单号");
        expire(c.store);
        ObjectNode o = c.store.order(id);
        if (o == null || !Store.mine(o, u) || o.path("_deleted").asBoolean()) {
            throw new Refusal("订单不存在");
        }
        return o;
    }

    private static JsonNode applyBuy(Call c) throws Refusal {
        ObjectNode u = c.user();
        String goodsId = c.need("goods_id", "缺少商品ID");
        ObjectNode g = Store.find(c.store.goods, x -> goodsId.equals(x.path("goods_id").asText()));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        ObjectNode o = c.store.orderDefaults.deepCopy();
        o.setAll((ObjectNode) g.path("order"));
        String account = c.need("buyer", "请选择买号");
        ObjectNode buyer = Store.find(c.store.buyers, b -> Store.mine(b, u) && account.equals(b.path("buyer").asText())
                && b.path("platform").asInt() == o.path("platform").asInt());
        if (buyer == null || buyer.path("status").asInt() != 1 || buyer.path("lay_up").asInt() != 0) {
            throw new Refusal("该买号不可用");
        }
        if (HomeApi.buyLeft(g) <= 0) {
            throw new Refusal("申领已结束");
        }
        if (g.path("stock").asInt() <= 0) {
            throw new Refusal("库存不足");
        }
        if (Store.find(c.store.orders, x -> Store.mine(x, u) && goodsId.equals(x.path("goods_id").asText())
                && !x.path("_deleted").asBoolean()) != null) {
            throw new Refusal("已申领过该商品");
        }
        c.need("city", "未获取到定位信息");
        String id = c.store.nextId();
        o.put("order_id", id).put("order_num", "MP" + Store.time("yyyyMMddHHmmss") + id)
                .put("create_time", Store.time("yyyy-MM-dd HH:mm:ss")).put("status", 1).put("start_flag", 0)
                .put("goods_id", goodsId).put("title", g.path("goods_name").asText()).put("buyer", account)
                .put("price", g.path("price").asInt()).put("commission", g.path("commission").asInt())
                .put("gift_flag", g.path("gift_flag").asInt()).put("gift_pic", g.path("gift_pic").asText())
                .put("_user_id", u.get("user_id").asText()).put("_city", c.param("city"))
                .put("_deadline", Store.now() + o.path("countdown_time").asLong());
        c.store.orders.add(0, o);
        g.put("stock", g.path("stock").asInt() - 1).put("sold_num", g.path("sold_num").asInt() + 1);
        return ApiServer.JSON.createObjectNode().put("order_id", id);
    }

    private static JsonNode getOrderList(Call c) throws Refusal {
        ObjectNode u = c.user();
        if (!c.param("order_id").isEmpty()) {
            return ApiServer.JSON.createArrayNode().add(view(mine(c)));
        }
        expire(c.store);
        List<Integer> statuses = tab(c.num("type", 0));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode o : c.store.orders) {
            if (Store.mine(o, u) && !o.path("_deleted").asBoolean() && (statuses == null || statuses.contains(o.path("status").asInt()))) {
                list.add(view(o));
            }
        }
        return Store.page(list, c);
    }

    private static JsonNode startOrder(Call c) throws Refusal {
        ObjectNode o = mine(c);
        if (o.path("status").asInt() != 1 || o.path("start_flag").asInt() != 0) {
            throw new Refusal("该订单已开始或不可开始");
        }
        o.put("start_flag", 1).put("operate_time", Store.time("yyyy-MM-dd HH:mm:ss"));
        return null;
    }

    private static JsonNode cancelOrder(Call c) throws Refusal {
        ObjectNode o = mine(c);
        if (o.path("status").asInt() != 1) {
            throw new Refusal("该订单不能取消");
        }
        o.put("status", 11).put("cancel_flag", 1).put("cancel_reason", c.need("cancel_reason", "请选择取消原因"));
        ObjectNode g = Store.find(c.store.goods, x -> x.path("goods_id").asText().equals(o.path("goods_id").asText()));
        if (g != null) {
            g.put("stock", g.path("stock").asInt() + 1);
        }
        return null;
    }

    private static JsonNode deleteOrder(Call c) throws Refusal {
        ObjectNode o = mine(c);
        int status = o.path("status").asInt();
        if (status != 9 && !(status == 11 && o.path("buy_pic_flag").asInt() != 1)) {
            throw new Refusal("该订单不能删除");
        }
        o.put("_deleted", true);
        return null;
    }

    /** An order whose purchase steps can be worked: started and taken, or cancelled with screenshots to give. */
    private static ObjectNode working(Call c) throws Refusal {
        ObjectNode o = mine(c);
        int status = o.path("status").asInt();
        if (!(status == 1 && o.path("start_flag").asInt() == 1) && !(status == 11 && o.path("buy_pic_flag").asInt() == 1)) {
            throw new Refusal("订单状态不正确");
        }
        return o;
    }

    private static JsonNode checkShopName(Call c) throws Refusal {
        ObjectNode o = working(c);
        if (!c.need("shop_name", "请输入店铺名").equals(o.path("shop_name").asText())) {
            throw new Refusal("店铺名不正确");
        }
        if (!c.need("item_title", "请粘贴商品标题").equals(o.path("title").asText())) {
            throw new Refusal("商品标题不正确");
        }
        o.put("check_shop_name", 1);
        return null;
    }

    private static JsonNode checkGoodsDetail(Call c) throws Refusal {
        ObjectNode o = working(c);
        if (o.path("check_shop_name").asInt() != 1) {
            throw new Refusal("请先核对店铺");
        }
        if (!c.need("goods_detail", "请填写坑位").equals(o.path("_goods_detail").asText())) {
            throw new Refusal("坑位填写不正确");
        }
        o.put("goods_detail_flag", 1);
        return null;
    }

    private static JsonNode checkItemTitle(Call c) throws Refusal {
        ObjectNode o = working(c);
        int n = c.num("item_type", 0);
        if (n < 1 || n > 5 || o.path("item_title_flag" + n).asInt() != 1) {
            throw new Refusal("无需核对该商品");
        }
        if (!c.need("item_title", "请粘贴商品标题").equals(o.path("item_title" + n).asText())) {
            throw new Refusal("商品标题不正确");
        }
        o.put("item_title_flag" + n, 2);
        return null;
    }

    private static boolean checked(ObjectNode o) {
        for (int n = 1; n <= 5; n++) {
            if (o.path("item_title_flag" + n).asInt() == 1) {
                return false;
            }
        }
        return o.path("check_shop_name").asInt() == 1
                && (o.path("goods_detail").asText().isEmpty() || o.path("goods_detail_flag").asInt() == 1);
    }

    private static ArrayNode pictures(Call c, int least) throws Refusal {
        List<String> urls = c.pictures();
        if (urls.size() < least) {
            throw new Refusal("请至少上传" + least + "张截图");
        }
        ArrayNode out = ApiServer.JSON.createArrayNode();
        urls.forEach(out::add);
        return out;
    }

    private static JsonNode subBuyPic(Call c) throws Refusal {
        ObjectNode o = mine(c);
        int status = o.path("status").asInt();
        if (status == 1 || status == 11) {
            o = working(c);
            if (!checked(o)) {
                throw new Refusal("请先完成核对步骤");
            }
            if (o.path("mark_keywords_flag").asInt() == 2) {
                throw new Refusal("请先备注关键词");
            }
        } else if (status != 2 && status != 15) {
            throw new Refusal("订单状态不正确");
        }
        boolean placed = o.path("type").asInt() == 1;
        if (placed) {
            String addressId = c.need("address_id", "请选择收货地址");
            ObjectNode u = c.user();
            if (Store.find(c.store.addresses, a -> Store.mine(a, u) && addressId.equals(a.path("address_id").asText())) == null) {
                throw new Refusal("收货地址不存在");
            }
            o.put("platform_order_id", c.need("platform_order_id", "请填写订单编号")).put("_address_id", addressId);
        }
        o.set("_buy_pics", pictures(c, placed ? 3 : 2));
        o.put("status", 2).put("buy_pic_flag", 1).put("cancel_flag", 0).put("cancel_reason", "")
                .put("operate_time", Store.time("yyyy-MM-dd HH:mm:ss"));
        return null;
    }

    private static JsonNode markKeywords(Call c) throws Refusal {
        ObjectNode o = mine(c);
        if (o.path("mark_keywords_flag").asInt() != 2) {
            throw new Refusal("无需备注关键词");
        }
        o.set("_keyword_pics", pictures(c, 2));
        o.put("mark_keywords_flag", 3);
        return null;
    }

    private static JsonNode subRatePic(Call c) throws Refusal {
        ObjectNode o = mine(c);
        int status = o.path("status").asInt();
        if (status != 5 && status != 14 && status != 6) {
            throw new Refusal("订单状态不正确");
        }
        o.set("_rate_pics", pictures(c, 2));
        o.put("status", 6).put("operate_time", Store.time("yyyy-MM-dd HH:mm:ss"));
        return null;
    }

    private static JsonNode addAddress(Call c) throws Refusal {
        ObjectNode u = c.user();
        ObjectNode a = ApiServer.JSON.createObjectNode();
        a.put("address_id", c.store.nextId()).put("user_name", c.need("user_name", "请输入收货人"))
                .put("phone", AccountApi.mobile(c, "phone")).put("province", c.need("province", "请选择省份"))
                .put("city", c.need("city", "请选择城市")).put("area", c.need("area", "请选择区县"))
                .put("address", c.need("address", "请输入详细地址")).put("_user_id", u.get("user_id").asText());
        c.store.addresses.add(0, a);
        return null;
    }

    private static JsonNode deleteAddress(Call c) throws Refusal {
        ObjectNode u = c.user();
        String id = c.need("address_id", "缺少地址ID");
        ObjectNode a = Store.find(c.store.addresses, x -> Store.mine(x, u) && id.equals(x.path("address_id").asText()));
        if (a == null) {
            throw new Refusal("地址不存在");
        }
        c.store.addresses.remove(a);
        return null;
    }
}
