/*
 * One Robolectric test that finds the launcher activity through the package manager, builds it
 * through the full start-up, and records what it did. It prints the first service the launch
 * started, prints the title and category of each row in listItems, then lays out the window at a
 * fixed size and saves it as a PNG under target.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric: the launcher activity that the manifest names
 * is created, what the main screen lists is printed, and the screen is drawn to a PNG.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// found.get(0) needs at least one match; when there are several, the first is used.
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		String name = found.get(0).activityInfo.name;
		System.out.println("Launcher activity: " + name);

		// Names the class explicitly, so the activity receives an intent that points at itself.
		launcher.setClassName(app, name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// setup takes the activity through create, start and resume, so its layout and any service
		// start have run before the checks.
		Activity activity = Robolectric.buildActivity(type, launcher).setup().get();

		// Gives the first queued service start, or null when none was recorded.
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("Started service: " + (service == null ? "none" : service.getComponent().getClassName()));

		ListView list = (ListView) activity.findViewById(R.id.listItems);
		System.out.println("Main screen lists " + list.getAdapter().getCount() + " item(s):");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each index.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.textViewItemTitle)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.textViewItemCategory)).getText());
		}

		View root = activity.getWindow().getDecorView();
		// Measure and layout must come before draw. Exact specs make the image 480 by 800 whatever
		// the default display size is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is resolved from the working directory of the test run, and mkdirs creates
		// target when it is missing.
		File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
		png.getParentFile().mkdirs();
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen drawn to " + png.getAbsolutePath());
	}
}
