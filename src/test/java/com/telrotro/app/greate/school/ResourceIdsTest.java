/*
 * Checks that each int resource listed in target/aapt/R.txt has the same value in the compiled R
 * class, collecting every mismatch or missing field so that one failure lists them all.
 */
package com.telrotro.app.greate.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Every resource that aapt packages must keep the id that the committed R.java gives it. */
public class ResourceIdsTest {

	@Test
	public void everyShippedResourceKeepsItsRJavaId() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"));
		List<String> wrong = new ArrayList<String>();
		int checked = 0;
		for (String line : lines) {
			// An R.txt line holds four space-separated fields: kind, resource type, name and
			// value. The split limit of 4 keeps the whole value in the last field.
			String[] f = line.split(" ", 4);
			if (!f[0].equals("int")) {
				continue; // styleable arrays are checked through their int entries
			}
			Class<?> type = Class.forName(R.class.getName() + "$" + f[1]);
			int expected;
			try {
				expected = type.getField(f[2]).getInt(null);
			} catch (NoSuchFieldException e) {
				wrong.add(f[1] + "/" + f[2] + " is not in R.java");
				continue;
			}
			// Styleable index entries are plain decimal numbers, while other values are decoded
			// with Integer.decode, which also reads a 0x prefix.
			int actual = f[1].equals("styleable") ? Integer.parseInt(f[3]) : Integer.decode(f[3]);
			if (expected != actual) {
				wrong.add(f[1] + "/" + f[2] + " " + f[3] + " != " + expected);
			}
			checked++;
		}
		// Without this count, an empty R.txt would pass with no mismatches.
		assertTrue("aapt packaged no resources", checked > 0);
		assertEquals(new ArrayList<String>(), wrong);
	}
}
