// Stand-in helper for the LAN host machines: builds and reads the app's packets (cmd + addr + fields + XOR, 0F JSON frames).
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Packet layout as the app builds it (conn/BaseTranData, CommandUtils.sendData):
 * binary: cmd(1) addr(1) fields... xor(1); for CE/CF/EF/EE the XOR covers every byte, for
 * the other commands it starts at the second byte.
 * JSON: 0F addr(1) len(2, whole packet) utf-8 json xor(1).
 */
final class Frames {

	private Frames() {
	}

	static String hex(byte[] b) {
		return hex(b, 0, b.length);
	}

	static String hex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	static byte[] unhex(String s) {
		int n = s.length() / 2;
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static String hex2(int v) {
		return String.format("%02X", v & 0xFF);
	}

	/** Appends the checksum the app expects for this command. */
	static byte[] withChecksum(byte[] body) {
		int cmd = body[0] & 0xFF;
		boolean all = cmd == 0xCF || cmd == 0xEF || cmd == 0xCE || cmd == 0xEE;
		int x = all ? body[0] : 0;
		for (int i = 1; i < body.length; i++) {
			x ^= body[i];
		}
		byte[] out = new byte[body.length + 1];
		System.arraycopy(body, 0, out, 0, body.length);
		out[body.length] = (byte) x;
		return out;
	}

	/** A binary packet from hex parts, e.g. packet("A3", "10", "20", "05"). */
	static byte[] packet(String... hexParts) {
		StringBuilder sb = new StringBuilder();
		for (String p : hexParts) {
			sb.append(p);
		}
		return withChecksum(unhex(sb.toString()));
	}

	/** A 0F JSON frame for the given address byte. */
	static byte[] json(int addr, String json) {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		int total = body.length + 5;
		ByteArrayOutputStream out = new ByteArrayOutputStream(total);
		out.write(0x0F);
		out.write(addr & 0xFF);
		out.write((total >> 8) & 0xFF);
		out.write(total & 0xFF);
		out.write(body, 0, body.length);
		return withChecksum(out.toByteArray());
	}

	/** The JSON text of a 0F frame (between the 4-byte head and the checksum). */
	static String jsonText(byte[] frame) {
		if (frame.length < 6) {
			return "";
		}
		return new String(frame, 4, frame.length - 5, StandardCharsets.UTF_8);
	}

	/** Declared length of a 0F frame, or -1. */
	static int declaredLength(byte[] b, int len) {
		if (len < 4 || (b[0] & 0xFF) != 0x0F) {
			return -1;
		}
		return ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/** 2-byte big-endian length prefix used by the host TCP link and the cloud relay. */
	static byte[] lengthPrefixed(byte[] payload) {
		byte[] out = new byte[payload.length + 2];
		out[0] = (byte) ((payload.length >> 8) & 0xFF);
		out[1] = (byte) (payload.length & 0xFF);
		System.arraycopy(payload, 0, out, 2, payload.length);
		return out;
	}
}
