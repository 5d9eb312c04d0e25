/*
 * Opens WebActivity with a ResultInfo that carries only a url and checks that the WebView loaded
 * it. The share button is then tested twice. Signed out, it only shows the share sheet. Signed in,
 * it also records today in shareWnTime, and the server's point total reaches 10. Finally, the back
 * control finishes the page.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.bean.ResultInfo;
import com.example.insai.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.x;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	@Rule
	public StandInServer server = new StandInServer();

	private static Activity open(String url) {
		Intent intent = new Intent(x.app(), WebActivity.class);
		// The ResultInfo is parsed from JSON that sets only the url, so no other field is given a
		// value here.
		intent.putExtra("resultInfo", new Gson().fromJson("{\"url\":\"" + url + "\"}", ResultInfo.class));
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void loadsThePageAndASignedInUsersFirstShareOfTheDayAddsPoints() throws Exception {
		// signed out (token cleared): the share sheet opens, no points and the day stays unused
		PreferenceUtils.putValue(x.app(), "token", "");
		Activity page = open("http://assets.example:809/eva/1.html");
		assertEquals("http://assets.example:809/eva/1.html", shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
		page.findViewById(R.id.iv_fx).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, PreferenceUtils.getInt2(x.app(), "shareWnTime"));

		server.signIn("13900000003", "123456");
		page = open("http://assets.example:809/eva/1.html");
		page.findViewById(R.id.iv_fx).performClick();
		Calendar cal = Calendar.getInstance();
		// The stored day is year*10000 + zero-based month*100 + day, so the month is not
		// incremented; for example, 5 March 2024 is stored as 20240205.
		assertEquals(cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DATE),
				PreferenceUtils.getInt2(x.app(), "shareWnTime"));
		// The points are added by an asynchronous request, so the test polls the server total
		// until it reads 10.
		StandInServer.idleUntil(() -> total() == 10);
		assertEquals(10, total());
		page.findViewById(R.id.rl_web_back).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * Reads data.integraltotal from the server's reply. Any exception, including the checked one
	 * from post, is rethrown unchecked so that this method can be called inside the idleUntil
	 * lambda.
	 */
	private int total() {
		try {
			return new Gson().fromJson(server.post("/getuserintegral"), JsonObject.class)
					.getAsJsonObject("data").get("integraltotal").getAsInt();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
