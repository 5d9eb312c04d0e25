/*
 * Checks the server-address screen. It shows the stored ChangeUrl, the change button only fills in
 * another fixed address without storing it, and confirming stores the typed address and closes the
 * screen. A later WelcomeActivity start must then get its server time from the new address.
 */
package com.example.insai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.insai.R;
import com.example.insai.StandInServer;
import com.example.insai.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class CheckUrlActivityTest {
	@Rule
	public StandInServer server = new StandInServer();

	@Test
	public void showsTheStoredAddressStoresTheTypedOneAndSignedCallsGoThere() throws Exception {
		// An address other than the server's, so a successful time fetch below shows the newly
		// stored address is in use.
		PreferenceUtils.putValue(x.app(), "ChangeUrl", "http://127.0.0.1:1/api");
		CheckUrlActivity check = Robolectric.setupActivity(CheckUrlActivity.class);
		EditText url = check.findViewById(R.id.et_url);
		assertEquals("http://127.0.0.1:1/api", url.getText().toString());
		check.findViewById(R.id.tv_url_change).performClick();
		assertEquals("https://8h.service.example/api", url.getText().toString());
		assertEquals("http://127.0.0.1:1/api", PreferenceUtils.getString2(x.app(), "ChangeUrl"));

		url.setText(server.api.baseUrl());
		check.findViewById(R.id.tv_url_sure).performClick();
		assertTrue(check.isFinishing());
		assertEquals(server.api.baseUrl(), PreferenceUtils.getString2(x.app(), "ChangeUrl"));
		// The assertion below expects ServerTime within 5000 of the 3600000 given here, which ties
		// the stored value to this server's reply.
		server.api.shiftClock(3600000);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		StandInServer.idleUntil(() -> PreferenceUtils.getLong2(x.app(), "ServerTime") != 0);
		assertEquals(3600000, PreferenceUtils.getLong2(x.app(), "ServerTime"), 5000);
		WelcomeActivityTest.nextScreen(welcome);
	}
}
