/*
 * Pairs a tab tag with a Fragment class name and optional arguments. The Fragment is created
 * lazily on the first createFragment call, and the same instance is returned afterwards.
 */
package com.fenrarex.doctor.eztdoctor.bean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 底部标签项：标签名与其显示的Fragment
 */
public class TabItem {

	private Context context;
	/**
	 * 标签名
	 */
	private String tag;
	/**
	 * Fragment类名
	 */
	private String fragmentClassName;
	/**
	 * Fragment参数
	 */
	private Bundle args;
	/**
	 * 首次选中时创建的Fragment
	 */
	private Fragment fragment;

	/**
	 * Without args, Fragment.instantiate later receives null arguments.
	 */
	public TabItem(Context context, String tag, String fragmentClassName) {
		this(context, tag, fragmentClassName, null);
	}

	public TabItem(Context context, String tag, String fragmentClassName, Bundle args) {
		this.context = context;
		this.tag = tag;
		this.fragmentClassName = fragmentClassName;
		this.args = args;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Returns null until createFragment has run; call createFragment when an instance is required.
	 */
	public Fragment getFragment() {
		return fragment;
	}

	/**
	 * 取得标签的Fragment，没有时按类名创建
	 */
	public Fragment createFragment() {
		// The null check makes instantiation happen once, so a second call returns the cached
		// object with its existing state.
		if (fragment == null) {
			fragment = Fragment.instantiate(context, fragmentClassName, args);
		}
		return fragment;
	}
}
