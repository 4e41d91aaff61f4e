/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): system config, version,
 * notices, goods, the home counts, lottery lists and error logs.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Refusal;

class HomeApi {
    static void routes(Map<String, Handler> r) {
        r.put("getSystemConfig", c -> c.store.config.deepCopy());
        r.put("getQqGroupList", c -> ApiServer.JSON.createObjectNode().set("group_list", c.store.qqGroups.deepCopy()));
        r.put("versionUpdate", HomeApi::versionUpdate);
        r.put("getSystemNotice", c -> c.store.notices.deepCopy());
        r.put("getGoodsList", HomeApi::getGoodsList);
        r.put("getGoodsDetail", HomeApi::getGoodsDetail);
        r.put("getIndex", HomeApi::getIndex);
        r.put("getLotteryList", HomeApi::getLotteryList);
        r.put("errorLogs", HomeApi::errorLogs);
    }

    /** Compares dotted versions number by number. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonNode versionUpdate(Call c) {
        ObjectNode v = c.store.version.deepCopy();
        if (compareVersions(c.param("cur_version"), v.path("new_version").asText()) >= 0) {
            v.put("type", "0").put("url", "").put("info", "");
        }
        return v;
    }

    static long buyLeft(ObjectNode g) {
        return Math.max(0, g.path("_buy_end").asLong() - Store.now());
    }

    /** A goods item as the app reads it, with is_buy / apply_flag for the calling user. */
    private static ObjectNode goodsView(Call c, ObjectNode g) {
        ObjectNode v = Store.view(g);
        v.remove("order");
        ObjectNode u = c.optUser();
        int bought = u != null && Store.find(c.store.orders, o -> Store.mine(o, u) && !o.path("_deleted").asBoolean()
                && o.path("goods_id").asText().equals(g.path("goods_id").asText())) != null ? 1 : 0;
        v.put("is_buy", bought).put("apply_flag", bought).put("buy_etime", buyLeft(g));
        return v;
    }

    private static JsonNode getGoodsList(Call c) {
        String type = c.param("type");
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode g : c.store.goods) {
            if (type.isEmpty() || type.equals(g.path("type").asText())) {
                list.add(goodsView(c, g));
            }
        }
        return Store.page(list, c);
    }

    private static JsonNode getGoodsDetail(Call c) throws Refusal {
        String id = c.need("goods_id", "缺少商品ID");
        ObjectNode g = Store.find(c.store.goods, x -> id.equals(x.path("goods_id").asText()));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        return goodsView(c, g);
    }

    private static JsonNode getIndex(Call c) {
        int[] open = new int[3];
        for (ObjectNode g : c.store.goods) {
            int type = g.path("type").asInt();
            if (type >= 1 && type <= 2 && g.path("stock").asInt() > 0 && buyLeft(g) > 0) {
                open[type]++;
            }
        }
        return ApiServer.JSON.createObjectNode().put("goods_count1", open[1]).put("goods_count2", open[2])
                .put("index_message", c.store.indexMessage);
    }

    private static JsonNode getLotteryList(Call c) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode n : c.store.lottery) {
            list.add((ObjectNode) n);
        }
        return Store.page(list, c);
    }

    private static JsonNode errorLogs(Call c) throws Refusal {
        ObjectNode log = ApiServer.JSON.createObjectNode();
        log.put("errorlog", c.need("errorlog", "日志为空")).put("platform", c.param("platform"));
        ObjectNode u = c.optUser();
        log.put("user_id", u == null ? "" : u.get("user_id").asText()).put("create_time", Store.time("yyyy-MM-dd HH:mm:ss"));
        c.store.errorLogs.add(log);
        return null;
    }
}
