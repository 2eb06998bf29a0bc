/*
 * Parses the JSON title list. It reads total, then builds one Voa per entry of data, filling each
 * field from its own key, and collects them in voasTemps. It returns true once data is read and
 * false when the body is not valid JSON or lacks data.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleResponse extends BaseJSONResponse {
	public int total;
	public List<Voa> voasTemps = new ArrayList<Voa>();

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		try {
			JSONObject jsonObjectRoot = new JSONObject(bodyElement);
			// parseInt is outside the JSONException catch, so a non-numeric total throws
			// NumberFormatException out of extractBody.
			total = Integer.parseInt(jsonObjectRoot.getString("total"));
			JSONArray jsonArrayData = jsonObjectRoot.getJSONArray("data");
			if (jsonArrayData != null) {
				for (int i = 0; i < jsonArrayData.length(); i++) {
					JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
					Voa voa = new Voa();
					// Each field has its own try, so one missing or bad key leaves only that field
					// unchanged while the entry is still added.
					try {
						voa.voaid = Integer.parseInt(jsonObjectData
								.getString("VoaId"));
					} catch (Exception e) {

					}
					try {
						// The prefix is stripped, so "Words and Their Stories: Luck" becomes "
						// Luck".
						voa.title = jsonObjectData.getString("Title")
								.replace("Words and Their Stories:", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.title_cn = jsonObjectData
								.getString("Title_cn");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.desccn = jsonObjectData.getString("DescCn");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.category = jsonObjectData
								.getString("Category");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.sound = jsonObjectData.getString("Sound");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.url = jsonObjectData.getString("Url");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.pic = jsonObjectData.getString("Pic");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.creattime = jsonObjectData
								.getString("CreatTime");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.readcount = jsonObjectData
								.getString("ReadCount");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						voa.hotflg = jsonObjectData.getString("HotFlg");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every listed entry gets favourite "0", whatever the server sent.
					voa.favourite = "0";
					voasTemps.add(voa);
				}
				return true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return false;
	}
}
