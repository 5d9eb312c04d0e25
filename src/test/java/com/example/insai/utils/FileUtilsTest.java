/*
 * Checks that text written with FileUtils.writeFile comes back unchanged from readFile. Every
 * character takes several bytes, so some of them must straddle the chunks the reader works in.
 */
package com.example.insai.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void readFileKeepsCharactersThatCrossItsChunks() {
		String text = new String(new char[700]).replace('\0', '中');
		FileUtils.writeFile(x.app(), "notes", text);
		assertEquals(new String(text.getBytes(), Charset.defaultCharset()), FileUtils.readFile(x.app(), "notes").toString());
	}
}
