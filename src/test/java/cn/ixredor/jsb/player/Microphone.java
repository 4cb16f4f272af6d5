package cn.ixredor.jsb.player;

import org.robolectric.shadows.ShadowAudioRecord;

/** Test support: the phone's microphone hears someone speaking (a loud 440 Hz tone). */
final class Microphone {

	private Microphone() {
	}

	static void speaking() {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long n;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, n++) {
					data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * n / 16000.0));
				}
				sleep(size);
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, n++) {
					data[offset + i] = (byte) (90 * Math.sin(2 * Math.PI * 440 * n / 16000.0));
				}
				sleep(size / 2);
				return size;
			}
		});
	}

	/** A real microphone delivers samples in real time (16 kHz). */
	private static void sleep(int samples) {
		try {
			Thread.sleep(Math.max(1, samples / 16));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
