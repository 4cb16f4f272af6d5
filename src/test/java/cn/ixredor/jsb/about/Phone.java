package cn.ixredor.jsb.about;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The main looper (with its clock) following real time while the app's threads talk to the
 * stand-ins. Unlike AppHost.run it opens nothing the app starts: these tests look at those intents.
 */
final class Phone {

	private Phone() {
	}

	/** Runs the main looper for the given real time. */
	static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds or the time is up; returns whether it holds. */
	static boolean runUntil(BooleanSupplier condition, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			run(50);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}
}
