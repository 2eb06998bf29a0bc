/*
 * Binds Word entries from the caller's list to listitem_word rows, showing the word and an empty
 * definition slot. The public modeDelete flag decides whether the check image shows, and each
 * word's isDelete flag decides which image it uses. After changing either flag, the caller must
 * call notifyDataSetChanged so the visible rows are rebound.
 */
package com.zaldenix.WordStory.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.sqlite.mode.Word;

import java.util.ArrayList;

/**
 * 生词本列表：每行显示单词，释义栏在点击后由 NewWordsActivity 填入；删除模式下显示选中标记。
 */
public class WordListAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView key;
		public TextView def;
		public ImageView deleteBox;
	}

	private Context mContext;
	private ArrayList<Word> mList;
	/**
	 * Read only during getView, so flipping it has no visible effect until the rows are rebound.
	 */
	public boolean modeDelete = false;
	/**
	 * 最近一次 getView 绑定的行。
	 */
	public ViewHolder viewHolder;

	public WordListAdapter(Context context, ArrayList<Word> list) {
		mContext = context;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Word word = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_word, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.key = (TextView) convertView.findViewById(R.id.name);
			viewHolder.def = (TextView) convertView.findViewById(R.id.content);
			viewHolder.deleteBox = (ImageView) convertView
					.findViewById(R.id.checkBox_isDelete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.key.setText(word.key);
		// Cleared on each bind so that a recycled row does not show a definition filled in for
		// another word.
		viewHolder.def.setText("");
		if (modeDelete) {
			viewHolder.deleteBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteBox.setVisibility(View.GONE);
		}
		// The checked state is drawn even while the box is hidden, so it is already correct when
		// delete mode turns on.
		if (word.isDelete) {
			viewHolder.deleteBox.setImageResource(R.drawable.check_box_checked);
		} else {
			viewHolder.deleteBox.setImageResource(R.drawable.check_box);
		}
		return convertView;
	}
}
