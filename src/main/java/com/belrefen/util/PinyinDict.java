/*
 * Lazily loads a properties table from a classpath resource on first use and answers reading
 * lookups for single characters. Keys are the character code in uppercase hexadecimal. getPinyin
 * returns the comma-separated readings between the first '(' and the last ')' of the entry, or
 * null when the character has no entry.
 */
package com.belrefen.util;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 根据汉字在字典中查询对应的拼音
 * 
 */
public class PinyinDict {
	private Properties dictionary = null;
	private static PinyinDict instance;
	private PinyinDict() {
		loadDictionary();
	}

	public static String[] getPinyin(char c) {
		return getInstance().parsePinyin(c);
	}

	/**
	 * 拼音字典单例
	 * 
	 * @return 拼音字典单例
	 */
	public static PinyinDict getInstance() {
		if (instance == null) {
			instance = new PinyinDict();
		}
		return instance;
	}

	/**
	 * 载入字典文件
	 *
	 */
	private void loadDictionary() {
		try {
			dictionary = new Properties();
			// An IOException while loading is only printed, leaving the table empty or partial, so
			// later lookups return null.
			BufferedInputStream in = openAsset("/assets/unicode_to_hanyu_pinyin.txt");
			try {
				dictionary.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以IO流的方式打开字典文件
	 * 
	 * @param name
	 *            字典文件名
	 * @return IO流
	 */
	private BufferedInputStream openAsset(String name) {
		BufferedInputStream inBuff = new BufferedInputStream(PinyinDict.class.getResourceAsStream(name));
		return inBuff;
	}  

	private String[] parsePinyin(char c) {
		String nameList = lookupEntry(c);
		if (nameList != null) {
			int begin = nameList.indexOf("(");
			int end = nameList.lastIndexOf(")");
			// Keeps only the text between the first '(' and the last ')'; e.g. an entry
			// "(ab1,cd2)" yields ["ab1", "cd2"].
			nameList = nameList.substring(begin + "(".length(), end);
			return nameList.split(",");
		} else {
			return null;
		}
	}

	/**
	 * 查询字典文件
	 * 
	 * @param c
	 *            汉字
	 * @return 拼音
	 */
	private String lookupEntry(char c) {
		// The key is the char code in uppercase hex; e.g. code 0x4E00 gives the key "4E00".
		String code = Integer.toHexString(c).toUpperCase();
		String v = dictionary.getProperty(code); 
		return v;
	}
}
