/*
 * Pairs a goods name with a URL string in a mutable bean whose toString prints both fields,
 * showing null for either one never set.
 */
package com.jalvovo.bloodsugar.rpc.dto;

public class UepinDto {

	private String goodsName;

	private String uepinUrl;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getUepinUrl() {
		return uepinUrl;
	}

	public void setUepinUrl(String uepinUrl) {
		this.uepinUrl = uepinUrl;
	}

	@Override
	public String toString() {
		return "UepinDto [goodsName=" + goodsName + ", uepinUrl=" + uepinUrl
				+ "]";
	}

}
