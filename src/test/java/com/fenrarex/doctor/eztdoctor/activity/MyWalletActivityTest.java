/*
 * Signs in a seeded doctor and waits for the wallet balance, then opens the trade detail list and
 * checks its rows in order.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.MineTestCase;
import com.fenrarex.doctor.eztdoctor.customView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MyWalletActivityTest extends MineTestCase {

	@Test
	public void walletShowsTheBalanceAndTheCoinRecords() throws Exception {
		signIn("13800000002", "doctor123");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		TextView money = wallet.findViewById(R.id.money);
		waitFor(() -> money.getText().toString().equals("90个")); // 100 + 24 + 16 in, 50 out

		TradeDetailActivity detail = open(click(wallet, R.id.tradeDetail));
		PullToRefreshListView list = detail.findViewById(R.id.detailList);
		waitFor(() -> !rows(list).isEmpty());
		// The regex drops each "|" field that opens with four digits and a dash, so
		// "电话咨询|<time>|+24" becomes "电话咨询|+24" whenever the records were made.
		assertEquals(Arrays.asList("电话咨询|+24", "电话咨询|+16", "提现|-50", "充值|+100"),
				rows(list).stream().map(r -> r.replaceAll("\\|\\d{4}-[^|]*", "")).toList());
		// a short last page leaves no "load more" foot
		assertEquals(0, list.getFooterViewsCount());
	}
}
