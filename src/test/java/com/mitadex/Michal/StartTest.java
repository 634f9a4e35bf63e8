/*
 * Checks the state right after start. No SFrame child of the main view is visible, and the
 * animated backgrounds of the What's New and Shows buttons are running. Once playback begins, the
 * player shows the first song's title and the songs list has one row per song.
 */
package com.mitadex.Michal;

import static org.junit.Assert.*;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.mitadex.Michal.views.SFrame;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startShowsMainLayoutWithFramesHiddenAndFirstSongPlaying() {
		start();
		assertNotNull(main);
		for (int i = 0; i < main.getChildCount(); ++i) {
			View child = main.getChildAt(i);
			if (child instanceof SFrame) assertNotEquals(View.VISIBLE, child.getVisibility());
		}
		assertTrue(((AnimationDrawable) v(R.id.WhatsNewButton).getBackground()).isRunning());
		assertTrue(((AnimationDrawable) v(R.id.ShowsButton).getBackground()).isRunning());
		waitFor(() -> main.isPlaying());
		assertEquals(songs()[0].getTitle(), ((TextView) v(R.id.Title)).getText().toString());
		assertEquals(songs().length, ((android.view.ViewGroup) v(R.id.SongsList)).getChildCount());
	}
}
