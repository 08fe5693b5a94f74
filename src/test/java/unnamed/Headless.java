/*
 * Brings up MicroEmulator's J2SE device behind a display that draws nowhere, with an in-memory
 * record store, so that lcdui images, fonts, graphics and record stores work under plain JUnit; it
 * then creates the game canvas.
 */
package unnamed;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** Sets up MicroEmulator's device without a display, so that lcdui images, fonts and graphics work in tests. */
final class Headless {
	/**
	 * Set before the work is done, so later calls return at once; the one device is shared by
	 * every test in the JVM.
	 */
	private static boolean ready;

	static synchronized void init() {
		if (ready)
			return;
		ready = true;
		final DisplayComponent display = new NoUiDisplayComponent();
		final InputMethod input = new J2SEInputMethod();
		EmulatorContext ctx = new EmulatorContext() {
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return Headless.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		J2SEDevice device = new J2SEDevice();
		// The device is registered with DeviceFactory before it is initialised with the context.
		DeviceFactory.setDevice(device);
		device.init(ctx);
		Common emulator = new Common(ctx);
		// Records live only in memory, so they last as long as the JVM and are shared between
		// tests.
		emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		MIDletBridge.setMicroEmulator(emulator);
		// The canvas is created only after the device and emulator are in place.
		main.GameMidlet.canvas = new main.GameEngine();
	}
}
