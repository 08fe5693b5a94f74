package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** Random numbers, and writing a record store of one record. */
public final class RandomUtil {
	private static Random random = new Random();

	public static int nextInt(int n) {
		// Masking clears the sign, so the result lies in 0..n-1; for example, -7 becomes
		// 2147483641, and 2147483641 % 10 = 1. An n of 0 throws ArithmeticException.
		return (random.nextInt() & 0x7fffffff) % n;
	}

	public static Image createImage(byte[] data) {
		return Image.createImage(data, 0, data.length);
	}

	/** A piece of an image. */
	public static Image cropImage(int x, int y, int w, int h, Image from) {
		return Image.createImage(from, x, y, w, h, 0);
	}

	/** Replaces the record store's content with data. */
	public static void saveRecord(String name, byte[] data) {
		try {
			try {
				// Deleting first leaves one record, numbered 1 in the new store, which is the one
				// ImageBank.openRecord reads. A missing store is expected, so that error is
				// ignored.
				RecordStore.deleteRecordStore(name);
			} catch (Exception e) {
			}
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				store.addRecord(data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
