/*
 * Drives the songs list, sharing, the lyrics pager and Player after start(). startPlaying keeps
 * the Player view and waits for playback. waitForSong waits until the index is current, its row
 * reports playing and the player plays. background reads the resource a view's background was made
 * from, through Robolectric's shadow, so button states compare with drawable ids. The tests expect
 * three songs from songs(), the first lasting 210 seconds.
 */
package com.mitadex.Michal.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitadex.Michal.AppTest;
import com.mitadex.Michal.R;
import com.mitadex.Michal.Utils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The songs list, sharing a song, the lyrics pager and the music player. */
public class SongsTest extends AppTest {
	Player player;

	void startPlaying() {
		start();
		player = (Player) v(R.id.Player);
		waitFor(() -> player.isPlaying());
	}

	void waitForSong(int i) {
		waitFor(() -> player.currentSongIndex == i && player.getSongView(i)._isPlaying && player.isPlaying());
	}

	String title() {
		return ((TextView) v(R.id.Title)).getText().toString();
	}

	/**
	 * Comparing resource ids avoids comparing drawable instances, which differ even when they come
	 * from the same resource.
	 */
	int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	SongListItem row(int i) {
		return (SongListItem) ((ViewGroup) v(R.id.SongsList)).getChildAt(i);
	}

	@Test
	public void songsListPlaysARowAndOpensItsLyrics() {
		startPlaying();
		click(R.id.SongsButton);
		assertTrue(v(R.id.SongsFrame).isShown());
		for (int i = 0; i < 3; ++i) assertEquals(songs()[i].getTitle(), ((TextView) row(i).findViewById(R.id.SongTitle)).getText().toString());
		// Playing row 1 turns its button into the stop drawable and row 0's back into play, and
		// makes row 1 unclickable.
		row(1).findViewById(R.id.SliPlayButton).performClick();
		waitForSong(1);
		assertEquals(songs()[1].getTitle(), title());
		assertEquals(R.drawable.song_stop_btn, background(row(1).findViewById(R.id.SliPlayButton)));
		assertEquals(R.drawable.song_play_btn, background(row(0).findViewById(R.id.SliPlayButton)));
		assertFalse(row(1).isClickable());
		// Tapping a row's back view opens the lyrics frame at that song.
		row(2).findViewById(R.id.backView).performClick();
		idleFor(1000);
		assertTrue(v(R.id.SongsLyricsFrame).isShown());
		assertEquals(songs()[2].getTitle(), ((TextView) v(R.id.TitleTV)).getText().toString());
	}

