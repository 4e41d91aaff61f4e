package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaoBao implements Serializable {

	@JsonProperty("id")
	private String buyer_id;

	@JsonProperty("buyer")
	private String account;

	private int huabei;

	@JsonProperty("reputation")
	private int credibility;

	private int taoqizhi;

	@JsonProperty("realname")
	private String userName;

	private int sex;
	private String birthday;

	private int status;
	private String reason;

	private int platform; // 1 阿里  2 京东 3 拼多多 4 苏宁

	private int lay_up; // 先款后货 "0" 禁止 "1" 公开

	public String getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getHuabei() {
		return huabei;
	}

	public void setHuabei(int huabei) {
		this.huabei = huabei;
	}

	public int getCredibility() {
		return credibility;
	}

	public void setCredibility(int credibility) {
		this.credibility = credibility;
	}

	public int getTaoqizhi() {
		return taoqizhi;
	}

	public void setTaoqizhi(int taoqizhi) {
		this.taoqizhi = taoqizhi;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getLay_up() {
		return lay_up;
	}

	public void setLay_up(int lay_up) {
		this.lay_up = lay_up;
	}
}
