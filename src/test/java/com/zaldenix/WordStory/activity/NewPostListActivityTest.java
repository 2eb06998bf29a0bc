/*
 * Tests the article list that MainActivity shows first: pull-to-refresh, paging by scrolling to
 * the end, category filtering, search with paging and a result count, opening an article into
 * StudyActivity, and reopening the last played article. open launches main and takes the current
 * tab as npl. The helpers click real views and poll with Device.waitFor, and articles added to the
 * test server show up on the next refresh.
 */
package com.zaldenix.WordStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.WordStory.AppTest;
import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.manager.VoaDataManager;
import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaDetailOp;
import com.zaldenix.WordStory.activity.widget.CategoryDialog;
import com.zaldenix.WordStory.activity.widget.cdialog.CustomDialog;
import com.zaldenix.WordStory.device.Device;
import com.zaldenix.WordStory.frame.components.ConfigManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NewPostListActivityTest extends AppTest {
	private Activity main;
	private NewPostListActivity npl;

	private void open() {
		main = Device.launch(null);
		// The tab shown on launch is this list activity.
		npl = (NewPostListActivity) ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	private String screen() {
		return Device.screen(main.getWindow().getDecorView());
	}

	private String title() {
		return ((TextView) npl.findViewById(R.id.title)).getText().toString();
	}

	/** Taps the pull-to-refresh header; waits for the toast, or for the article on top. */
	private void refresh(int toast, String top) {
		// Resetting makes the awaited toast come from this refresh and not an earlier one.
		ShadowToast.reset();
		ListView list = npl.findViewById(R.id.news_list);
		// Builds the position 0 header view from the adapter and clicks it.
		list.getAdapter().getView(0, null, list).performClick();
		// toast is used only when top is null; otherwise position 1, the first article after the
		// header, must carry that title.
		assertTrue(Device.waitFor(() -> top == null ? npl.getString(toast).equals(ShadowToast.getTextOfLatestToast())
				: top.equals(((Voa) list.getItemAtPosition(1)).title), 10000));
	}

	/** Scrolling stops with the last row shown. */
	private void scrollToEnd(ListView list) {
		// Selecting the last row scrolls it into view; an idle scroll-state event is then sent by
		// hand to the list's private listener, after which the tests expect the next page to load.
		list.setSelection(list.getCount() - 1);
		Device.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 5000);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Picks a category: 0 全部, else the grid's cell (1 美国 ... 6 科技 ...). */
	private void category(int which) {
		npl.findViewById(R.id.category).performClick();
		CategoryDialog dialog = (CategoryDialog) ShadowDialog.getLatestDialog();
		// The grid fills in the background; nine cells means it is ready.
		Device.waitFor(() -> dialog.gridview.getChildCount() == 9, 3000);
		// 0 picks the first cell of the separate all-categories grid; any other n picks cell n-1
		// of the main grid, so 6 clicks index 5.
		GridView grid = which == 0 ? dialog.gridviewAll : dialog.gridview;
		int at = which == 0 ? 0 : which - 1;
		grid.performItemClick(grid.getChildAt(at), at, at);
		// The pause lets the list reload for the new category.
		Device.waitFor(() -> false, 500);
	}

	private void search(String word) {
		((EditText) npl.findViewById(R.id.editText_search)).setText(word);
		npl.findViewById(R.id.search_icon).performClick();
	}

	@Test
	public void listRefreshPagingCategoriesAndNoNetwork() {
		open();
		// The latest dialog is the loading wait, already dismissed once the first list has loaded.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof CustomDialog);
		assertFalse(wait.isShowing());
		assertTrue(screen().contains("Apple of My Eye\n") && screen().contains("2013-01-15\n"));
		assertTrue(Device.waitFor(() -> screen().contains("[image]\n"), 10000));
		// Nothing new is on the server yet, so the refresh only toasts.
		refresh(R.string.newpost_no_new_art, null);
		// Adds eleven articles, 543 to 553: even ids go under 106, odd ids under 101.
		for (int i = 543; i <= 553; i++) {
			server.addArticle(i, "New " + i, "新", i % 2 == 0 ? 106 : 101);
		}
		refresh(0, "New 553");
		ListView list = npl.findViewById(R.id.news_list);
		// 11 rows are the header plus ten articles, one page.
		assertEquals(11, list.getCount());
		scrollToEnd(list);
		// The next page brings 18 rows: the header plus seventeen articles.
		assertEquals(18, list.getCount());
		assertTrue(screen().contains("Under the Weather"));
		server.addArticle(554, "New 554", "新", 101);
		refresh(0, "New 554"); // after paging, the reload starts at the first row again
		assertEquals(11, list.getCount());

		// Category 6 holds the five even ids 544 to 552 plus the stored Computer Words: six
		// articles, seven rows with the header.
		category(6);
		assertEquals("科技", title());
		assertEquals(7, list.getCount());
		assertTrue(screen().contains("New 552") && screen().contains("Computer Words") && !screen().contains("New 553"));
		category(0);
		assertEquals("全部", title());
		assertEquals("New 554", ((Voa) list.getItemAtPosition(1)).title);
		ShadowToast.reset();
		category(2); // 非洲: none stored, none new
		assertEquals("非洲", title());
		// An empty category starts a fetch that finds nothing and toasts, and the wait dialog must
		// not be left showing.
		assertTrue(Device.waitFor(() -> npl.getString(R.string.newpost_no_new_art).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(wait.isShowing());

		// With the server down, refresh must toast the network message and still close the wait
		// dialog.
		server.stop();
		refresh(R.string.category_check_network, null);
		assertFalse(wait.isShowing());
	}

	@Test
	public void searchPagesCountsBlankInputAndBack() {
		// Six more matches are added before launch, so the query spills onto a second page.
		for (int i = 543; i < 549; i++) {
			server.addArticle(i, "More Words " + i, "更多", 101);
		}
		open();
		npl.findViewById(R.id.button_show_searchLayout).performClick();
		ListView results = npl.findViewById(R.id.search_list);
		search("words");
		// The first page holds 10 results.
		assertTrue(Device.waitFor(() -> results.getCount() == 10, 10000));
		assertTrue(screen().contains("More Words 548\n"));
		// The count line must show 1 between its two fixed string parts.
		assertTrue(screen().contains(npl.getString(R.string.newpost_search_count_info_1) + "1"
				+ npl.getString(R.string.newpost_search_count_info_2)));
		scrollToEnd(results);
		// The next page brings the total to 12.
		assertTrue(Device.waitFor(() -> results.getCount() == 12, 10000));
		// A blank query is ignored: after the pause the 12 earlier results remain.
		search("  ");
		Device.waitFor(() -> false, 500);
		assertEquals(12, results.getCount());
		// A query with no hits empties the list and shows the no-result text.
		search("zebra");
		TextView info = npl.findViewById(R.id.textView_search_info);
		assertTrue(Device.waitFor(() -> info.getText().toString().equals(npl.getString(R.string.category_no_search_result)), 10000));
		assertEquals(0, results.getCount());
		// Back closes the search layout and shows the news list again.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, npl.findViewById(R.id.search_layout).getVisibility());
		assertEquals(View.VISIBLE, npl.findViewById(R.id.news_list).getVisibility());
		// within a category
		category(6);
		npl.findViewById(R.id.button_show_searchLayout).performClick();
		// Searching inside category 6 still finds Apple of My Eye.
		search("apple");
		assertTrue(Device.waitFor(() -> screen().contains("Apple of My Eye\n"), 10000));
	}

	/** The activity the list asks for; StudyActivity itself is not started here. */
	private Intent started() {
		// A one-element array lets the lambda keep the intent it polls for.
		Intent[] next = new Intent[1];
		assertTrue(Device.waitFor(() -> (next[0] = shadowOf(npl).getNextStartedActivity()) != null, 10000));
		assertEquals(StudyActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void tapOpensStudyAndLatelyReopensFromDatabase() {
		open();
		Dialog wait = ShadowDialog.getLatestDialog();
		npl.findViewById(R.id.button_lately).performClick(); // none played yet
		storeUnknownArticle();
		// Article 600 is stored as the last played one, but the server has no sentences for it, so
		// nothing is started.
		ConfigManager.Instance().putInt("lately", 600);
		npl.findViewById(R.id.button_lately).performClick();
		Device.waitFor(() -> false, 2000);
		assertFalse(wait.isShowing()); // no sentences came: the wait ends
		assertEquals(null, shadowOf(npl).getNextStartedActivity());
		ListView list = npl.findViewById(R.id.news_list);
		// Position 2 is the second article, voa 541, after the header and 542.
		list.performItemClick(null, 2, 2);
		started();
		// Opening 541 loaded its four sentences into VoaDataManager and saved them in the
		// database.
		assertEquals(541, VoaDataManager.Instace().subtitleSum.voaid);
		assertEquals(4, VoaDataManager.Instace().subtitleSum.subtitles.size());
		assertEquals(4, new VoaDetailOp(npl).findDataByVoaId(541).size());
		// as StudyActivity stores the article it plays
		ConfigManager.Instance().putInt("lately", 541);
		// With the server stopped and the cached sentences cleared, the last-played button can
		// only succeed by reading 541 from the database.
		server.stop();
		VoaDataManager.Instace().subtitleSum = null;
		npl.findViewById(R.id.button_lately).performClick();
		started();
		assertEquals(541, VoaDataManager.Instace().subtitleSum.voaid);
		((MainActivity) main).getLocalActivityManager().dispatchDestroy(true);
		// Destroying the hosted activities must leave no pending runnable on the private
		// handlerDownload handler.
		assertFalse(((Handler) ReflectionHelpers.getField(npl, "handlerDownload")).hasCallbacks(npl.runnable));
	}
}
