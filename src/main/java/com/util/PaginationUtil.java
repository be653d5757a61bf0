/*
 * Bundles one page of rows with the total count, the clamped page number and the page count, both
 * derived through Constant from count and size.
 */
package com.util;

import java.util.List;

/**
 * 一页数据及其分页信息
 */
public class PaginationUtil<T> {

	private List<T> list;
	private int count;
	private int pageNum;
	private int pageCount;

	/**
	 * list为第pageNum页的数据，count为总条数，size为每页条数
	 */
	public PaginationUtil(List<T> list, int count, int pageNum, int size) {
		this.list = list;
		this.count = count;
		// Only the number is clamped; list is kept as passed, so the caller must have fetched rows
		// for the clamped page.
		this.pageNum = Constant.getActualPageNum(pageNum, count, size);
		this.pageCount = Constant.getPageCount(count, size);
	}

	public List<T> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageCount() {
		return pageCount;
	}
}
