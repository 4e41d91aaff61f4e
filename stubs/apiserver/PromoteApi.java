/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): invitations and messages.
 * An invitee is a user whose "_inviter" is the caller; "_invite_status" 1 active, 2 stop asked,
 * 3 stopped, 4 start asked; "_invite_auth" 1 bound as agent; "_is_receive" 1 reward received.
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

class PromoteApi {
    static final String INVITE_REWARD = "邀请奖励";

    static void routes(Map<String, Handler> r) {
        r.put("getInviteTotal", PromoteApi::getInviteTotal);
        r.put("getInviteList", PromoteApi::getInviteList);
        r.put("inviteeDispose", PromoteApi::dispose);
        r.put("getMessageList", PromoteApi::getMessageList);
        r.put("readMessage", PromoteApi::readMessage);
    }

    private static List<ObjectNode> invitees(Store s, ObjectNode u) {
        return Store.filter(s.users, x -> x.path("_inviter").asText().equals(u.get("user_id").asText()));
    }

    private static JsonNode getInviteTotal(Call c) throws Refusal {
        ObjectNode u = c.user();
        int income = 0;
        for (ObjectNode e : Store.filter(c.store.ledger, e -> Store.mine(e, u) && INVITE_REWARD.equals(e.path("title").asText()))) {
            income += e.path("money").asInt();
        }
        List<ObjectNode> direct = invitees(c.store, u);
        int second = 0, buyerOrders = 0, sellerOrders = 0;
        for (ObjectNode i : direct) {
            second += invitees(c.store, i).size();
            buyerOrders += Store.filter(c.store.orders, o -> Store.mine(o, i) && o.path("status").asInt() == 9).size();
            sellerOrders += i.path("_seller_orders").asInt();
        }
        return ApiServer.JSON.createObjectNode().put("invite_income", income).put("invite_num", direct.size())
                .put("invite_num2", second).put("invite_buyer_order_num", buyerOrders).put("invite_seller_order_num", sellerOrders);
    }

    private static JsonNode getInviteList(Call c) throws Refusal {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode i : invitees(c.store, c.user())) {
            ObjectNode r = ApiServer.JSON.createObjectNode();
            r.put("register_user_id", i.get("user_id").asText()).put("mobile", i.path("phone").asText())
                    .put("name", i.path("realname").asText()).put("auth", i.path("_invite_auth").asInt())
                    .put("is_receive", i.path("_is_receive").asInt()).put("status", i.path("_invite_status").asInt())
                    .put("create_time", i.path("create_time").asText());
            rows.add(r);
        }
        return Store.page(rows, c);
    }

    /** type 1: ask to stop (1 -> 2) or start (3 -> 4) an invitee, with a reason; type 2: unbind an agent. */
    private static JsonNode dispose(Call c) throws Refusal {
        ObjectNode u = c.user();
        String id = c.need("register_user_id", "缺少用户ID");
        ObjectNode i = Store.find(invitees(c.store, u), x -> id.equals(x.get("user_id").asText()));
        if (i == null) {
            throw new Refusal("该用户不是您邀请的用户");
        }
        if (c.num("type", 0) == 2) {
            if (u.path("agent_level_3_pool").asInt() != 1 || i.path("_invite_auth").asInt() != 1) {
                throw new Refusal("无法解绑该用户");
            }
            i.put("_invite_auth", 0);
            return null;
        }
        int status = i.path("_invite_status").asInt();
        if (status != 1 && status != 3) {
            throw new Refusal("申请审核中");
        }
        i.put("_invite_status", status == 1 ? 2 : 4).put("_dispose_reason", c.need("reason", "请输入原因"));
        return null;
    }

    private static JsonNode getMessageList(Call c) throws Refusal {
        ObjectNode u = c.user();
        String type = c.param("type"), status = c.param("status");
        return Store.page(Store.filter(c.store.messages, m -> Store.mine(m, u)
                && (type.isEmpty() || type.equals(m.path("_type").asText()))
                && (status.isEmpty() || status.equals(m.path("status").asText()))), c);
    }

    private static JsonNode readMessage(Call c) throws Refusal {
        ObjectNode u = c.user();
        String id = c.need("message_id", "缺少消息ID");
        ObjectNode m = Store.find(c.store.messages, x -> Store.mine(x, u) && id.equals(x.path("message_id").asText()));
        if (m == null) {
            throw new Refusal("消息不存在");
        }
        m.put("status", 1);
        return null;
    }
}
