/*
 * Plays a fixed song list through one MediaPlayer, taking each song from a preview URL joined to a
 * base URL or else from an app asset, and shows it either as an unfolded control panel or folded
 * to a small button with an animated equaliser. initLayoutThread starts everything: it loads the
 * songs, fills the song list and lyrics frame found through MainView, and starts song 0. startSong
 * resets the player on a worker thread and sets the source at once, or later from a thread that
 * polls for a network. onPrepared then starts playback and a thread that posts progress updates
 * twice a second. The flags aborted, playing, playerError and closed carry state between these
 * callbacks.
 */
package com.mitadex.Michal.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.mitadex.Michal.MichalApp;
import com.mitadex.Michal.R;
import com.mitadex.Michal.Utils;
import com.mitadex.Michal.Xml;
import com.mitadex.Michal.data.Dict;
import com.mitadex.Michal.data.Plist;

import java.net.URL;

import org.w3c.dom.Document;

public class Player extends Scalable 
	implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener 
{
	static final String TAG = "Player";
	/**
	 * Used only as a lock, held while startSong's worker resets the player and while
	 * onDetachedFromWindow releases it, so the two never overlap.
	 */
	static final String STARTSTOP = "startstop";

    /**
     * Created in initPlayer and set to null after release on detach; startSong's worker returns at
     * once when it finds it null.
     */
    protected MediaPlayer mp = null;
	/**
	 * Kept for callers through setCurrState and getCurrState; nothing else here reads it.
	 */
	boolean currState = true;
	Progressor progressor = null;
	/**
	 * Index into songs of the song last chosen by startSong; onFwd and onBwd step from it and wrap
	 * around.
	 */
	int currentSongIndex = 0;
	/**
	 * Non-null while a WaitingForInet thread is polling, and while it is set startSong ignores new
	 * requests; read and written under the WaitingForInet class lock.
	 */
	WaitingForInet waitingForNetwork = null;
	boolean playing = false;
	/**
	 * True while folded to the small button, so setPlaying then drives the equaliser; onPlayerShow
	 * clears it when the panel starts to appear.
	 */
	boolean closed = true;
	/**
	 * When true, onPrepared does not start playback and onCompletion does not advance; suspend
	 * sets it if nothing was playing, and startSong's worker clears it.
	 */
	boolean aborted = false;
	/**
	 * Set by onError and cleared by selectSong; keeps onCompletion from advancing after a failed
	 * song.
	 */
	boolean playerError = false;
	boolean playOnStart = true;
	/**
	 * Lets initLayoutThread do its work only on its first call.
	 */
	boolean _start = true;
	
	
	RelativeLayout showPlayerBtn;
	View equilizer;
	Scalable playerContent;
	TextView titleView;
	TextView timeView;
	ProgressBar pb;
	View startStopBtn;
	Dict[] songs;
	ScalableLL songListView;

    public Player(Context context) {
        this(context, null);
    }

