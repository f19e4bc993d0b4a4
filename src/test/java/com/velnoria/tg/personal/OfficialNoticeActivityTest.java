/*
 * Checks that the notice list shows every news row of typeId 7 from the server, and that clicking
 * the first one opens NewsDetailActivity with the title passed in its intent.
 */
package com.velnoria.tg.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnoria.tg.R;
import com.velnoria.tg.ServerCase;
import com.velnoria.tg.activity.NewsDetailActivity;
import com.velnoria.tg.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OfficialNoticeActivityTest extends ServerCase {

	@Test
	public void noticeListOpensTheNoticesDetail() {
		OfficialNoticeActivity act = Robolectric.buildActivity(OfficialNoticeActivity.class).setup().get();
		final XListView list = (XListView) act.findViewById(R.id.lv_activitys_list);
		int notices = 0;
		for (Object n : server.data().getJSONArray("news"))
			if (((JSONObject) n).getIntValue("typeId") == 7)
				notices++;
		final int expected = notices;
		// The adapter count includes the header and footer views, so they are subtracted; every
		// notice is expected on the first page.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == expected);

		Object first = list.getItemAtPosition(1);
		// Position 1 is the first notice after the header at 0; Robolectric only records the
		// started intent, so the detail activity is built from it below.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, it).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.news_title);
		// The title is filled in after the screen loads, so it is compared only once it has text.
		waitFor(() -> title.getText().length() > 0);
		assertEquals(it.getStringExtra("title"), title.getText().toString());
	}
}
