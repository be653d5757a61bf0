/*
 * Page arithmetic for PaginationUtil: getActualPageNum clamps a requested page against
 * getPageCount.
 */
package com.util;

/**
 * 分页计算
 */
public class Constant {

	/**
	 * 把页码限制在1到总页数之间
	 */
	public static int getActualPageNum(int page, int count, int size) {
		int pageCount = getPageCount(count, size);
		// Clamping high before low matters: with count 0, pageCount is 0, so page drops to 0 and
		// then rises to 1.
		if (page > pageCount) {
			page = pageCount;
		}
		if (page < 1) {
			page = 1;
		}
		return page;
	}

	/**
	 * 总页数，不足一页算一页
	 */
	public static int getPageCount(int count, int size) {
		// Rounds up, e.g. count 23, size 10 gives 32 / 10 = 3; count 0 gives 0, and size 0 throws
		// ArithmeticException.
		return (count + size - 1) / size;
	}
}
