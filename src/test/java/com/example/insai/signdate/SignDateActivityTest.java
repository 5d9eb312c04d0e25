/*
 * Tests the sign-in calendar screen. open() reads innum from the server's totals and passes it as
 * the screen's extra, as Home does. marked() reads SignCalendar's private signedDates list by
 * reflection, and signedDays() pairs the 签到 button's visibility with the day count. The test
 * plants yesterday's sign-in by shifting the server clock back a day, then signs in today. It
 * checks the count, the marks, the local DBManager rows and the points, then reopens the screen to
 * see that a second sign-in on the same day adds nothing.
 */
package com.example.insai.signdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.dao.DBManager;
import com.example.insai.dao.StringPair;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignDateActivityTest {
	@Rule public StandInServer server = new StandInServer();

	static final long DAY = 24L * 3600 * 1000;

	SignDateActivity screen;

	JsonObject totals() throws Exception {
		// Returns the reply's data object, which holds innum and integraltotal.
		return new JsonParser().parse(server.post("/getuserintegral")).getAsJsonObject().getAsJsonObject("data");
	}

	/** Opens the calendar as the Home tab does, with its count of sign-in days. */
	void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignDateActivity.class)
				.putExtra("innum", totals().get("innum").getAsInt());
		screen = Robolectric.buildActivity(SignDateActivity.class, intent).setup().get();
	}

	/** The days the calendar marks as signed. */
	@SuppressWarnings("unchecked")
	List<String> marked() {
		try {
			Field f = SignCalendar.class.getDeclaredField("signedDates");
			f.setAccessible(true);
			return (List<String>) f.get(screen.findViewById(R.id.popupwindow_calendar));
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field fails the test instead of being passed on as a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/** Whether 签到 still shows, and the count of days. */
	String signedDays() {
		return shown(R.id.rl_click_qiandao) + " " + ((TextView) screen.findViewById(R.id.tv_qiandaodays)).getText();
	}

	boolean shown(int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void signInCountsOnceADayAndMarksTheDay() throws Exception {
		server.signIn("13800000135", "123456");
		// A type 2 entry worth 20, posted with the server clock a day back, records yesterday's
		// sign-in; the clock is then moved forward again.
		server.api.shiftClock(-DAY);
		server.post("/insertuserintegral", "integral", "20", "type", "2");
		server.api.shiftClock(DAY);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Dates use the device clock in yyyy-MM-dd, the form in which marks and stored rows are
		// compared.
		final String today = format.format(new Date()), yesterday = format.format(new Date(System.currentTimeMillis() - DAY));

		open();
		StandInServer.idleUntil(() -> marked().contains(yesterday));
		assertTrue(marked().contains(yesterday));
		assertEquals("true false", shown(R.id.rl_click_qiandao) + " " + shown(R.id.rl_yiqiandao));

		screen.findViewById(R.id.rl_click_qiandao).performClick();
		StandInServer.idleUntil(() -> shown(R.id.rl_yiqiandao));
		assertEquals("false 2", signedDays());
		assertTrue(marked().contains(today));
		List<String> stored = new ArrayList<>();
		for (StringPair day : new DBManager(screen).queryAll()) stored.add(day.getFirst());
		// The stored rows hold yesterday, then today, in that order.
		assertEquals("[" + yesterday + ", " + today + "]", stored.toString());
		// 20 for yesterday's entry plus 20 for today's sign-in.
		assertEquals(40, totals().get("integraltotal").getAsInt());

		// the same day again: shown as signed, the count stays
		open();
		StandInServer.idleUntil(() -> shown(R.id.rl_yiqiandao));
		assertEquals("false 2", signedDays());
		assertEquals(40, totals().get("integraltotal").getAsInt());
	}
}
