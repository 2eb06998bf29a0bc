/*
 * Parses a JSON search reply. It reads total, then turns each entry of data into a Voa, including
 * titleFind and textFind as strings, and collects them in voasTemps. It returns true once data is
 * read and false when the body is not valid JSON or lacks data.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Voa;
import com.zaldenix.WordStory.frame.protocol.BaseJSONResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends BaseJSONResponse {
	public int total;
	public List<Voa> voasTemps = new ArrayList<Voa>();

	@Override
	protected boolean extractBody(JSONObject headerEleemnt, String bodyElement) {
		try {
			JSONObject jsonObjectRoot = new JSONObject(bodyElement);
			// total must be numeric text; a NumberFormatException is not a JSONException, so it is
			// not caught here and leaves extractBody.
			total = Integer.parseInt(jsonObjectRoot.getString("total"));
			JSONArray jsonArrayData = jsonObjectRoot.getJSONArray("data");
			if (jsonArrayData != null) {
				for (int i = 0; i < jsonArrayData.length(); i++) {
					JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
					Voa voa = new Voa();
					// One try covers all fields, so the first missing one stops the rest, yet the
					// partly filled Voa is still added.
					try {
						// optInt gives 0 when the key is absent, so these become "0" rather than
						// failing.
						voa.titleFind = String.valueOf(jsonObjectData
								.optInt("titleFind"));
						voa.textFind = String.valueOf(jsonObjectData
								.optInt("textFind"));
						voa.voaid = Integer.parseInt(jsonObjectData
								.getString("VoaId"));
						// A title "Words and Their Stories: Hot Dogs" becomes " Hot Dogs", keeping
						// the leading space.
						voa.title = jsonObjectData.getString("Title")
								.replace("Words and Their Stories:", "");
						voa.desccn = jsonObjectData.getString("DescCn");
						voa.category = jsonObjectData
								.getString("Category");
						voa.sound = jsonObjectData.getString("Sound");
						voa.url = jsonObjectData.getString("Url");
						voa.pic = jsonObjectData.getString("Pic");
						voa.creattime = jsonObjectData
								.getString("CreatTime");
						voa.readcount = jsonObjectData
								.getString("ReadCount");
					} catch (Exception e) {
					}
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
