/*
 * Checks the thank-you letter and evaluation lists that the "mine" tab opens, for a doctor with
 * seeded rows and one with none. MineTestCase supplies the steps to reach the tab, click a tile,
 * open the started activity and read rows joined by "|". withoutTime drops each row's trailing
 * time field so the checks do not depend on when the seed was written.
 */
package com.fenrarex.doctor.eztdoctor.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RatingBar;

import com.fenrarex.doctor.R;
import com.fenrarex.doctor.eztdoctor.MineTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Thank-you letters and evaluations of the signed-in doctor, opened from the "mine" tab. */
public class ThanksLetterListActivityTest extends MineTestCase {

	@Test
	public void lettersAndEvaluationsListTheDoctorsRows() throws Exception {
		TabActivity tab = mineTab("13800000002", "doctor123");
		ListView letters = open(click(tab, R.id.thanks_layout)).findViewById(R.id.evaluateList);
		// The adapter is set only when the reply arrives, so waiting for it avoids reading an
		// empty list.
		waitFor(() -> letters.getAdapter() != null);
		assertEquals(Arrays.asList("致 李明华|感谢李医生耐心细致的诊治！|王小明", "致 李明华|医术精湛，态度和蔼，谢谢您。|李娜",
				"致 李明华|您帮我调整用药后血压平稳了。|陈刚"), withoutTime(rows(letters)));

		ListView evaluations = open(click(tab, R.id.evaluate_layout)).findViewById(R.id.evaluateList);
		waitFor(() -> !rows(evaluations).isEmpty());
		assertEquals(Arrays.asList("王小明|疗效|服务态度|非常专业，讲解细致。", "匿名|疗效|服务态度|等待时间有点长，医生很好。",
				"陈刚|疗效|服务态度|用药效果不错。"), withoutTime(rows(evaluations)));
		// The third evaluation row (陈刚) carries a total of 4.5 stars.
		RatingBar total = evaluations.getAdapter().getView(2, null, evaluations).findViewById(R.id.totalStar);
		assertEquals(4.5f, total.getRating(), 0);
	}

	@Test
	public void aDoctorWithNoneSeesTheEmptyMessages() throws Exception {
		TabActivity tab = mineTab("13800000004", "pending123");
		ListView letters = open(click(tab, R.id.thanks_layout)).findViewById(R.id.evaluateList);
		// With no data, the lists stay empty and the only sign is a toast.
		waitFor(() -> "暂无感谢信".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, letters.getCount());

		ListView evaluations = open(click(tab, R.id.evaluate_layout)).findViewById(R.id.evaluateList);
		waitFor(() -> "暂无评价记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, evaluations.getCount());
	}

	private static List<String> withoutTime(List<String> rows) {
		// The pattern removes a last field that starts with four digits and a dash. For example,
		// "…|王小明|" followed by such a field becomes "…|王小明".
		return rows.stream().map(r -> r.replaceAll("\\|\\d{4}-[^|]*$", "")).toList();
	}
}
