/*
 * Unit tests for the FCCommon, FCHashUtil and FCProperty file helpers, each working inside a
 * TemporaryFolder that JUnit removes after the test.
 */
package com.fc.util.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCFileToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void hashesOfFileAndBase64() throws Exception {
		String path = new File(folder.getRoot(), "abc.txt").getPath();
		FCCommon.writeFile("abc", path);
		// The expected digests are fixed lowercase hex strings of 32 and 64 characters for the
		// three-byte file.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FCHashUtil.getMD5StrFromFile(path));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", FCHashUtil.getSHA256StrFromFile(path));
		// The expected encoding ends with a line break, so parseStr2Base64 appends one.
		assertEquals("YWJj\n", FCHashUtil.parseStr2Base64("abc"));
	}

	@Test
	public void setPropertyKeepsOtherKeysAndMissingFileGivesNull() throws Exception {
		String path = new File(folder.getRoot(), "a.properties").getPath();
		FCCommon.writeFile("a=1\nb=2\n", path);
		// Rewriting one key must keep the other key intact, and a file that does not exist gives
		// null instead of an empty set.
		FCProperty.setPropertyKeyValue(path, "a", "3");
		Properties properties = FCProperty.getProperties(path);
		assertEquals("3", properties.getProperty("a"));
		assertEquals("2", properties.getProperty("b"));
		assertNull(FCProperty.getProperties(new File(folder.getRoot(), "none.properties").getPath()));
	}

	@Test
	public void parseGivesMinusOneOnBadText() {
		// The parse helpers return -1 instead of throwing on bad text, and isNull treats
		// whitespace-only text as null.
		assertEquals(-1, FCCommon.parseInt("12x"));
		assertEquals(-1L, FCCommon.parseLong("x"));
		assertEquals(42L, FCCommon.parseLong("42"));
		assertTrue(FCCommon.isNull("  "));
	}

	@Test
	public void clearFileEmptiesFolder() throws Exception {
		File sub = folder.newFolder("dir", "sub");
		FCCommon.writeFile("x", new File(sub, "x.txt").getPath());
		FCCommon.writeFile("y", new File(sub.getParentFile(), "y.txt").getPath());
		// Clearing the parent removes its files and nested folders but keeps the folder itself,
		// since the assertion lists its contents.
		FCCommon.clearFile(sub.getParent());
		assertEquals(0, sub.getParentFile().list().length);
	}
}
