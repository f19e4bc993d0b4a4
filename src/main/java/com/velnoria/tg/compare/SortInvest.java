/*
 * Gives a Comparator that sorts Invest by one numeric key picked with sortType, using
 * Double.compare. The anonymous comparator closes over sortType, so each call to getComp fixes one
 * ordering.
 */
package com.velnoria.tg.compare;

import com.velnoria.tg.entity.Invest;

import java.util.Comparator;

/**
 * 投资列表排序：0 原顺序，1 年利率，2 金额，3 进度（均为升序）。
 */
public class SortInvest {

	public static Comparator<Invest> getComp(final int sortType) {
		return new Comparator<Invest>() {
			@Override
			public int compare(Invest a, Invest b) {
				return Double.compare(key(a), key(b));
			}

			private double key(Invest i) {
				switch (sortType) {
				case 1:
					// Going through String.valueOf and then parseDouble accepts both numbers and
					// numeric strings. A non-numeric value throws NumberFormatException in the
					// middle of a sort.
					return Double.parseDouble(String.valueOf(i.getApr()));
				case 2:
					return Double.parseDouble(String.valueOf(i.getAmount()));
				case 3:
					return Double.parseDouble(String.valueOf(i.getLoan_schedule()));
				default:
					// Every other sortType, 0 included, falls back to the order field.
					return i.getOrder();
				}
			}
		};
	}
}
