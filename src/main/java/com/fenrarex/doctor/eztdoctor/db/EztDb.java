package com.fenrarex.doctor.eztdoctor.db;

import android.content.Context;

import com.fenrarex.doctor.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * 本地数据库操作
 * 
 */
public class EztDb<T> {

	private FinalDb db;
	private static EztDb manager;
	
	private EztDb(Context context){
		db = FinalDb.create(context, "eztdocdb");
	}
	
	/**
	 * Lazy singleton without locking, so the first caller's Context is kept for the life of the
	 * process.
	 */
	public static EztDb getInstance(Context context){
		if(manager==null){
			manager = new EztDb(context);
		}
		return manager;
	}
	/**
	 * 单个保存
	 * @param object
	 */
	public void save(Object object){
		db.save(object);
	}

	/**
	 *根据条件更新 
	 * @param object
	 * @param strWhere
	 */
	public void update(Object object, String strWhere) {
		db.update(object, strWhere);		
	}
	public ArrayList<T> queryAll(T t){
		// The rows' type is taken from the sample object's runtime class, so the argument must be
		// non-null; only its class is used.
		ArrayList<T> list = (ArrayList<T>) db.findAll(t.getClass());
		return list;
	}

	/**
	 * 排序查询
	 * @param t
	 * @param orderBy
	 * @return
	 */
	public ArrayList<T> queryAll(T t,String orderBy) {
		ArrayList<T> list = (ArrayList<T>) db.findAll(t.getClass(),orderBy);
		return list;
	}

	/**
	 * 根据条件查询
	 * 
	 * @param t
	 * @param where
	 * @param orderBy
	 * @return
	 */
	public ArrayList<T> queryDataWhere(T t, String where,String orderBy) {
		ArrayList<T> list = (ArrayList<T>) db.findAllByWhere(t.getClass(), where,orderBy);
		return list;
	}
	public ArrayList<T> queryDataWhere(T t, String strWhere) {
		ArrayList<T> list = (ArrayList<T>) db.findAllByWhere(t.getClass(), strWhere);
		return list;
	}
	/**
	 * 删除单个实体数据
	 * 
	 * @param data
	 */
	public void delItemData(T data) {
		db.delete(data);
	}

	/**
	 * 根据条件删除
	 * 
	 * @param t
	 * @param strWhere
	 */
	public void delDataWhere(T t, String strWhere) {
		// Deletes every row of the sample object's table that matches the where clause, not just
		// rows equal to the sample.
		db.deleteByWhere(t.getClass(), strWhere);
	}
}
