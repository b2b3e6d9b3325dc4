package com.obtavan.jyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.obtavan.jyx.ui.MadeObtavanActivity;
import com.obtavan.jyx.ui.WelComeActivity;
import com.obtavan.jyx.view.HorizontalListView;
import com.obtavan.jyx.www.R;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheFourGuidePagesThenTheEditorListsTheStoredSets() throws Exception {
		WelComeActivity welcome = install();
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.vPager)).getAdapter().getCount());

		welcome.findViewById(R.id.button).performClick();
		MadeObtavanActivity editor = next(welcome, MadeObtavanActivity.class);
		HorizontalListView menu = (HorizontalListView) editor.findViewById(R.id.horizon_listview);
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("蘑菇头", ((Button) menu.getChildAt(0).findViewById(R.id.bt_1)).getText().toString());
		assertTrue(welcome.isFinishing());
	}
}
