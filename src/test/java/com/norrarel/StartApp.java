package com.norrarel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norrarel.activity.LoginMGActivity;
import com.norrarel.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (README: mvn -B -q test -Dtest=StartApp): the payment
 * server stand-in runs, WelcomeActivity starts, and the app runs until it reaches the login
 * entry screen, whose texts are printed and whose picture is written to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// setup carries the launcher activity through create, start and resume, as the launcher
		// would.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity screen = next(LoginMGActivity.class);
		System.out.println("Reached " + screen.getClass().getName());
		System.out.println("Screen texts: " + texts(screen));
		View root = screen.getWindow().getDecorView();
		// createBitmap refuses a zero width or height, so this needs the window laid out. NATIVE
		// graphics mode makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
