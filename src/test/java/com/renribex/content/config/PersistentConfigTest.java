package com.renribex.content.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class PersistentConfigTest {

	static class Settings extends PersistentConfig {
		@PersistentConfigEntry(defaultValue = "guest")
		String user;
		@PersistentConfigEntry(key = "page_size", defaultValue = "20")
		int pageSize;
		@PersistentConfigEntry
		long lastTime;
		@PersistentConfigEntry
		Integer visits;

		Settings(Context context) {
			super(context);
		}
	}

	static class Other extends PersistentConfig {
		@PersistentConfigEntry
		String user;

		Other(Context context) {
			super(context);
		}
	}

	@Test
	public void loadsDefaultsThenSavedValuesUnderTheirKeys() {
		Context context = RuntimeEnvironment.getApplication();
		Settings settings = new Settings(context);
		assertEquals("guest", settings.user);
		assertEquals(20, settings.pageSize);
		assertEquals(0L, settings.lastTime);

		settings.user = "anna";
		settings.pageSize = 5;
		settings.lastTime = 1389800000L;
		new Other(context);
		// each subclass keeps its own file, whichever was made last
		settings.save();

		assertEquals(5, context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("page_size", -1));
		Settings reloaded = new Settings(context);
		assertEquals("anna", reloaded.user);
		assertEquals(5, reloaded.pageSize);
		assertEquals(1389800000L, reloaded.lastTime);

		// a boxed field is saved too, and a null one as no value
		reloaded.visits = 3;
		reloaded.save();
		Settings again = new Settings(context);
		assertEquals(Integer.valueOf(3), again.visits);
		again.visits = null;
		again.save();
		assertNull(new Settings(context).visits);
	}
}
