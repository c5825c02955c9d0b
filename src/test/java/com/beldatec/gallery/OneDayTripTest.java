/*
 * Walks the one-day trip screens: the city list, the lines of a chosen city, a line's tour detail,
 * and the home tile that reopens the last city chosen. pick waits for the four city rows, taps one
 * through its laid-out child view, and follows to the lines screen. The other tests check offline
 * loading, a city with no lines, and that location updates stop once the city list is destroyed.
 */
package com.beldatec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatec.R;
import com.beldatec.ServerTestBase;
import com.beldatec.entity.Tour;
import com.beldatec.view.Main;
import com.beldatec.view.OneDayTripActivity;
import com.beldatec.view.OneDayTripLineActivity;
import com.beldatec.view.TourDetailActivity;

public class OneDayTripTest extends ServerTestBase {

	/** The city of the given row picked: its lines' screen. */
	private static Activity pick(Activity cities, int row) throws Exception {
		ListView lv = (ListView) cities.findViewById(R.id.at_oneDayTrip_lv_citys);
		waitUntil(() -> lv.getCount() == 4);
		// getChildAt needs the row laid out on screen, so row must be one of the four visible
		// cities.
		lv.performItemClick(lv.getChildAt(row), row, 0);
		return follow(cities);
	}

	@Test
	public void citiesPickedLinesListedAndTheHomeShortcutRemembers() throws Exception {
		Main main = launch(Main.class, new Intent(ac, Main.class));
		main.findViewById(R.id.fragment_home_rl_oneDayTrip).performClick();
		Activity cities = follow(main);
		ListView lvCitys = (ListView) cities.findViewById(R.id.at_oneDayTrip_lv_citys);
		waitUntil(() -> lvCitys.getCount() == 4);
		// Row 0 is the all-lines entry and row 2 is Munich.
		assertEquals("所有一日游线路", text(lvCitys.getAdapter().getView(0, null, lvCitys), R.id.item_oneDayTripCity_tv_name));
		assertEquals("慕尼黑", text(lvCitys.getAdapter().getView(2, null, lvCitys), R.id.item_oneDayTripCity_tv_name));

		// "All": both one-day lines, then the end of the list.
		OneDayTripLineActivity lines = (OneDayTripLineActivity) pick(cities, 0);
		ListView lv = (ListView) lines.findViewById(R.id.at_oneDayTripLine_lv);
		// Two lines plus the footer make three rows.
		waitUntil(() -> lv.getCount() == 3);
		assertEquals("所有一日游线路", text(lines.getWindow().getDecorView(), R.id.activity_title_tv_title));
		// Row 2 is the footer. The screen's own onScrollStateChanged is told the list came to rest
		// there, which asks for the empty next page and removes the footer.
		lv.setSelection(2);
		ShadowLooper.idleMainLooper();
		lines.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> lv.getFooterViewsCount() == 0);
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());

		// "Change" goes back to the cities; Munich's line opens the tour detail.
		lines.findViewById(R.id.activity_title_tv_change).performClick();
		// Change leads back to the city list. Munich's single line plus the footer make two rows.
		lines = (OneDayTripLineActivity) pick(follow(lines), 2);
		ListView lvMunich = (ListView) lines.findViewById(R.id.at_oneDayTripLine_lv);
		waitUntil(() -> lvMunich.getCount() == 2);
		assertEquals("慕尼黑新天鹅堡一日游", text(lvMunich.getAdapter().getView(0, null, lvMunich), R.id.activity_tour_card_tv_caption));
		lvMunich.performItemClick(lvMunich.getChildAt(0), 0, 0);
		// The tapped tour is passed to the detail screen as a serialized TOUR extra.
		Intent detail = shadowOf(lines).getNextStartedActivity();
		assertEquals(TourDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("慕尼黑新天鹅堡一日游", ((Tour) detail.getSerializableExtra("TOUR")).getCaption());

		// The home shortcut now opens Munich's lines directly.
		main.findViewById(R.id.fragment_home_rl_oneDayTrip).performClick();
		// The tile now opens the lines screen, titled with the last city, instead of the city
		// list.
		Activity again = follow(main);
		assertEquals(OneDayTripLineActivity.class, again.getClass());
		assertEquals("慕尼黑", text(again.getWindow().getDecorView(), R.id.activity_title_tv_title));
	}

	@Test
	public void offlineCityGetsNoOtherCitysLines() throws Exception {
		Activity cities = launch(OneDayTripActivity.class, new Intent(ac, OneDayTripActivity.class));
		// All lines load while online, but Munich's lines were never loaded, so offline its screen
		// shows only the footer once tourTask ends.
		ListView all = (ListView) pick(cities, 0).findViewById(R.id.at_oneDayTripLine_lv);
		waitUntil(() -> all.getCount() == 3);
		offline();
		Activity munich = pick(cities, 2);
		waitForTask(munich, "tourTask");
		assertEquals(1, ((ListView) munich.findViewById(R.id.at_oneDayTripLine_lv)).getCount()); // the footer alone
	}

	@Test
	public void cityWithoutLinesShowsNoData() throws Exception {
		// City row 3 has no lines, so the no-data label becomes visible.
		Activity lines = pick(launch(OneDayTripActivity.class, new Intent(ac, OneDayTripActivity.class)), 3);
		waitUntil(() -> lines.findViewById(R.id.at_oneDayTripLine_tv_noData).getVisibility() == View.VISIBLE);
		assertEquals("没有数据", text(lines.getWindow().getDecorView(), R.id.at_oneDayTripLine_tv_noData));
	}

	@Test
	public void leavingTheCitiesStopsLocating() throws Exception {
		ActivityController<OneDayTripActivity> screen = Robolectric.buildActivity(OneDayTripActivity.class,
				new Intent(ac, OneDayTripActivity.class)).setup();
		ListView lv = (ListView) screen.get().findViewById(R.id.at_oneDayTrip_lv_citys);
		waitUntil(() -> lv.getCount() == 4);
		ShadowLocationManager locations = shadowOf((LocationManager) ac.getSystemService(Context.LOCATION_SERVICE));
		// The city list registers one location listener while it is shown, and destroying the list
		// must leave none.
		assertEquals(1, locations.getRequestLocationUpdateListeners().size());
		screen.pause().stop().destroy();
		assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
	}
}
