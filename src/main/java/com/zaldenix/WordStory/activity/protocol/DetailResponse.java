/*
 * Turns the voatext array of a JSON reply into VoaDetail objects, one per entry.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.VoaDetail;
import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章句子回复: voatext 中每句的开始时间(秒)、英文和中文
 */
public class DetailResponse extends BaseJSONResponse {
	public List<VoaDetail> voaDetailsTemps = new ArrayList<VoaDetail>();

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		// The array is read from the parsed object in the first parameter. A reply without it
		// still parses successfully and leaves the list empty.
		JSONArray jsonArrayData = headerEleemnt.optJSONArray("voatext");
		if (jsonArrayData == null) {
			return true;
		}
		for (int i = 0; i < jsonArrayData.length(); i++) {
			JSONObject jsonObjectData = jsonArrayData.optJSONObject(i);
			// Entries that are not JSON objects are skipped instead of failing the whole reply.
			if (jsonObjectData == null) {
				continue;
			}
			VoaDetail voaDetail = new VoaDetail();
			voaDetail.voaid = jsonObjectData.optInt("VoaId");
			voaDetail.paraid = jsonObjectData.optString("ParaId");
			voaDetail.idindex = jsonObjectData.optString("IdIndex");
			// The opt getters give 0 or "" for missing keys. Timing is in seconds and is later
			// multiplied by 1000 for subtitles.
			voaDetail.timing = jsonObjectData.optInt("Timing");
			voaDetail.sentence = jsonObjectData.optString("Sentence");
			voaDetail.sentence_cn = jsonObjectData.optString("Sentence_cn");
			voaDetail.imgpath = jsonObjectData.optString("ImgPath");
			voaDetailsTemps.add(voaDetail);
		}
		return true;
	}
}
