/*
 * Keeps a map from tag to TabItem and shows one tab's Fragment at a time in R.id.layout_contain.
 * addTabItem registers or replaces items and drops any Fragment left under the same tag. selectTab
 * detaches the current Fragment and attaches or creates the chosen one in one transaction, so a
 * tag must be added before it can be selected.
 */
package com.fenrarex.doctor.eztdoctor.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.bean.TabItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部标签切换：在R.id.layout_contain中显示选中标签的Fragment，其余的detach
 */
public class TabItemController {

	private FragmentManager fragmentManager;
	/**
	 * 标签名 → 标签项
	 */
	private Map<String, TabItem> tabs = new HashMap<String, TabItem>();
	/**
	 * 当前显示的标签项
	 */
	private TabItem currentTab;

	public TabItemController(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * 加入标签项；同名标签已存在时替换它，旧的Fragment被移除，再次选中时显示新建的Fragment
	 */
	public void addTabItem(TabItem item) {
		// put returns the item it replaced, so a repeated tag yields the old item whose Fragment
		// has to go.
		TabItem old = tabs.put(item.getTag(), item);
		// When no old item holds a Fragment, the manager is still searched by tag so a Fragment
		// already registered under this tag is removed too.
		Fragment oldFragment = old != null && old.getFragment() != null ? old.getFragment()
				: fragmentManager.findFragmentByTag(item.getTag());
		if (oldFragment != null) {
			fragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
		}
		// Clearing currentTab keeps a later selectTab of this tag from returning early, so the new
		// item's Fragment gets shown.
		if (old != null && old == currentTab) {
			currentTab = null;
		}
	}

	/**
	 * 显示标签的Fragment
	 */
	public void selectTab(String tag) {
		TabItem item = tabs.get(tag);
		if (item == null || item == currentTab) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentTab != null && currentTab.getFragment() != null) {
			ft.detach(currentTab.getFragment());
		}
		if (item.getFragment() == null) {
			ft.add(R.id.layout_contain, item.createFragment(), tag);
		} else {
			ft.attach(item.getFragment());
		}
		currentTab = item;
		ft.commitAllowingStateLoss();
	}
}
