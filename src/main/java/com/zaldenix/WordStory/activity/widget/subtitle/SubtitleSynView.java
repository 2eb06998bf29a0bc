/*
 * ScrollView that shows one TextView per subtitle sentence in a vertical container and colours the
 * current one. Playback code passes a 1-based number to snyParagraph, which recolours the old and
 * new rows and may scroll. A tap first reaches the touch listener, which stores the press point.
 * The click listener then uses wordAt to find the word under that point, highlights the row and
 * reports to the callback. Row i carries tag i and is sentence i + 1; this index, together with
 * currParagraph, links the two paths.
 */
package com.zaldenix.WordStory.activity.widget.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 同步字幕：每句一行，正在播放的句子高亮，syncho 为 true 时滚动到该句。
 * 点击一句：回调 selectParagraph（该句从 0 开始的下标，StudyActivity 用它取
 * voaDetailTemp.get(paragraph) 的时间跳转）和 selectTextEvent（点中的单词；点在
 * 标点、空格或汉字上则是那个字符）。
 */
public class SubtitleSynView extends ScrollView {
	private static final int COLOR_NORMAL = 0xff333333;
	private static final int COLOR_SELECTED = 0xff1b5e9e;

	public boolean syncho = true;// 是否跟随播放滚动

	private SubtitleSum subtitleSum;
	private TextPageSelectTextCallBack tpstcb;
	private LinearLayout container;
	private int currParagraph = 0;// 高亮的句子，从 1 开始，0 为无
	private float touchX = 0, touchY = 0;// 最近一次按下的位置（相对于句子）

	public SubtitleSynView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setSubtitleSum(SubtitleSum subtitleSum) {
		this.subtitleSum = subtitleSum;
		// Resetting before the rebuild keeps every row of the new article from starting
		// highlighted.
		currParagraph = 0;
		updateSubtitleView();
		scrollTo(0, 0);
	}

	public void setTpstcb(TextPageSelectTextCallBack tpstcb) {
		this.tpstcb = tpstcb;
	}

	/**
	 * 重新读取字幕文字（切换中英文之后调用）。
	 */
	public void updateSubtitleView() {
		// The rebuild keeps the current highlight, because each new row is coloured from
		// currParagraph.
		container.removeAllViews();
		if (subtitleSum == null) {
			return;
		}
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6, getResources().getDisplayMetrics());
		for (int i = 0; i < subtitleSum.subtitles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(subtitleSum.subtitles.get(i).content);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setPadding(pad * 2, pad, pad * 2, pad);
			tv.setTextColor(i + 1 == currParagraph ? COLOR_SELECTED : COLOR_NORMAL);
			// The tag is the 0-based index that the click listener reads, one less than the
			// paragraph number used elsewhere.
			tv.setTag(i);
			tv.setOnTouchListener(touchListener);
			tv.setOnClickListener(clickListener);
			container.addView(tv);
		}
	}

	/**
	 * 高亮第 paragraph 句（从 1 开始）。
	 */
	public void snyParagraph(int paragraph) {
		if (paragraph == currParagraph) {
			return;
		}
		setSelected(currParagraph, false);
		currParagraph = paragraph;
		TextView tv = setSelected(paragraph, true);
		// The scroll target is the row top minus a third of the view height, clamped at 0: a row
		// at 900 px in a 600 px view scrolls to 700.
		if (syncho && tv != null) {
			// 让当前句处在上方三分之一处
			smoothScrollTo(0, Math.max(0, tv.getTop() - getHeight() / 3));
		}
	}

	public void unsnyParagraph() {
		setSelected(currParagraph, false);
		currParagraph = 0;
	}

	private TextView setSelected(int paragraph, boolean selected) {
		// Out-of-range numbers, including 0 for none, are ignored and return null, so callers can
		// pass currParagraph without checking it.
		if (paragraph < 1 || paragraph > container.getChildCount()) {
			return null;
		}
		TextView tv = (TextView) container.getChildAt(paragraph - 1);
		tv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		return tv;
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchX = event.getX();
				touchY = event.getY();
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			TextView tv = (TextView) v;
			int index = (Integer) tv.getTag();
			String word = wordAt(tv.getText().toString(),
					tv.getOffsetForPosition(touchX, touchY));
			// After clearing, a click with no recorded press resolves from position 0,0.
			touchX = 0;
			touchY = 0;
			snyParagraph(index + 1);
			if (tpstcb != null) {
				tpstcb.selectParagraph(index);
				tpstcb.selectTextEvent(word);
			}
		}
	};

	/**
	 * offset 处的英文单词；offset 处不是字母时返回那个字符，文字为空时返回 ""。
	 */
	private static String wordAt(String text, int offset) {
		if (text.length() == 0) {
			return "";
		}
		// Clamping keeps the offset inside the text, so a press past the end picks the last
		// character.
		if (offset < 0) {
			offset = 0;
		} else if (offset >= text.length()) {
			offset = text.length() - 1;
		}
		// 点在单词右半边时 offset 落在单词后面
		if (!isLetter(text.charAt(offset)) && offset > 0
				&& isLetter(text.charAt(offset - 1))) {
			// For example, in "cat." an offset landing on the period after "cat" steps back to 't'
			// and returns "cat".
			offset--;
		}
		if (!isLetter(text.charAt(offset))) {
			return String.valueOf(text.charAt(offset));
		}
		int start = offset;
		int end = offset + 1;
		while (start > 0 && isLetter(text.charAt(start - 1))) {
			start--;
		}
		while (end < text.length() && isLetter(text.charAt(end))) {
			end++;
		}
		return text.substring(start, end);
	}

	private static boolean isLetter(char c) {
		// Only ASCII letters count, so apostrophes, digits and accented letters split words: in
		// "don't" a tap yields "don" or "t".
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