	@Test
	public void heartSharesTheSongWithTheFacebookApp() {
		startPlaying();
		click(R.id.SongsButton);
		row(1).findViewById(R.id.SliFacebookButton).performClick();
		Intent it = nextActivity();
		assertEquals(Intent.ACTION_SEND, it.getAction());
		assertEquals("com.facebook.katana", it.getPackage());
		// The subject is the facebook_status string formatted with row 1's title.
		assertEquals(activity.getString(R.string.facebook_status, "City Rain"), it.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void heartFallsBackToTheWebSharerWithoutTheApp() {
		startPlaying();
		click(R.id.SongsButton);
		// Only VIEW intents for http have a handler now, so the heart opens a web sharer URL
		// carrying the site and the song title.
		onlyAppsFor(Intent.ACTION_VIEW, "http");
		row(0).findViewById(R.id.SliFacebookButton).performClick();
		Intent it = nextActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertTrue(it.getDataString().startsWith("http://m.facebook.com/sharer.php?u=http://www.artist-site.example&t=Listening+to+Morning+Light"));
	}

	/**
	 * Sends down, move and up events across the lyric text; a positive dx moves right and a
	 * negative dx moves left.
	 */
	void swipe(int dx) {
		SongsLyricsFrame slf = (SongsLyricsFrame) v(R.id.SongsLyricsFrame);
		TextView tv = ((Lyric) slf.flipper.getCurrentView()).text;
		long t = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx, 100, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
		// Robolectric's ViewAnimator shadow keeps the shown child apart from the one getNextView reads
		ReflectionHelpers.setField(slf.flipper, "mWhichChild", slf.flipper.getDisplayedChild());
		idleFor(400);
	}

	/**
	 * Checks the shown page's title and prepared lyrics, and that only indicator ix of the three
	 * is white.
	 */
	void assertPage(int ix) {
		SongsLyricsFrame slf = (SongsLyricsFrame) v(R.id.SongsLyricsFrame);
		Lyric shown = (Lyric) slf.flipper.getCurrentView();
		assertEquals(songs()[ix].getTitle(), shown.title.getText().toString());
		assertEquals(SongsLyricsFrame.prepareText(songs()[ix].getLyrics()).toString(), shown.text.getText().toString());
		for (int i = 0; i < 3; ++i)
			assertEquals(i == ix ? R.drawable.page_indicator_white : R.drawable.page_indicator_gray, background(slf.pageIndicator.getChildAt(i)));
	}

	@Test
	public void lyricsPagerTurnsOnePagePerSwipeAndStopsAtTheEnds() {
		startPlaying();
		click(R.id.SongsButton);
		row(0).findViewById(R.id.backView).performClick();
		idleFor(1000);
		// A right swipe on the first page stays put, and -60 is too short to turn. Each -150 turns
		// one page until page 2, the last; a right swipe then goes back to page 1.
		swipe(150);
		assertPage(0);
		swipe(-60);
		assertPage(0);
		swipe(-150);
		assertPage(1);
		swipe(-150);
		swipe(-150);
		assertPage(2);
		swipe(150);
		assertPage(1);
	}

	@Test
	public void playerShowsTheSongAndPlaysStopsAndWraps() {
		startPlaying();
		assertEquals(songs()[0].getTitle(), title());
		// The timeline's maximum is the song length in seconds, 210 for the first song.
		assertEquals(210, ((ProgressBar) v(R.id.Timeline)).getMax());
		idleFor(5000);
		TextView time = (TextView) v(R.id.Time);
		waitFor(() -> !time.getText().toString().equals("00:00"));
		// The time label must match the timeline progress formatted by sec2string.
		assertEquals(time.getText().toString(), Utils.sec2string(((ProgressBar) v(R.id.Timeline)).getProgress()));
		click(R.id.PlayButton);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play, background(v(R.id.PlayButton)));
		click(R.id.PlayButton);
		waitFor(() -> player.isPlaying());
		assertEquals(R.drawable.stop, background(v(R.id.PlayButton)));
		Player.Progressor progressor = player.progressor;
		// Back from song 0 wraps to the last index, 2, and forward from 2 wraps to 0.
		click(R.id.BwdButton);
		waitForSong(2);
		assertEquals(songs()[2].getTitle(), title());
		// Either the old progressor is kept or it has stopped, so two never run at once.
		assertTrue(player.progressor == progressor || progressor.stopped);
		click(R.id.FwdButton);
		waitForSong(0);
		assertEquals(songs()[0].getTitle(), title());
	}

	@Test
	public void aFinishedSongGoesOnButNotAfterAnError() {
		startPlaying();
		// Moves 211 seconds past the start of a 210-second song, so the player goes on to song 1.
		idleFor(211000);
		waitForSong(1);
		assertEquals(songs()[1].getTitle(), title());
		// After an error, the player stays on song 1 instead of moving on.
		shadowOf(player.mp).invokeErrorListener(1, 0);
		idleFor(500);
		assertEquals(1, player.currentSongIndex);
		assertEquals(songs()[1].getTitle(), title());
	}

	@Test
	public void closedPlayerFoldsToAButtonWhoseEqualiserAnimatesWhilePlaying() {
		startPlaying();
		// Closing hides the player content and shows the button, whose equaliser animates while
		// music plays. After a stop, closing leaves it still.
		click(R.id.CloseButton);
		View content = player.playerContent;
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(View.VISIBLE, player.showPlayerBtn.getVisibility());
		assertTrue(((AnimationDrawable) player.equilizer.getBackground()).isRunning());
		player.showPlayerBtn.performClick();
		idleFor(1000);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, player.showPlayerBtn.getVisibility());
		click(R.id.PlayButton);
		click(R.id.CloseButton);
		assertFalse(((AnimationDrawable) player.equilizer.getBackground()).isRunning());
	}

	@Test
	public void withoutNetworkTheSongWaitsThenPlays() {
		startPlaying();
		click(R.id.PlayButton);
		click(R.id.DvdButton);
		main.onBack();
		idleFor(1000);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, Fwd selects song 1 and shows its title but waits without
		// playing. Putting the network back lets it play, and a row tap then works as usual.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.FwdButton);
		waitFor(() -> player.waitingForNetwork != null);
		assertEquals(songs()[1].getTitle(), title());
		assertFalse(player.isPlaying());
		shadowOf(cm).setActiveNetworkInfo(net);
		waitForSong(1);
		row(2).findViewById(R.id.SliPlayButton).performClick();
		waitForSong(2);
	}
}
