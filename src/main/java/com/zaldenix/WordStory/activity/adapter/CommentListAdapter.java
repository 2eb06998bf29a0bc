/*
 * Binds Comment objects from the caller's list to listitem_comment rows, reusing inflated rows
 * through a ViewHolder stored as the view tag. getCount and getView read the shared list directly
 * on every call.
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
import com.zaldenix.WordStory.activity.sqlite.mode.Comment;

import java.util.ArrayList;

/**
 * 评论列表，与调用者共用同一个 ArrayList：列表改了之后调用 refresh()。
 */
public class CommentListAdapter extends BaseAdapter {
	/**
	 * Caches the four child views of one row so that a recycled row needs no findViewById calls.
	 */
	private class ViewHolder {
		ImageView photo;
		TextView name;
		TextView time;
		TextView body;
	}

	private Context mContext;
	private ArrayList<Comment> mList;

	public CommentListAdapter(Context context, ArrayList<Comment> list) {
		mContext = context;
		mList = list;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The position doubles as the id, so ids change when items are inserted or removed before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_comment, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView
					.findViewById(R.id.comment_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.comment_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.comment_time);
			viewHolder.body = (TextView) convertView
					.findViewById(R.id.comment_body);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, including the placeholder photo, so a recycled row
		// never keeps the previous comment's picture or text.
		if (comment.picbitmap != null) {
			viewHolder.photo.setImageBitmap(comment.picbitmap);
		} else {
			viewHolder.photo.setImageResource(R.drawable.nearby_no_icon);
		}
		viewHolder.name.setText(comment.username);
		viewHolder.time.setText(comment.date);
		viewHolder.body.setText(comment.body);
		return convertView;
	}
}
