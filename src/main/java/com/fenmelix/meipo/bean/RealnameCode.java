package com.fenmelix.meipo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RealnameCode {

	//淘宝实名验证盆友协助码
	@JsonProperty("realname_code")
	private String realnameCode;

	public String getRealnameCode() {
		return realnameCode;
	}

	public void setRealnameCode(String realnameCode) {
		this.realnameCode = realnameCode;
	}

}
