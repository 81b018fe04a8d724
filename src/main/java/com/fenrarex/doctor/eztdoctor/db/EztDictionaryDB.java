/*
 * Process-wide singleton over a generic EztDb handle for EztDictionary rows. Rows are saved one at
 * a time and the table can be emptied. A label is looked up by enName plus a numeric value through
 * a hand-built SQL where clause.
 */
package com.fenrarex.doctor.eztdoctor.db;

import android.content.Context;

import com.fenrarex.doctor.eztdoctor.bean.EztDictionary;

import java.util.ArrayList;

/**
 * 字典数据的本地数据库操作
 */
public class EztDictionaryDB {

	private static EztDictionaryDB instance;
	private EztDb<EztDictionary> db;

	@SuppressWarnings("unchecked")
	private EztDictionaryDB(Context context) {
		db = EztDb.getInstance(context);
	}

	/**
	 * Only the first call's Context reaches EztDb; later calls ignore their argument and return
	 * the same instance.
	 */
	public static synchronized EztDictionaryDB getInstance(Context context) {
		if (instance == null) {
			instance = new EztDictionaryDB(context);
		}
		return instance;
	}

	/**
	 * 清空字典表
	 */
	public void clearTable() {
		db.delDataWhere(new EztDictionary(), null);
	}

	/**
	 * 保存一条字典数据
	 * @param dictionary
	 */
	public void save(EztDictionary dictionary) {
		db.save(dictionary);
	}

	/**
	 * 根据字典英文名和值查询显示文字
	 * @param enName 字典英文名，如doctorLevel
	 * @param value 值
	 * @return 显示文字，没有时为""
	 */
	public String getLabelByTag(String enName, int value) {
		// Both operands are quoted, so the int is compared as a string literal. For example,
		// enName doctorLevel with value 2 gives: enName = 'doctorLevel' and value = '2'.
		String where = "enName = " + quote(enName) + " and value = " + quote(String.valueOf(value));
		ArrayList<EztDictionary> list = db.queryDataWhere(new EztDictionary(), where);
		// Only the first matching row is used. No match, or a null label, yields the empty string,
		// never null.
		if (list == null || list.size() == 0 || list.get(0).getLabel() == null) {
			return "";
		}
		return list.get(0).getLabel();
	}

	/** SQL字符串常量：单引号加倍 */
	private static String quote(String str) {
		// Doubling embedded single quotes keeps the value inside the literal, so a'b becomes
		// 'a''b'. A null str throws NullPointerException.
		return "'" + str.replace("'", "''") + "'";
	}
}
