/*
 * Builds a request that posts a user's comment on a topic. The user id, topic, text, image and
 * name are all encoded into the URL query, and the body is empty.
 */
package com.zaldenix.WordStory.activity.protocol;

import android.net.Uri;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

public class ExpressionRequest extends BaseXMLRequest {
	String bbcid = "0";

	public ExpressionRequest(String userid, String bbcid, String comments,
			String imgurl, String userName) {
		this.requestId = R.string.REQID_DEFAULT;
		this.bbcid = bbcid;
		// Needed for all-space text: split drops every trailing empty piece and would return an
		// empty array, so para[para.length - 1] would throw; comments must not be null.
		if (comments.trim().equals("")) {
			comments = "";
		}
		// spaces become %20 in the query string, and each part is URL-encoded
		String regex = " ";
		String[] para = comments.split(regex);
		comments = "";
		// For "hi there" the pieces hi and there join as hi%20there; the last piece is appended
		// after the loop, so no trailing %20 is added.
		for (int i = 0; i < para.length - 1; i++) {
			comments = comments + Uri.encode(para[i]) + "%20";
		}
		comments = comments + Uri.encode(para[para.length - 1]);
		String url = "http://community.example/voa/updateShuoShuo.jsp?userId="
				+ userid + "&groupName=android&mod=insert&topicId=" + bbcid
				+ "&comment=" + comments + "&imgSrc=" + Uri.encode(imgurl) + "&userName="
				+ Uri.encode(userName);
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ExpressionResponse();
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}
}
