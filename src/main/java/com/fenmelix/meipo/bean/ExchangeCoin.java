/*
 * Jackson binding for two integer amounts: wallet_money maps to balanceMoney and commission_money
 * maps to coin; unknown keys are ignored.
 */
package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeCoin {

    /**
     * Stays 0 when the key is absent from the JSON.
     */
    @JsonProperty("wallet_money")
    private int balanceMoney;

    @JsonProperty("commission_money")
    private int coin;

    public int getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(int balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
