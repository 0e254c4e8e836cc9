/*
 * Checks the wire rules that the web service and TCP session code depend on. JsonParser turns null
 * or missing JSON fields into "" or 0, reads /Date(ms)/ timestamps and round-trips Timestamp text.
 * SockByteArrayOutputStream and SockByteArrayInputStream agree on byte order and fail with
 * EOFException at the end of the stream. SockByteArrayInputStream.read fills the whole buffer even
 * when the socket hands over bytes a few at a time. A reused TString sends and reads GB2312 text
 * without keeping bytes from an earlier, longer value.
 */
package net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.sql.Timestamp;

import protocol.TStdLogin;
import protocol.TString;

/** The rules the web service and the TCP session rest on: JSON values and the Sock streams. */
public class WireFormatTest {

    @Test
    public void jsonValuesAndDates() throws Exception {
        JsonParser p = new JsonParser();
        JSONObject o = new JSONObject("{\"QQ\":null,\"RoleID\":5,\"Remark\":\"x\"}");
        // QQ holds JSON null and City is absent, and both come back as the empty string, so
        // ParseString never hands null to its callers.
        assertEquals("", p.ParseString(o, "QQ"));
        assertEquals("", p.ParseString(o, "City"));
        assertEquals("x", p.ParseString(o, "Remark"));
        assertEquals(5, p.ParseInt(o, "RoleID"));
        // A missing key gives 0, just as a missing string gives "".
        assertEquals(0, p.ParseInt(o, "Type"));

        // The number inside /Date(...)/ is taken directly as milliseconds since the epoch.
        assertEquals(1400000000000L, p.ParseJsonTimestamp("/Date(1400000000000)/").getTime());
        // the offset only tells the server's zone; the milliseconds are UTC
        assertEquals(1400000000000L, p.ParseJsonTimestamp("/Date(1400000000000+0800)/").getTime());
        // Times before the epoch parse too: -86400000 is one day before it.
        assertEquals(-86400000L, p.ParseJsonTimestamp("/Date(-86400000)/").getTime());
        // Empty text gives null rather than an exception.
        assertNull(p.ParseJsonTimestamp(""));

        Timestamp t = new Timestamp(1400000000123L);
        // Timestamp.toString writes the date, the time and the fraction, and str2Timestamp reads
        // them back to the same instant, .123 included. Text with only a date and no time gives
        // null.
        assertEquals(t, p.str2Timestamp(t.toString()));
        assertNull(p.str2Timestamp("2014-05-13"));
    }

    @Test
    public void sockStreamsUseOneByteOrder() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        SockByteArrayOutputStream out = new SockByteArrayOutputStream(buf);
        out.write((byte) 0xAA);
        out.write((short) 0x1234);
        out.write(0x89ABCDEF);
        out.write(new byte[] { 7, 8 });
        // Every multi-byte value goes out high byte first, so 0x1234 becomes 12 34.
        assertArrayEquals(new byte[] { (byte) 0xAA, 0x12, 0x34, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 7, 8 },
                buf.toByteArray());

        SockByteArrayInputStream in = new SockByteArrayInputStream(new ByteArrayInputStream(buf.toByteArray()));
        assertEquals(0xAA, in.readUnsignedByte());
        assertEquals(0x1234, in.readUShort());
        // readUInt returns a long, so 0x89ABCDEF, whose top bit is set, stays positive as
        // 2309737967.
        assertEquals(0x89ABCDEFL, in.readUInt());
        assertEquals(7, in.readUnsignedByte());
        assertEquals(8, in.readUnsignedByte());
        // Reading past the last byte throws instead of returning -1.
        assertThrows(EOFException.class, in::readUnsignedByte);
    }

    @Test
    public void readTakesExactlyLenFromASlowStream() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        TStdLogin login = new TStdLogin();
        login.username.set("13800000002");
        login.password.set("654321");
        login.write(new SockByteArrayOutputStream(buf));
        byte[] sent = buf.toByteArray();
        // The login is sent as a 10-byte frame head plus a 70-byte body.
        assertEquals(10 + 70, sent.length);

        // a socket hands the bytes over a few at a time
        InputStream slow = new ByteArrayInputStream(sent) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each call is capped at 3 bytes, so the 10-byte head takes four calls and the
                // 70-byte body takes 24. SockByteArrayInputStream.read must loop until it has len
                // bytes.
                return super.read(b, off, Math.min(len, 3));
            }
        };
        SockByteArrayInputStream in = new SockByteArrayInputStream(slow);
        byte[] head = new byte[10];
        in.read(head, 10);
        byte[] body = new byte[70];
        in.read(body, 70);
        // Offset 6 holds the user name's first byte, '1'. Offset 38 = 6 + 32 holds the password's
        // first byte, '6', so the name field is 32 bytes wide.
        assertEquals('1', body[6]);
        assertEquals('6', body[38]);
        // All 80 bytes are used up, so asking for even 2 more throws EOFException rather than
        // returning a short count.
        assertThrows(EOFException.class, () -> in.read(new byte[2], 2));
    }

    @Test
    public void stringsTravelAsGb2312WithNoTailOfALongerOne() throws Exception {
        TString name = new TString(32);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // In GB2312 each of these characters takes two bytes, so 张三丰 fills 6 of the 32 bytes and
        // 李四 fills only 4.
        name.set("张三丰");
        name.write(new SockByteArrayOutputStream(buf));
        name.set("李四");
        name.write(new SockByteArrayOutputStream(buf));

        SockByteArrayInputStream in = new SockByteArrayInputStream(new ByteArrayInputStream(buf.toByteArray()));
        TString read = new TString(32);
        read.read(in);
        assertEquals("张三丰", read.toString());
        read.read(in);
        // The same TString that just held 张三丰 must read 李四 with no trailing 丰 left over from the
        // longer value.
        assertEquals("李四", read.toString());
    }
}
