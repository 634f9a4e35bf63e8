/*
 * Starts the main activity through AppTest's start() and waits until music plays, then records
 * which of the nine menu buttons are shown. It waits for the specials banner to settle and lets
 * six more seconds pass before printing four things: the shown buttons, the player's title and
 * time, the song row count and the banner state. Last, it measures and lays out the window's decor
 * view at 480x800, draws it into a bitmap of the same size and writes that bitmap as a PNG.
 */
package com.mitadex.Michal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): MainActivity run under Robolectric, its host. It prints what the
 * main screen shows and draws it to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void run() throws Exception {
		start();
		// Waiting for playback first means the player's Title and Time labels hold the current
		// song when they are printed.
		waitFor(() -> main.isPlaying());
		int[] buttons = {R.id.SongsButton, R.id.ProductsButton, R.id.PicsButton, R.id.ShowsButton, R.id.DvdButton,
				R.id.WhatsNewButton, R.id.ContactsButton, R.id.FaceButton, R.id.AboutButton};
		StringBuilder shown = new StringBuilder();
		for (int id : buttons) {
			if (v(id).isShown()) shown.append(" [").append(((TextView) v(id)).getText()).append(']');
		}
		View banner = v(R.id.banner);
		// Returns as soon as either holds: the banner is no longer INVISIBLE, or its image view
		// has a drawable.
		waitFor(() -> banner.getVisibility() != View.INVISIBLE || ((ImageView) v(R.id.banner_image)).getDrawable() != null);
		idleFor(6000);
		System.out.println("menu buttons shown:" + shown);
		System.out.println("player: " + ((TextView) v(R.id.Title)).getText() + " " + ((TextView) v(R.id.Time)).getText()
				+ (main.isPlaying() ? " (playing)" : " (stopped)"));
		System.out.println("song rows: " + ((android.view.ViewGroup) v(R.id.SongsList)).getChildCount());
		System.out.println("specials banner: " + (banner.isShown() ? "shown" : "hidden")
				+ (((ImageView) v(R.id.banner_image)).getDrawable() != null ? ", image loaded" : ", no image"));
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to the bitmap's 480x800, whatever display size the
		// test runs with, so the drawing fills the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// FileOutputStream throws if the target directory does not exist, so target/ must be there
		// before the test runs.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/main-screen.png");
	}
}