    public Player(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Player(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // The folded form is an 80 by 69 button pinned bottom left, hidden until onPlayerClose
        // ends; clicking it unfolds the panel.
        showPlayerBtn = new RelativeLayout(context);
        RelativeLayout.LayoutParams showPlayerBtnParams = new RelativeLayout.LayoutParams( 80, 69);
        showPlayerBtnParams.width = 80;
        showPlayerBtnParams.height = 69;
        showPlayerBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        showPlayerBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        showPlayerBtnParams.bottomMargin = 8;
        MichalApp.logHeap(Player.class);
        showPlayerBtn.setBackgroundResource(0);
        showPlayerBtn.setBackgroundResource(R.drawable.clean_btn);
        showPlayerBtn.setLayoutParams(showPlayerBtnParams);
        showPlayerBtn.setVisibility(View.GONE);
        addView(showPlayerBtn);
        
        showPlayerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		        onPlayerShow();
			}
	    });
        
        equilizer = new View(context);
        
        equilizer.setBackgroundResource(0);
        // This background must be an AnimationDrawable, since startEqAnimation and stopEqAnimation
        // cast it.
        equilizer.setBackgroundResource(R.drawable.equilizer);
        RelativeLayout.LayoutParams btnParams = 
        		new RelativeLayout.LayoutParams( 35, 34);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnParams.leftMargin = 10;
        equilizer.setLayoutParams(btnParams);
        if(!isInEditMode())MainView.scaleIt(equilizer, btnParams);
        showPlayerBtn.addView(equilizer);
        
        TextView showPlayerText = new TextView(context);
        showPlayerText.setText(R.string.player);
        showPlayerText.setTextColor(Color.WHITE);
        showPlayerText.setBackgroundColor(0xFF202020);
        showPlayerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11);
        RelativeLayout.LayoutParams textParams = 
        		new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = 46;
        showPlayerText.setLayoutParams(textParams);
        if(!isInEditMode())MainView.scaleIt(showPlayerText, textParams);
        showPlayerBtn.addView(showPlayerText);
        

		// Inflated without attaching and then added, so the panel's ids can be found through this
		// view below.
		playerContent =  (Scalable)LayoutInflater.from(context)
	            .inflate(R.layout.player, this, false);
		addView(playerContent);
        if (!isInEditMode()) {
        	titleView = (TextView) findViewById(R.id.Title);
        	timeView = (TextView) findViewById(R.id.Time);
        	
        	titleView.setText("");
        	timeView.setText("");

        	pb = (ProgressBar) findViewById(R.id.Timeline);

        	// Needs both pb and timeView, so it must come after their lookups.
        	showCurrentPosition(0);
        	

        	findViewById(R.id.CloseButton).setOnClickListener(new OnClickListener() {
    			public void onClick(View view) {
    				onPlayerClose();
    			}
    	    });
        	startStopBtn = findViewById(R.id.PlayButton);
        	startStopBtn.setOnClickListener(new OnClickListener() {
        		public void onClick(View v) {
        			onStartStopClick();
        		}
        	});
        	
        	findViewById(R.id.FwdButton).setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				onFwd();
    			}
    		});
        	findViewById(R.id.BwdButton).setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				onBwd();
    			}
    		});
            	
			
            // The MediaPlayer is created only outside edit mode, so in the layout editor mp stays
            // null.
            initPlayer();      

        }
    }
    
    /**
     * Posts updateProgress to the UI thread every 500 ms until stopped is set; stopProgressor sets
     * it and drops the reference, so the loop ends after its current sleep.
     */
    class Progressor extends Thread {
    	boolean stopped = false;
        public void run() {
        	// The runnable is built once and shared by every Progressor.
        	if(updateProgressTask == null)
        		updateProgressTask = new Runnable() {
    	            public void run() {
    	                updateProgress();
    	            }
    	        };
        	
    		while(!stopped) {
    			try {
					post(updateProgressTask);
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    /**
     * Replaces the reference without stopping an older thread, so its callers first check
     * progressor for null.
     */
    void startProgressor () {
    	synchronized (Progressor.class) {
			progressor = new Progressor();
			progressor.start();
		}
    }
    void stopProgressor() {
    	synchronized (Progressor.class) {
    		if (progressor != null) {
    			progressor.stopped = true;
    			progressor = null;
    		}
		}
    }
    
    /**
     * loadSongs adds one row per song in song order, so a song index is also the row's child
     * index.
     */
    SongListItem getSongView(int idx) {
    	return songListView != null ? (SongListItem) songListView.getChildAt(idx) : null;
    	
    }
    
    /**
     * Must run after MainView has inflated the song list and lyrics frame. Reads songlist.xml from
     * the class path as a plist; each entry becomes a SongListItem row and a lyrics page, with a
     * missing lyrics or title becoming an empty string.
     */
    void loadSongs() {
		URL u = this.getClass().getResource("/res/songlist.xml");
		Document doc = Xml.loadXmlFile(u);
		songs = Xml.setPropertiesFrom(doc.getDocumentElement(), Plist.class).getItems();
		
		
		songListView = (ScalableLL) MainView.get().findViewById(R.id.SongsList);
		SongsLyricsFrame slf = (SongsLyricsFrame) MainView.get().findViewById(R.id.SongsLyricsFrame);
		if (songListView == null) {
			// A missing list is reported through the crash handler, but loading goes on: lyrics
			// pages are still added, rows are not.
			BugSenseHandler.sendExceptionMessage("details", "--songListView is null--", new Exception());
		}
		for (Dict song : songs) {
			SongListItem sli = new SongListItem(this, song);

			if(songListView!=null)songListView.addView(sli);
			
			String lyrics;
			if(song.getLyrics() == null) lyrics = ""; else lyrics = song.getLyrics().trim();
			slf.addText(lyrics, (song.getTitle() == null) ? "" : song.getTitle().trim());
		}
		
		
	}

    
	/**
	 * Takes whole seconds, matching the timeline max that selectSong sets in seconds.
	 */
	void showCurrentPosition(int sec) {
		pb.setProgress(sec );
    	timeView.setText(Utils.sec2string(sec));		
	}
    
	// Polls until a network is up, then starts the current song
	class WaitingForInet extends Thread {
    	boolean stopped = false;
        public void run() {
            // The runnable is built once; each pass sleeps 330 ms, then reads stopped under the
            // same class lock that stopWaitingForInet writes it under, so a stopped waiter exits
            // without starting a song.
            if(startSongTask == null)
            	startSongTask = new Runnable() {
		            public void run() {
		            	_startSong(songs[currentSongIndex]);
		            }
		        };
        	while (true) {
        		try {
					Thread.sleep(330);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		synchronized (WaitingForInet.class) {
        			if (stopped) return;
				}
				if (Utils.isAnyNetworkUp(getContext())) {
					// Cleared, so later startSong calls are no longer ignored.
					stopWaitingForInet();
					// Posted so _startSong runs on the UI thread with currentSongIndex as it
					// stands at that moment.
					post(startSongTask);
					return;
				}
        	}
    	}
        
    }
    /**
     * Ignored while a network waiter is pending, which is why onFwd and onBwd stop the waiter
     * first. Otherwise it records the index and updates title and timeline at once, and does the
     * blocking stop and reset on a new thread.
     */
    void startSong(final int idx) {
    	
    	synchronized (WaitingForInet.class) {
    		if (waitingForNetwork == null) {
				
        		currentSongIndex = idx;
        		final Dict s = songs[idx];
        		selectSong(s);
        		
            	new Thread() {
	            	public void run() {
	            		synchronized (STARTSTOP) {
						    // mp is null once the view has been detached.
						    if (mp == null) return;
							try{
								// The player may be in a state where these calls throw, so any
								// failure is ignored and reset still follows.
								if (mp.isPlaying()) {
									mp.stop();
								}
							}catch (Throwable t) {}
							
						    mp.reset();
					        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					        // Cleared so onPrepared starts playback of this song, now or once the network
					        // is up.
					        aborted = false;
					        if(Utils.isAnyNetworkUp(getContext())) {
					        	// Runs on this worker thread, not the UI thread.
					        	_startSong(s);
					        } else {
					        	// Under the lock startSong checks; an earlier waiter is stopped, not lost.
					        	synchronized (WaitingForInet.class) {
					        		stopWaitingForInet();
					        		waitingForNetwork = new WaitingForInet();
					        		waitingForNetwork.start();
					        	}
					        }
						}
	            	}
	            }.start();
        	}
		}
    	
    }

	/**
	 * Does nothing when no waiter exists; a stopped waiter notices the flag at its next wake.
	 */
	void stopWaitingForInet() {
		synchronized (WaitingForInet.class) {
			if (waitingForNetwork != null) {
				waitingForNetwork.stopped = true;
				waitingForNetwork = null;
			}
		}
	}

	/**
	 * Sets the timeline max to the song length in seconds, the unit showCurrentPosition is given.
	 */
	void selectSong(Dict song) {	
		this.playerError = false;
		titleView.setText(song.getTitle());
		pb.setMax(song.getSongDurationSec());
		showCurrentPosition(0);	
		
	}
	
	/**
	 * A non-null preview name wins and is streamed via getSongUrl; otherwise the song plays from
	 * the app's assets by file name. prepareAsync returns at once and onPrepared follows; any
	 * failure, such as a missing asset, is swallowed and no song starts.
	 */
	void _startSong(Dict song) {
		try {
			String preview = song.getPreviewURL();
			if (preview != null)
				mp.setDataSource(getSongUrl(preview));
			else { 
				AssetFileDescriptor afd = getContext().getAssets().openFd(song.getSongFileName());
	        	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        	afd.close();
			}
            mp.prepareAsync();
           
		} catch (Throwable t) {
		}        
	}
    
    /**
     * Joins the baseUrl string resource and the given name unchanged: for base B and name x.mp3
     * the result is Bx.mp3.
     */
    public  String getSongUrl(String title) {
		return new StringBuilder().append(getResources().getString(R.string.baseUrl)).append(title).toString();
	}

    /**
     * Plays the hide animation and folds to the button only when it ends, with the equaliser
     * matching whether a song plays.
     */
    public void onPlayerClose() {
    	Animation a = AnimationUtils.loadAnimation(this.getContext(),R.anim.hide_player);
    	a.reset();
    	a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				playerContent.setVisibility(GONE);
				showPlayerBtn.setVisibility(View.VISIBLE);
				if(playing) startEqAnimation(); else stopEqAnimation();
				closed = true;
			}
		});
    	playerContent.startAnimation(a);
    }

    /**
     * Swaps to the panel at animation start, so the panel is visible while it animates in.
     */
    public void onPlayerShow() {
    	Animation a = AnimationUtils.loadAnimation(this.getContext(),R.anim.show_player);
    	a.reset();
    	a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				stopEqAnimation();
				showPlayerBtn.setVisibility(GONE);
				playerContent.setVisibility(View.VISIBLE);
				closed = false;
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {}
		});
    	playerContent.startAnimation(a);
    }
    
	/**
	 * Keeps the flag, the current song row and the play/stop button in step; getSongView expects a
	 * row for currentSongIndex whenever the list exists.
	 */
	protected void setPlaying(boolean f) {
    	playing = f;
    	if(songListView != null)
    		getSongView(currentSongIndex).setPlaying(f);
    	MichalApp.logHeap(Player.class);
    	startStopBtn.setBackgroundResource(0);
    	startStopBtn.setBackgroundResource(f ? R.drawable.stop : R.drawable.play);
    	// While folded, the equaliser follows each start and stop, as onPlayerClose sets it.
    	if (closed) { if(f) startEqAnimation(); else stopEqAnimation(); }
    }

	/**
	 * Wraps to the first song after the last; the waiter is stopped so startSong is not ignored.
	 */
	protected void onFwd() {
		this.stopWaitingForInet();
		startSong((currentSongIndex == songs.length-1) ? 0 : currentSongIndex+1);
	}

	/**
	 * Wraps from song 0 to the last song.
	 */
	protected void onBwd() {
		this.stopWaitingForInet();
		startSong((currentSongIndex == 0) ? songs.length-1 : currentSongIndex-1);
	}



	/**
	 * Pauses a playing song; if none plays, a prepare in progress is marked aborted so onPrepared
	 * will not start it. Any waiter is stopped and the UI always ends up showing stopped.
	 */
	public void suspend() {
        try {
        	if (playing) mp.pause();
        	else aborted = true;
            this.stopWaitingForInet();
        } catch (Throwable t) {}
        setPlaying(false);
	}

	public void setCurrState(boolean b) {
		currState = b;
	}
	
	public boolean getCurrState() {
		return currState;
	}

	protected void onStartStopClick() {
		if(mp.isPlaying()) this.stopMusic(); else startMusic();
	}
	/**
	 * Tries to resume; if the player does not report playing afterwards, as after an error or when
	 * nothing was prepared, the current song is loaded again from its start.
	 */
	public void startMusic() {
		try {
        	if (progressor == null) this.startProgressor();
			mp.start();
		} catch (Throwable t) {}
		if (mp.isPlaying()) 
			setPlaying(true);
		else 
			startSong(currentSongIndex);
	}

	public void stopMusicIfPlaying() {
		if(mp.isPlaying()) this.stopMusic();
		
	}
	
	/**
	 * Pauses rather than stops, so startMusic can resume from the same position.
	 */
	private void stopMusic() {
		setPlaying(false);
		mp.pause();
	}
    
    /**
     * This view receives all four player callbacks.
     */
    void initPlayer() {
	
	    mp = new MediaPlayer();
	    mp.setOnPreparedListener(this);
	    mp.setOnErrorListener(this);
	    mp.setOnCompletionListener(this);
	    mp.setOnBufferingUpdateListener(this);
    }
    


    public void startEqAnimation() {
    	AnimationDrawable frameAnimation = (AnimationDrawable) equilizer.getBackground();
    	frameAnimation.start();   	
    }
    
    public void stopEqAnimation() {
       	AnimationDrawable frameAnimation = (AnimationDrawable) equilizer.getBackground();
       	frameAnimation.stop();   	
    }
    Runnable onLayoutInitTask;
    Runnable updateProgressTask;
	Runnable startSongTask;
    

	/**
	 * Only the first call outside edit mode acts: it hides the panel, starts the show animation,
	 * and 20 ms later loads the songs, starts song 0 and shows the player again.
	 */
	public void initLayoutThread() {
		if (onLayoutInitTask == null)
	    	onLayoutInitTask = new Runnable() {
	            public void run() {
	                loadSongs();
	                startSong(0);
	                onPlayerShow();
	            }
	    };
	    if (!isInEditMode()) {
			if(_start) {
				_start = false;
				playerContent.setVisibility(GONE);
				onPlayerShow();
				if (!isInEditMode()) postDelayed(onLayoutInitTask, 20);
			}
		}
	}
	
	/**
	 * Returns the position in milliseconds while playing, else 0; the UI shows whole seconds, so
	 * 2750 ms shows as 2.
	 */
	int updateProgress() {
		try {
			if (mp.isPlaying())
	   		{
	   			int p = mp.getCurrentPosition();
	   			showCurrentPosition(p/1000);
	   			return p;
	   		}
		}catch (Throwable t) {}
		return 0;
	}
	
	@Override
	public void onPrepared(final MediaPlayer mp) {
		if(!aborted) {
			new Thread() {
            	public void run() {
					mp.start();
            	}
            }.start();
            setPlaying(true);
    		// A song prepared while another played keeps that one's progress thread.
    		if (progressor == null) this.startProgressor();
			
		}
		
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		setPlaying(false);
		stopProgressor();
		if (!aborted && !playerError)
			onFwd();
		
	}

	 
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playerError = true;
		return false;
	}
	
	@Override
	protected void onDetachedFromWindow() {	
		synchronized (STARTSTOP) {
			stopProgressor();
			this.stopWaitingForInet();
			if (mp != null) try{
				if(mp.isPlaying()) mp.stop();
			} catch (Throwable t) {}
			try {
				mp.release();
			} catch (Throwable t) {}
			mp = null;
		}
		super.onDetachedFromWindow();
	}

	public boolean isPlaying() {
		return (mp != null) ? mp.isPlaying() : false;
	}

}
