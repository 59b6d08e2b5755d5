/*
 * Drives the audio_naats screen under Robolectric against the local naat server, checking its
 * list, player controls and ad placeholders. Before each test the server is started on
 * stubs/naats, and it is stopped after each test. Each test launches the activity through
 * start_naats.launch, which waits for the list to load. Playback runs on ShadowMediaPlayer, whose
 * per-track duration and preparation delay the tests set through tracks. Time moves only as idle
 * advances the main looper's clock, so every timed assertion is the sum of the idle calls before
 * it.
 */
package com.fentario.qarishahidmahmoodnaats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class audio_naats_test {
	private HttpServer server;
	private ActivityController<audio_naats> controller;
	private audio_naats activity;

	@Before
	public void serve() throws Exception {
		server = naat_server.start("stubs/naats");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Returns once the loading dialog has closed, or once launch gives up waiting, so the list is
	 * normally filled before the test body goes on.
	 */
	private void open() throws Exception {
		controller = start_naats.launch();
		activity = controller.get();
	}

	private void idle(long milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares by the resource id the button's drawable was created from, so assertions name
	 * R.drawable constants.
	 */
	private int icon(int id) {
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	// Every track gets this duration and preparation time from the stand-in decoder.
	private void tracks(MediaInfo info) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> info);
	}

	/**
	 * The 500 ms idle matches the preparation time every test gives its MediaInfo, so the row has
	 * finished buffering and is playing when this returns.
	 */
	private void play_row(int row) {
		((ListView) activity.findViewById(R.id.lv)).performItemClick(null, row, row);
		idle(500);
	}

	@Test
	public void start_shows_the_screen_the_banner_the_loading_dialog_and_sometimes_an_interstitial() throws Exception {
		open();
		for (int id : new int[] { R.id.st, R.id.scdl, R.id.std, R.id.spb, R.id.play_btn, R.id.previous_btn, R.id.next_btn, R.id.shuffle_btn, R.id.repeatbtn, R.id.lv })
			assertNotNull(activity.findViewById(id));
		assertEquals("Ad", text(R.id.adView));
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Loading Audio Naat List...", shadowOf(loading).getMessage());
		// Nineteen more launches make twenty, each showing one loading dialog. Any dialog past
		// those twenty is an interstitial, and the bounds require that some launches show one and
		// some don't.
		for (int i = 1; i < 20; i++)
			start_naats.launch();
		int interstitials = ShadowDialog.getShownDialogs().size() - 20;
		assertTrue(interstitials > 0 && interstitials < 20);
	}

	@Test
	public void list_shows_numbered_titles() throws Exception {
		open();
		ListView list = activity.findViewById(R.id.lv);
		assertEquals(3, list.getCount());
		assertEquals("1. Hasbi Rabbi", list.getItemAtPosition(0));
		assertEquals("3. Ya Nabi Salam Alaika", list.getItemAtPosition(2));
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void list_stays_empty_without_a_naats_array_or_an_answer() throws Exception {
		// This context is registered on a longer path than the server's own, so it takes over
		// naat.php and answers an object with no naats array.
		server.createContext(naat_server.path + "naat.php", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		open();
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv)).getCount());
		click(R.id.next_btn);
		click(R.id.previous_btn);
		// With the server gone, the request itself fails, and the list must stay empty just the
		// same; next and previous above must not throw on an empty list.
		server.stop(0);
		open();
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv)).getCount());
	}

	@Test
	public void playing_a_row_buffers_then_shows_its_title_and_restarts_the_seek_bar() throws Exception {
		open();
		tracks(new MediaInfo(200000, 500));
		play_row(0);
		// 20 s into a 200 s track, the bar reads 20 / 200 × 100 = 10, and playing the next row
		// must reset it.
		idle(20000);
		assertEquals(10, ((SeekBar) activity.findViewById(R.id.spb)).getProgress());
		((ListView) activity.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		assertEquals("Buffering Please Wait....!", text(R.id.st));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.scdl).getVisibility());
		idle(500);
		assertEquals("2. Madine Ki Hawa", text(R.id.st));
		assertEquals(R.drawable.bpse, icon(R.id.play_btn));
		SeekBar bar = activity.findViewById(R.id.spb);
		assertEquals(0, bar.getProgress());
		assertEquals(100, bar.getMax());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.std).getVisibility());
	}

	@Test
	public void progress_shows_times_and_percentage_while_playing() throws Exception {
		open();
		tracks(new MediaInfo(3725000, 500));
		play_row(0);
		// After 100 s of a 3725 s track, the elapsed time shows 1:40 and the total 1:2:05. The bar
		// shows 100 / 3725 × 100 = 2.68, truncated to 2.
		idle(100050);
		assertEquals("1:40", text(R.id.scdl));
		assertEquals("1:2:05", text(R.id.std));
		assertEquals(2, ((SeekBar) activity.findViewById(R.id.spb)).getProgress());
	}

	@Test
	public void play_button_pauses_and_resumes_with_polling() throws Exception {
		open();
		tracks(new MediaInfo(200000, 500));
		play_row(0);
		idle(5050);
		click(R.id.play_btn);
		assertEquals(R.drawable.bpl, icon(R.id.play_btn));
		// While paused, five more seconds leave the clock at 0:05. After resuming, 2 s bring it to
		// 0:07, so polling restarts along with playback.
		idle(5000);
		assertEquals("0:05", text(R.id.scdl));
		click(R.id.play_btn);
		assertEquals(R.drawable.bpse, icon(R.id.play_btn));
		idle(2000);
		assertEquals("0:07", text(R.id.scdl));
	}

	@Test
	public void next_and_previous_step_and_wrap() throws Exception {
		open();
		tracks(new MediaInfo(200000, 500));
		play_row(1);
		// Starting from the second title, next goes to the third and then wraps to the first;
		// previous wraps back to the third and then steps to the second.
		click(R.id.next_btn);
		idle(500);
		assertEquals("3. Ya Nabi Salam Alaika", text(R.id.st));
		click(R.id.next_btn);
		idle(500);
		assertEquals("1. Hasbi Rabbi", text(R.id.st));
		click(R.id.previous_btn);
		idle(500);
		assertEquals("3. Ya Nabi Salam Alaika", text(R.id.st));
		click(R.id.previous_btn);
		idle(500);
		assertEquals("2. Madine Ki Hawa", text(R.id.st));
	}

	@Test
	public void shuffle_and_repeat_toggle_and_switch_each_other_off() throws Exception {
		open();
		// Turning either mode on turns the other off, both in its icon and in the private
		// is_shuffle or is_repeat field, which the test reads by name.
		click(R.id.shuffle_btn);
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.blexd, icon(R.id.shuffle_btn));
		click(R.id.repeatbtn);
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.brf, icon(R.id.repeatbtn));
		assertEquals(R.drawable.bsfx, icon(R.id.shuffle_btn));
		assertFalse(ReflectionHelpers.<Boolean>getField(activity, "is_shuffle"));
		click(R.id.shuffle_btn);
		assertEquals(R.drawable.brept, icon(R.id.repeatbtn));
		assertFalse(ReflectionHelpers.<Boolean>getField(activity, "is_repeat"));
		click(R.id.shuffle_btn);
		assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.bsfx, icon(R.id.shuffle_btn));
		click(R.id.repeatbtn);
		click(R.id.repeatbtn);
		assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.brept, icon(R.id.repeatbtn));
	}

	@Test
	public void track_end_repeats_shuffles_or_moves_on_and_wraps() throws Exception {
		open();
		tracks(new MediaInfo(1000, 500));
		play_row(2);
		// The 1 s track in the last row ends and wraps to the first row, which shows after its 500
		// ms of preparation: 1000 + 500 = 1500.
		idle(1500);
		assertEquals("1. Hasbi Rabbi", text(R.id.st));
		click(R.id.repeatbtn);
		idle(1000);
		assertEquals("Buffering Please Wait....!", text(R.id.st));
		idle(500);
		assertEquals("1. Hasbi Rabbi", text(R.id.st));
		// Turning shuffle on turns repeat off, so the next title may be any of the three.
		click(R.id.shuffle_btn);
		idle(1000);
		assertEquals("Buffering Please Wait....!", text(R.id.st));
		idle(500);
		assertTrue(text(R.id.st).matches("[123]\\. .*"));
	}

	@Test
	public void dragging_the_seek_bar_stops_polling_and_release_seeks() throws Exception {
		open();
		tracks(new MediaInfo(200000, 500));
		play_row(0);
		idle(1050);
		SeekBar bar = activity.findViewById(R.id.spb);
		// The listener methods are called directly, as a drag would call them. While the touch
		// lasts, 2 s pass without the time or the bar moving.
		activity.onStartTrackingTouch(bar);
		bar.setProgress(50);
		idle(2000);
		assertEquals("0:01", text(R.id.scdl));
		assertEquals(50, bar.getProgress());
		activity.onStopTrackingTouch(bar);
		// Releasing seeks to 50 % of 200 s, which shows as 1:40.
		idle(100);
		assertEquals("1:40", text(R.id.scdl));
		assertEquals(50, bar.getProgress());
	}

	@Test
	public void a_track_error_moves_on_and_wraps_after_the_last_even_with_repeat_on() throws Exception {
		open();
		MediaInfo failing = new MediaInfo(200000, 500);
		failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		tracks(failing);
		play_row(2);
		idle(1500);
		assertEquals("1. Hasbi Rabbi", text(R.id.st));
		// Repeat doesn't hold a failing track: the error 1 s into the first title moves on to the
		// second.
		click(R.id.repeatbtn);
		idle(2000);
		assertEquals("2. Madine Ki Hawa", text(R.id.st));
	}

	@Test
	public void close_stops_polling_and_releases_the_player() throws Exception {
		open();
		tracks(new MediaInfo(200000, 500));
		play_row(0);
		MediaPlayer player = ReflectionHelpers.getField(activity, "media_player");
		// The idle after the player is released lets any progress update still queued run against
		// it.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		idle(1000);
	}
}
