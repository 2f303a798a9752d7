/*
 * Plays a twelve-frame animation and a looping sound, with a button to mute or unmute the sound. A
 * background task keeps posting a Runnable to the UI thread, and each run hides the current frame
 * view and shows the next. Between runs the task sleeps for currentDelay milliseconds, and it
 * stops once the shared flag on is false. Sound plays through a new MediaPlayer each time, and a
 * completion listener releases it and starts another so the sound loops. onStop clears on and
 * releases the player if sound is on; onRestart starts a fresh task and player.
 */
package com.talvidex.summer.airconditioning;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MainActivity extends Activity {
	/**
	 * currentDelay is read before every sleep. Starting currentImage at 12 makes the first tick
	 * hide image12 and show image1.
	 */
	public int currentDelay, currentImage;
	public boolean on;
	public ImageView image1, image2, image3, image4, image5, image6, image7, image8,
			image9, image10, image11, image12, soundImage;
	public MyTask myTask;
	public MediaPlayer mediaPlayer;
	public MediaPlayer.OnCompletionListener mListener;
	/**
	 * The mute toggle state, which onStop and onRestart check so a muted screen stays silent.
	 */
	public boolean isPlayingSound;

	/**
	 * mListener must be set before the first call so the new player loops. If create fails, the
	 * exception is caught and no sound plays.
	 */
	public void startPlay() {
		try {
			mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.sound);
			mediaPlayer.setOnCompletionListener(mListener);
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}

	private void restoreMe(Bundle state) {

	}

	/**
	 * Invoked when the activity may be temporarily destroyed; stops the
	 * animation task.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing on ends the loop in doInBackground, and cancel(true) interrupts its sleep so it
		// ends at once instead of after up to currentDelay ms.
		on = false;
		myTask.cancel(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Loop the sound by recreating the player each time it finishes
		mListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The finished player is released before startPlay replaces the field, so only one
				// player exists at a time.
				mediaPlayer.release();
				startPlay();
			}
		};

		image1 = findViewById(R.id.image1);
		image2 = findViewById(R.id.image2);
		image3 = findViewById(R.id.image3);
		image4 = findViewById(R.id.image4);
		image5 = findViewById(R.id.image5);
		image6 = findViewById(R.id.image6);
		image7 = findViewById(R.id.image7);
		image8 = findViewById(R.id.image8);
		image9 = findViewById(R.id.image9);
		image10 = findViewById(R.id.image10);
		image11 = findViewById(R.id.image11);
		image12 = findViewById(R.id.image12);

		// At 100 ms per frame, one full cycle of twelve frames takes about 1.2 seconds.
		currentDelay = 100;
		currentImage = 12;

		// Change this variable to false to stop the thread
		on = true;

		Runnable r = createRunnable();
		myTask = new MyTask();

		myTask.execute(r, null);
		startPlay();
		soundImage=findViewById(R.id.imageSound);
		soundImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeSoundStatus();
			}
		});
		
		isPlayingSound=true;
	}
	public void changeSoundStatus()
	{
		try
		{
		// Muting stops and releases the player. Unmuting needs startPlay to build a new one,
		// because a released player cannot be restarted.
		if(isPlayingSound)
		{mediaPlayer.stop();
		mediaPlayer.release();
		soundImage.setImageResource(R.drawable.soundoff);
		isPlayingSound=false;
		}
		else
		{
			soundImage.setImageResource(R.drawable.soundon);
			startPlay();
			isPlayingSound=true;
		}
		}
		catch(Exception e)
		{}
	}

	public Runnable createRunnable() {
		return new Runnable() {
			@Override
			public void run() {

				// currentImage holds the number, 1 to 12, of the image now shown. Each tick hides it and
				// shows the next, wrapping 12 back to 1. Any value outside that range makes every
				// tick do nothing.
				if (currentImage == 1) {
					image1.setVisibility(View.GONE);
					image2.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 2) {
					image2.setVisibility(View.GONE);
					image3.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 3) {
					image3.setVisibility(View.GONE);
					image4.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 4) {
					image4.setVisibility(View.GONE);
					image5.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 5) {
					image5.setVisibility(View.GONE);
					image6.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 6) {
					image6.setVisibility(View.GONE);
					image7.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 7) {
					image7.setVisibility(View.GONE);
					image8.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 8) {
					image8.setVisibility(View.GONE);
					image9.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 9) {
					image9.setVisibility(View.GONE);
					image10.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 10) {
					image10.setVisibility(View.GONE);
					image11.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 11) {
					image11.setVisibility(View.GONE);
					image12.setVisibility(View.VISIBLE);
					currentImage++;
				} else if (currentImage == 12) {
					image12.setVisibility(View.GONE);
					image1.setVisibility(View.VISIBLE);
					currentImage = 1;
				}
			}

		};
	}

	@Override
	protected void onStop() {
		on = false;
		// When sound is muted, changeSoundStatus has already released the player, so it is
		// released here only while sound is on.
		if (isPlayingSound && mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		on = true;
		currentDelay = 100;

		Runnable r = createRunnable();

		// An AsyncTask instance can be executed only once, so a new task is created after onStop
		// has ended the previous loop; the sound that onStop released is started again.
		myTask = new MyTask();
		myTask.execute(r, null);
		if (isPlayingSound) {
			startPlay();
		}
		super.onRestart();
	}

	private class MyTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			// The Runnable must be the first argument; the null passed after it is not read.
			Runnable r = (Runnable) params[0];
			while (on) {
				if (on) {
					// Views may only be changed on the UI thread, so each tick is posted there
					// rather than run on this background thread.
					runOnUiThread(r);
				}
				try {
					// An interrupt from cancel(true) lands in the catch below. The loop then
					// checks on again and exits only if on is false.
					Thread.currentThread().sleep(currentDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return 1;
		}

	}
}
