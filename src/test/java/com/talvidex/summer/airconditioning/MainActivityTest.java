/*
 * Robolectric tests for MainActivity's twelve-frame animation and its looping sound, driving the
 * activity through its lifecycle with an ActivityController. Each test calls start first, which
 * fills the controller and activity fields; finish then tears the activity down, so every test
 * must call start. The frame checks sleep in real time and then drain the main looper, because the
 * assertions expect the frames to move with elapsed time. The sound checks read MediaPlayer states
 * through ShadowMediaPlayer.
 */
package com.talvidex.summer.airconditioning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** Registers the one-second sound (Robolectric has no decoder) and launches MainActivity. */
	static ActivityController<MainActivity> launch() {
		// The MediaInfo gives the sound a length of 1000 ms and a preparation delay of 0, so its
		// completion falls due one second after it starts playing.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.talvidex.summer.airconditioning/" + R.raw.sound),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void start(boolean withSound) {
		// Without launch the sound's data source is never registered, which is the case the last
		// test uses to check the app without sound.
		controller = withSound ? launch() : Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void finish() {
		controller.pause().stop().destroy();
	}

	/** Lets the frame loop run for the given real time, then runs what it posted; returns the frame shown. */
	private int runFor(long millis) throws InterruptedException {
		// The sleep lets the frame loop post its updates, and idle then runs them; idle alone
		// would run only what was already posted.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
		return shown();
	}

	/** The number, 1 to 12, of the one frame visible. */
	private int shown() {
		ImageView[] frames = frames();
		int shown = 0;
		for (int i = 0; i < 12; i++) {
			if (frames[i].getVisibility() == View.VISIBLE) {
				// A second visible frame fails here, because shown is already non-zero.
				assertEquals("one frame at a time", 0, shown);
				shown = i + 1;
			}
		}
		assertNotEquals("a frame is shown", 0, shown);
		return shown;
	}

	private ImageView[] frames() {
		return new ImageView[] {activity.image1, activity.image2, activity.image3, activity.image4,
				activity.image5, activity.image6, activity.image7, activity.image8, activity.image9,
				activity.image10, activity.image11, activity.image12};
	}

	private int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsOneFrameAndTheSoundIconAndPlays() {
		start(true);
		ImageView[] frames = frames();
		for (int i = 0; i < 12; i++) {
			assertEquals("image" + (i + 1), activity.getResources().getResourceEntryName(drawableOf(frames[i])));
		}
		shown();
		assertEquals(R.drawable.soundon, drawableOf(activity.soundImage));
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void framesAdvanceOneByOneAndWrapFrom12To1() throws InterruptedException {
		start(true);
		int frame = shown(), steps = 0;
		boolean wrapped = false;
		Thread.sleep(2000);
		// Running one task at a time shows each frame change in turn; a single idle would show
		// only the last frame.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			int next = shown();
			if (next != frame) {
				// Each change must be plus one, with 12 wrapping to 1: 5 % 12 + 1 is 6, and 12 %
				// 12 + 1 is 1.
				assertEquals(frame % 12 + 1, next);
				wrapped |= next == 1;
				frame = next;
				steps++;
			}
		}
		// Two seconds at about ten frames a second gives about 20 steps; requiring 12 makes sure
		// at least one full cycle ran.
		assertTrue("about ten frames a second: " + steps, steps >= 12);
		assertTrue(wrapped);
	}

	@Test
	public void finishedSoundIsReleasedAndPlayedAgain() {
		start(true);
		MediaPlayer first = activity.mediaPlayer;
		// 1500 ms of looper time passes the 1000 ms length, so the completion runs, ending the
		// first player and starting a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertNotSame(first, activity.mediaPlayer);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void soundIconTurnsTheSoundOffAndOn() {
		start(true);
		MediaPlayer first = activity.mediaPlayer;
		activity.soundImage.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(R.drawable.soundoff, drawableOf(activity.soundImage));
		controller.pause().stop().restart().start().resume();
		// The player is unchanged, so while the sound is off the restart does not create a new
		// one.
		assertSame("still off after a restart", first, activity.mediaPlayer);
		activity.soundImage.performClick();
		assertEquals(R.drawable.soundon, drawableOf(activity.soundImage));
		assertNotSame(first, activity.mediaPlayer);
		assertTrue(activity.mediaPlayer.isPlaying());
	}

	@Test
	public void stopAndSaveEndTheFramesAndRestartMovesThemAgain() throws InterruptedException {
		start(true);
		MediaPlayer first = activity.mediaPlayer;
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		int frame = runFor(300);
		// Two reads 300 ms apart show the same frame, so the frames stop while the activity is
		// stopped.
		assertEquals(frame, runFor(300));
		controller.restart().start().resume();
		assertNotEquals(frame, runFor(300));
		assertTrue(activity.mediaPlayer.isPlaying());
		controller.saveInstanceState(new Bundle());
		frame = runFor(300);
		// The frame does not change after saveInstanceState either.
		assertEquals(frame, runFor(300));
	}

	@Test
	public void withoutTheSoundTheAppStillAnimatesAndTheIconDoesNotCrash() throws InterruptedException {
		start(false);
		activity.soundImage.performClick();
		// The click must not throw, and the frame must still change within 300 ms.
		assertNotEquals(shown(), runFor(300));
	}
}
