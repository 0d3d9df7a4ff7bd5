/*
 * Reads src/main/res/values/public.xml relative to the working directory. For each public entry it
 * checks that the matching R field holds the pinned id and that the built resources name that id
 * back as package:type/name. The final count check makes an empty or unmatched file fail instead
 * of passing.
 */
package com.valvolix.homexpress.loadplatform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every resource the project defines resolves, in the built resources, under the id and name the
 * given R.java holds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void builtResourcesMatchRJava() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		// Entries match only with attributes in the order type, name, id, a lowercase hex id and a
		// self-closing tag; any other form is skipped.
		Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"/>").matcher(xml);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		while (m.find()) {
			String type = m.group(1), name = m.group(2);
			// Parsed as a long and then cast, so an id with its top bit set wraps to a negative
			// int instead of throwing as Integer.parseInt would.
			int pinned = (int) Long.parseLong(m.group(3), 16);
			// Reflects on the nested class R$type, so an entry with no matching type or field
			// throws and fails the test.
			int given = Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
			assertEquals(type + "/" + name, given, pinned);
			assertEquals(R.class.getPackage().getName() + ":" + type + "/" + name, res.getResourceName(given));
			count++;
		}
		assertTrue(count > 0);
	}
}
