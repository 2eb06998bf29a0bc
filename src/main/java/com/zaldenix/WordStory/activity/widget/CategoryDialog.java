/*
 * Shows a title-less dialog with two grids of category tiles built from the parallel text and
 * image arrays below. The grid held in gridviewAll gets only the first entry, and gridview gets
 * every other entry. The one-argument constructor sets the layout before initGrid runs, because
 * initGrid looks both grids up in that layout.
 */
package com.zaldenix.WordStory.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zaldenix.WordStory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDialog extends Dialog {
	public GridView gridview;
	public GridView gridviewAll;
	/**
	 * Parallel to allOptionsImage: index i gives the label and index i there gives its icon, so
	 * both arrays must keep the same order and length.
	 */
	private String allOptionsText[] = { "全部", "美国", "非洲", "亚洲", "中东", "欧洲",
			"科技", "娱乐", "经济", "健康" };
	private int[] allOptionsImage = { R.drawable.category_all,
			R.drawable.category_usa, R.drawable.category_africa,
			R.drawable.category_asia, R.drawable.category_mideast,
			R.drawable.category_euro, R.drawable.category_tech,
			R.drawable.category_entertainment, R.drawable.category_economy,
			R.drawable.category_health };

	public CategoryDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.grid_dialog);
		initGrid();
	}

	/**
	 * Only the single-argument constructor sets the layout and builds the grids; with this or the
	 * next constructor gridview and gridviewAll stay null.
	 */
	public CategoryDialog(Context context, int theme) {
		super(context, theme);
	}

	public CategoryDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void initGrid() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// SimpleAdapter binds from[k] to view to[k], so "item_text" fills R.id.item_text and
		// "item_image" fills R.id.item_image; both arrays must stay aligned.
		String[] item_text = { "item_text", "item_image" };
		int[] item_int = { R.id.item_text, R.id.item_image };
		// Starts at 1 so entry 0 appears only in the single-tile grid. With 10 entries this yields
		// 9 tiles, indices 1 to 9.
		for (int i = 1; i < allOptionsImage.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(item_text[0], allOptionsText[i]);
			map.put(item_text[1], allOptionsImage[i]);
			items.add(map);
		}
		List<Map<String, Object>> items1 = new ArrayList<Map<String, Object>>();
		// Runs once, for index 0 only.
		for (int i = 0; i < 1; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(item_text[0], allOptionsText[i]);
			map.put(item_text[1], allOptionsImage[i]);
			items1.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(getContext(), items,
				R.layout.grid_item, item_text, item_int);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		SimpleAdapter adapter1 = new SimpleAdapter(getContext(), items1,
				R.layout.grid_item, item_text, item_int);
		gridviewAll = (GridView) findViewById(R.id.gridview1);
		gridviewAll.setVisibility(View.VISIBLE);
		gridviewAll.setAdapter(adapter1);
	}
}
