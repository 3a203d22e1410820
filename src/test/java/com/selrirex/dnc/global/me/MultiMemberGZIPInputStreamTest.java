/*
 * Checks that MultiMemberGZIPInputStream reads gzip members written back to back as one stream,
 * through small reads.
 */
package com.selrirex.dnc.global.me;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class MultiMemberGZIPInputStreamTest {

	private static byte[] gzip(String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing writes the gzip trailer, so each array is one complete member.
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	@Test
	public void readsEveryMemberAsOneStream() throws Exception {
		ByteArrayOutputStream members = new ByteArrayOutputStream();
		members.write(gzip("first member, "));
		members.write(gzip("second member, "));
		members.write(gzip("third member"));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		try (InputStream in = new MultiMemberGZIPInputStream(new ByteArrayInputStream(members.toByteArray()))) {
			// Seven-byte reads cross member ends: the 14-byte first member fills two reads
			// exactly, and the 15-byte second leaves one byte over.
			byte[] buf = new byte[7];
			for (int n; (n = in.read(buf, 0, buf.length)) != -1; ) {
				read.write(buf, 0, n);
			}
		}
		assertEquals("first member, second member, third member", read.toString("UTF-8"));
	}
}
