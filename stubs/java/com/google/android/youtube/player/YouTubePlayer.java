// Stand-in for the YouTube Android Player API's player interface, which can't be had here: the
// members that the app calls. YouTubePlayerView.StandInPlayer implements it.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	enum PlayerStyle { DEFAULT }

	void setPlayerStyle(PlayerStyle style);

	void cuePlaylist(String playlistId);

	void loadVideo(String videoId);

	boolean isPlaying();

	void pause();
}
