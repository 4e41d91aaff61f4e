/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): the bank card, withdrawals,
 * commission exchange and the wallet and commission ledgers. Amounts are ints in fen.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Refusal;

class MoneyApi {
    static final String PENDING = "审核中";

    static void routes(Map<String, Handler> r) {
        r.put("getUserBank", c -> c.user().has("_bank") ? c.user().get("_bank").deepCopy() : null);
        r.put("bindBank", MoneyApi::bindBank);
        r.put("deleteBank", MoneyApi::deleteBank);
        r.put("subWithdrawal", MoneyApi::withdraw);
        r.put("commissionExchange", MoneyApi::exchange);
        r.put("getWalletDetailList", c -> ledger(c, "wallet"));
        r.put("getCommissionDetailList", c -> ledger(c, "commission"));
    }

    static int pendingWithdrawals(Store s, ObjectNode u) {
        int sum = 0;
        for (ObjectNode w : Store.filter(s.withdrawals, x -> Store.mine(x, u) && PENDING.equals(x.path("status").asText()))) {
            sum += w.path("money").asInt();
        }
        return sum;
    }

    private static JsonNode ledger(Call c, String book) throws Refusal {
        ObjectNode u = c.user();
        return Store.page(Store.filter(c.store.ledger, e -> Store.mine(e, u) && book.equals(e.path("_book").asText())), c);
    }

    private static JsonNode bindBank(Call c) throws Refusal {
        ObjectNode u = c.user();
        String name = c.need("user_name", "请输入持卡人姓名");
        String bank = c.need("bank", "请选择开户银行");
        String account = c.need("account", "请输入银行卡号").replace(" ", "");
        if (!account.matches("\\d{12,19}")) {
            throw new Refusal("银行卡号格式不正确");
        }
        u.putObject("_bank").put("user_name", name).put("bank", bank).put("account", account)
                .put("bind_date", Store.time("yyyy-MM-dd"));
        return null;
    }

    private static JsonNode deleteBank(Call c) throws Refusal {
        ObjectNode u = c.user();
        if (!u.has("_bank") || !u.get("_bank").path("account").asText().equals(c.param("account").replace(" ", ""))) {
            throw new Refusal("银行卡不存在");
        }
        u.remove("_bank");
        return null;
    }

    private static JsonNode withdraw(Call c) throws Refusal {
        ObjectNode u = c.user();
        if (!c.need("password", "请输入密码").equals(u.path("password").asText())) {
            throw new Refusal("密码错误");
        }
        JsonNode card = u.path("_bank");
        if (card.isMissingNode() || !card.path("account").asText().equals(c.param("account").replace(" ", ""))) {
            throw new Refusal("请先绑定银行卡");
        }
        int money = c.num("money", 0);
        if (money <= 0) {
            throw new Refusal("提现金额不正确");
        }
        if (money > u.path("wallet_money").asInt()) {
            throw new Refusal("余额不足");
        }
        u.put("wallet_money", u.path("wallet_money").asInt() - money);
        ObjectNode e = c.store.entry(u, "wallet", 2, "提现支出", money, PENDING, "手续费0.00元");
        ObjectNode w = ApiServer.JSON.createObjectNode();
        w.put("trading_no", e.get("trading_no").asText()).put("money", money).put("status", PENDING)
                .put("bank", card.path("bank").asText()).put("account", card.path("account").asText())
                .put("user_name", card.path("user_name").asText()).put("create_time", e.get("create_time").asText())
                .put("_user_id", u.get("user_id").asText());
        c.store.withdrawals.add(0, w);
        return null;
    }

    /** Commission to wallet; the app sends whole yuan. */
    private static JsonNode exchange(Call c) throws Refusal {
        ObjectNode u = c.user();
        int yuan = c.num("exchange_money", 0);
        if (yuan <= 0) {
            throw new Refusal("兑换金额不正确");
        }
        int fen = yuan * 100;
        if (fen > u.path("commission_money").asInt()) {
            throw new Refusal("佣金不足");
        }
        u.put("commission_money", u.path("commission_money").asInt() - fen);
        u.put("wallet_money", u.path("wallet_money").asInt() + fen);
        c.store.entry(u, "commission", 2, "佣金兑换", fen, "已完成", "");
        c.store.entry(u, "wallet", 1, "佣金兑换", fen, "已完成", "");
        return ApiServer.JSON.createObjectNode().put("wallet_money", u.get("wallet_money").asInt())
                .put("commission_money", u.get("commission_money").asInt());
    }
}
