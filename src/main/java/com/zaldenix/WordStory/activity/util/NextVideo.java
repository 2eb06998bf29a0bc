/*
 * Picks the article id to play next from a list loaded once in the constructor, chosen by source:
 * favourites, one category, or all articles. following() steps through that list in order and
 * wraps at the end; nextVideo() picks a random different entry. Both return the current id when
 * the list is null or empty.
 */
package com.zaldenix.WordStory.activity.util;

import android.content.Context;

import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.op.VoaOp;

import java.util.List;
import java.util.Random;

/**
 * 播放结束后选下一篇文章：列表与进入学习页面时的来源相同
 * source 101~109 文章分类，1 收藏列表，100 或 0 全部文章
 */
public class NextVideo {
	private int voaid;
	private List<Voa> voaList;

	public NextVideo(int voaid, int source, Context context) {
		this.voaid = voaid;
		VoaOp voaOp = new VoaOp(context);
		if (source == 1) {
			voaList = voaOp.findDataByCollection();
		} else if (source > 100 && source <= 109) {
			voaList = voaOp.findDataByPageAndCategory(source, Integer.MAX_VALUE, 0);
		} else {
			voaList = voaOp.findDataByPage(Integer.MAX_VALUE, 0);
		}
	}

	/**
	 * 当前文章在列表中的位置，不在列表中返回-1
	 */
	private int indexOfCurrent() {
		for (int i = 0; i < voaList.size(); i++) {
			if (voaList.get(i).voaid == voaid) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 顺序播放：列表中的下一篇，到末尾后回到第一篇
	 */
	public int following() {
		if (voaList == null || voaList.size() == 0) {
			return voaid;
		}
		// A current id missing from the list gives -1 here and so plays index 0. At the last
		// index, e.g. 4 of 5, (4+1)%5 wraps to 0.
		int next = (indexOfCurrent() + 1) % voaList.size();
		return voaList.get(next).voaid;
	}

	/**
	 * 随机播放：列表中随机的另一篇
	 */
	public int nextVideo() {
		if (voaList == null || voaList.size() == 0) {
			return voaid;
		}
		int current = indexOfCurrent();
		if (current == -1) {
			return voaList.get(new Random().nextInt(voaList.size())).voaid;
		}
		if (voaList.size() == 1) {
			return voaid;
		}
		// Draws from size-1 slots and shifts any pick at or after the current index up by one,
		// which skips the current article without retrying. With 4 items and current 1, picks
		// 0,1,2 map to 0,2,3.
		int next = new Random().nextInt(voaList.size() - 1);
		if (next >= current) {
			next++;
		}
		return voaList.get(next).voaid;
	}
}
