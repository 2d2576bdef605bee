/*
 * Wraps a list of batch entries; getList returns that same list, so entries added to it go into
 * this object.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量血糖录入. list starts empty.
 */
public class SugerBatchListDto {
	private List<SugerBatchDto> list = new ArrayList<SugerBatchDto>();

	public List<SugerBatchDto> getList() {
		return list;
	}

	public void setList(List<SugerBatchDto> list) {
		this.list = list;
	}
}
