// Stand-in for the YouTube Android Player API's player view, which can't be had here. It plays
// nothing: its player keeps the video it was told to cue or load, and whether it plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new StandInPlayer(), false);
	}

	public static class StandInPlayer implements YouTubePlayer {
		public String video;
		public boolean playing;

		public void setPlayerStyle(PlayerStyle style) {
		}

		public void cuePlaylist(String playlistId) {
			video = playlistId;
			playing = false;
		}

		public void loadVideo(String videoId) {
			video = videoId;
			playing = true;
		}

		public boolean isPlaying() {
			return playing;
		}

		public void pause() {
			playing = false;
		}
	}
}
