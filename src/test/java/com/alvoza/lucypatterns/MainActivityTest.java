/*
 * Drives the pattern browser activity on Robolectric through its real screens. It covers home, the
 * all-patterns list, the group list, a group's own list, the pattern page, the web link and
 * recreation. Each test clicks views as a user would, then checks headings, row contents,
 * visibility and drawable resources against the app's string arrays. Every click goes through
 * click or clickRow, which idle the main looper so posted UI work finishes before the assertions
 * read the screen.
 */
package com.alvoza.lucypatterns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so recreationRestoresThePage can rebuild the activity through the same lifecycle.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Pattern names in resource order; a pattern's index in this array is the index every
	 * assertPage check uses.
	 */
	private String[] names;

	/**
	 * Each test starts from a fresh activity on its home screen, launched with the intent the
	 * launcher would send. setup carries it through create, start and resume.
	 */
	@Before
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alvoza.lucypatterns");
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		names = activity.getResources().getStringArray(R.array.name);
	}

	@Test
	public void startShowsHome() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeTop).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeBottom).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.listframe).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.specificLayout).getVisibility());
		assertEquals(activity.getString(R.string.hello), text(R.id.hello));
		assertEquals(activity.getString(R.string.initial_instruction), text(R.id.initialInstruction));
		assertEquals(activity.getString(R.string.time_stamp), text(R.id.timestamp));
	}

	@Test
	public void lucyButtonListsAllPatterns() {
		click(R.id.lucyButton);
		assertEquals("All Patterns", text(R.id.categoryListHead));
		assertEquals(16, list().getCount());
		View row = row(15);
		assertEquals(names[15], rowText(row, R.id.listTopText));
		assertEquals(activity.getResources().getStringArray(R.array.one_liner)[15], rowText(row, R.id.listBottomText));
		assertEquals(R.drawable.ot1000284, resId(((ImageView) row.findViewById(R.id.listIcon)).getDrawable()));
		assertEquals(R.drawable.a_double_green_arrow_right, resId(((ImageView) row.findViewById(R.id.categoryrighticon)).getDrawable()));
	}

	@Test
	public void listButtonListsGroups() {
		activity.findViewById(R.id.listButton).performClick();
		// The count is checked before and after idling, showing the group rows are already there
		// right after the click.
		assertEquals(8, list().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please Select Pattern Group", text(R.id.categoryListHead));
		assertEquals(8, list().getCount());
		View row = row(2);
		assertEquals("Shawls", rowText(row, R.id.listTopText));
		assertEquals(R.drawable.sh1000193, resId(((ImageView) row.findViewById(R.id.listIcon)).getDrawable()));
	}

	@Test
	public void groupRowListsItsPatterns() {
		click(R.id.listButton);
		// Group 5 holds exactly patterns 10 and 11, in that order.
		clickRow(5);
		assertEquals("Socks", text(R.id.categoryListHead));
		assertEquals(2, list().getCount());
		assertEquals(names[10], rowText(row(0), R.id.listTopText));
		assertEquals(names[11], rowText(row(1), R.id.listTopText));
	}

	@Test
	public void patternRowOpensItsPage() {
		click(R.id.listButton);
		clickRow(3);
		// Row 1 of group 3 is pattern 7, which shows on the pattern page while the list is hidden.
		clickRow(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.specificLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.listframe).getVisibility());
		assertPage(7);
	}

	@Test
	public void nextAndPreviousWrap() {
		click(R.id.lucyButton);
		// From the full list, previous on pattern 0 wraps to 15 and next on 15 wraps back to 0.
		clickRow(0);
		click(R.id.previousButton);
		assertPage(15);
		click(R.id.nextButton);
		assertPage(0);
		click(R.id.nextButton);
		assertPage(1);

		click(R.id.listButton);
		// Inside group 1, next from the opened page shows pattern 2 and previous from there shows
		// pattern 3, so stepping stays within the group rather than the full list.
		clickRow(1);
		clickRow(1);
		click(R.id.nextButton);
		assertPage(2);
		click(R.id.previousButton);
		assertPage(3);
	}

	@Test
	public void toggleGrowsAndShrinksPicture() {
		click(R.id.lucyButton);
		clickRow(4);
		ImageView picture = (ImageView) activity.findViewById(R.id.specialImage);
		// Grown, the picture's max width is 400 and the button offers shrink; toggled again, it is
		// 80 and offers grow.
		click(R.id.toggleButton);
		assertEquals(400, picture.getMaxWidth());
		assertEquals(R.drawable.a_shrink, resId(activity.findViewById(R.id.toggleButton).getBackground()));
		click(R.id.toggleButton);
		assertEquals(80, picture.getMaxWidth());
		assertEquals(R.drawable.a_grow, resId(activity.findViewById(R.id.toggleButton).getBackground()));
	}

	@Test
	public void backGoesOneLevelUp() {
		// Back on the home screen leaves home showing.
		click(R.id.backButton);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeTop).getVisibility());

		click(R.id.listButton);
		clickRow(6);
		clickRow(1);
		click(R.id.backButton);
		assertEquals("Bags", text(R.id.categoryListHead));
		// Back from a pattern returns to its group's list with the opened row still selected.
		assertEquals(1, list().getSelectedItemPosition());
		click(R.id.backButton);
		assertEquals("Please Select Pattern Group", text(R.id.categoryListHead));
		click(R.id.backButton);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeTop).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.listframe).getVisibility());
	}

	@Test
	public void webButtonViewsTheSite() {
		click(R.id.webButton);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://patterns-site.example/index.php?displaytype=tablet", started.getDataString());
	}

	@Test
	public void recreationRestoresThePage() {
		click(R.id.listButton);
		clickRow(7);
		clickRow(1);
		click(R.id.toggleButton);
		// After recreation, group 7's pattern 15, the grown picture and the group stay. Next then
		// steps to 14, and back returns to the "Other" list.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertPage(15);
		assertEquals(R.drawable.a_shrink, resId(activity.findViewById(R.id.toggleButton).getBackground()));
		click(R.id.nextButton);
		assertPage(14);
		click(R.id.backButton);
		assertEquals("Other", text(R.id.categoryListHead));
	}

	private void assertPage(int pattern) {
		assertEquals(names[pattern], text(R.id.specificHead));
		assertEquals(activity.getResources().getStringArray(R.array.app_about)[pattern], text(R.id.aboutBottomText));
		assertEquals(activity.getResources().getStringArray(R.array.app_techniques)[pattern], text(R.id.techsBottomText));
		assertEquals(activity.getResources().getStringArray(R.array.app_yarn)[pattern], text(R.id.yarnBottomText));
		assertEquals(activity.getResources().getStringArray(R.array.app_needles)[pattern], text(R.id.needlesBottomText));
		ImageView picture = (ImageView) activity.findViewById(R.id.specialImage);
		// The expected picture id comes from the activity's own vDrawablePix array at the same
		// index.
		assertEquals(activity.vDrawablePix.getResourceId(pattern, 0), resId(picture.getDrawable()));
	}

	private ListView list() {
		return activity.getListView();
	}

	private View row(int position) {
		// Builds a new row from the adapter, with no view to reuse, so the check does not depend
		// on which rows the list has laid out.
		return list().getAdapter().getView(position, null, list());
	}

	private void clickRow(int position) {
		// The position also serves as the row id.
		list().performItemClick(row(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int resId(Drawable drawable) {
		// Robolectric records the resource each drawable was created from, which lets tests
		// compare images by resource id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
