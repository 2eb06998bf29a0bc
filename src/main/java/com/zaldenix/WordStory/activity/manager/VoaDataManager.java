/*
 * Keeps article data that several screens read and write through one shared instance.
 * setSubtitleSum turns a list of sentences into a SubtitleSum and remembers that list.
 * changeLanguage then rewrites each subtitle's text from the same list, so it must run after
 * setSubtitleSum.
 */
package com.zaldenix.WordStory.activity.manager;

import android.graphics.Bitmap;

import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.activity.sqlite.mode.VoaDetail;
import com.zaldenix.WordStory.activity.widget.subtitle.Subtitle;
import com.zaldenix.WordStory.activity.widget.subtitle.SubtitleSum;

import java.util.List;

/**
 * 各界面之间共用的文章数据: 文章列表、当前文章、当前文章的句子和字幕
 */
public class VoaDataManager
{
	private static VoaDataManager instance;

	public List<Voa> voasTemp;
	public Voa voaTemp;
	public List<VoaDetail> voaDetailsTemp;
	public SubtitleSum subtitleSum;

	// 生成当前字幕的句子, 切换中英文时用
	private List<VoaDetail> subtitleDetails;

	public static synchronized VoaDataManager Instace()
	{
		if (instance == null)
		{
			instance = new VoaDataManager();
		}
		return instance;
	}

	/**
	 * 由文章的句子生成字幕, 先显示英文
	 */
	public void setSubtitleSum(int voaId, List<VoaDetail> details, String title, String desc,
			String photoUrl, String mp3Url, Bitmap photo)
	{
		SubtitleSum sum = new SubtitleSum();
		sum.voaid = voaId;
		sum.articleTitle = title;
		sum.articleDesc = desc;
		sum.photoUrl = photoUrl;
		sum.mp3Url = mp3Url;
		sum.photo = photo;
		for (int i = 0; i < details.size(); i++)
		{
			Subtitle subtitle = new Subtitle();
			// Paragraphs are 1-based and timing is in seconds, so the sentence at index 0 with
			// timing 12 becomes paragraph 1 at 12000 ms. The long literal keeps the product in
			// long arithmetic.
			subtitle.paragraph = i + 1;
			subtitle.millisecond = details.get(i).timing * 1000L;
			subtitle.content = details.get(i).sentence;
			subtitle.language = Subtitle.LANG_EN;
			sum.subtitles.add(subtitle);
		}
		subtitleDetails = details;
		subtitleSum = sum;
	}

	/**
	 * 切换字幕语言: true 英文, false 中文(显示中文时传 false)
	 */
	public void changeLanguage(boolean english)
	{
		// Index i of the subtitles matches index i of the remembered sentences because both came
		// from the same loop; changing that list afterwards breaks the pairing.
		for (int i = 0; i < subtitleSum.subtitles.size(); i++)
		{
			Subtitle subtitle = subtitleSum.subtitles.get(i);
			if (english)
			{
				subtitle.content = subtitleDetails.get(i).sentence;
				subtitle.language = Subtitle.LANG_EN;
			}
			else
			{
				subtitle.content = subtitleDetails.get(i).sentence_cn;
				subtitle.language = Subtitle.LANG_CH;
			}
		}
	}
}
