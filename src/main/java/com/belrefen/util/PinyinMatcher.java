/*
 * Turns a string into the set of all strings formed by taking the first letter of one reading for
 * each Chinese character. ASCII letters, digits and '*' are kept as they are, and any other
 * character becomes a fixed marker. combine enumerates every combination of choices and toSet
 * removes duplicates.
 */
package com.belrefen.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PinyinMatcher {

	private static final String regexKn = "[\\u4E00-\\u9FA5]+"; // 单个中文

	public Set<String> pinyinVariants(String chinese) {
		char[] hanzi = chinese.toCharArray();

		String[][] buf = new String[chinese.length()][];
		for (int i = 0; i < hanzi.length; i++) {
			char c = hanzi[i];
			if (String.valueOf(c).matches(regexKn)) {
				String[] pinyincs = PinyinDict.getPinyin(c); // 获得该字的拼音
				// A character in the range with no dictionary entry gets null here, which throws
				// NullPointerException.
				buf[i] = new String[pinyincs.length]; // 存在多音字的可能
				for (int j = 0; j < pinyincs.length; j++)
					buf[i][j] = pinyincs[j].substring(0, 1);
			} else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9') || (c == '*')) { // 字母、数字和通配符不转换
				buf[i] = new String[] { String.valueOf(hanzi[i]) };
			} else {
				buf[i] = new String[] { "null!" }; // 不是汉字、数字、字母时返回 "null!"
			}
		}
		return toSet(combine(buf));
	}

	// 将数组组合为所有可能的排列
	private String[] combine(String[][] py) {
		// An empty input gives len 1 and a single empty combination.
		int len = 1;
		for (int i = 0; i < py.length; i++) { // 统计所有组合可能
			len *= py[i].length;
		}

		String[] temp = new String[len];
		for (int i = 0; i < len; i++) {
			int dup = 1; // 复制次数
			String str = "";
			for (int j = 0; j < py.length; j++) {
				dup *= py[j].length;
				// len / dup is how many consecutive results keep the same choice in column j; e.g.
				// column sizes 2 and 3 give len 6, index i/3%2 then i/1%3, so i=4 picks (1,1).
				int index = (i / (len / dup)) % py[j].length; // 计算索引
				str += py[j][index];
			}
			temp[i] = str;
		}

		return temp;
	}

	public static <T> Set<T> toSet(T[] x) {
		return new HashSet<T>(Arrays.asList(x));
	}
}
