// The host's part of the README's start command: Robolectric stands in for the device. It starts the
// stand-in naat server on stubs/naats, launches audio_naats and prints the rows of the loaded list.
package com.fentario.qarishahidmahmoodnaats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class start_naats {
	// Launches audio_naats and runs its main looper until its list request has been answered.
	static ActivityController<audio_naats> launch() throws InterruptedException {
		ActivityController<audio_naats> controller = Robolectric.buildActivity(audio_naats.class).setup();
		Dialog loading = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				loading = dialog;
		for (int i = 0; loading.isShowing() && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	@Test
	public void start() throws Exception {
		naat_server.start("stubs/naats");
		ListView list = launch().get().findViewById(R.id.lv);
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(list.getItemAtPosition(i));
	}
}
