package com.jalviria.simplebuy;

import com.jalviria.simplebuy.DB.DBHelper;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of SimpleBuyApp: each test is a new process of the app, so the
 * database helper that an earlier test left in DBHelper's static field is dropped first.
 */
public class TestSimpleBuyApp extends SimpleBuyApp {

	@Override
	public void onCreate() {
		try {
			Field instance = DBHelper.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
