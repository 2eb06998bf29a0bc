/*
 * Builds a request for one page of comments on a topic. Every parameter goes into the URL query
 * and the body stays empty, and replies are parsed into CommentResponse.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

public class CommentRequest extends BaseXMLRequest {
	String bbcid = "0";
	String format = "xml";
	String pageNumber = "1";
	String pageCount = "20";

	/**
	 * Only bbcid is stored; pageNumber goes straight into the URL while the field keeps its
	 * default, and the page size is the field default 20, so ("12", "2") asks for topicId=12,
	 * pageNumber=2 and pageCounts=20.
	 */
	public CommentRequest(String bbcid, String pageNumber) {
		this.requestId = R.string.REQID_DEFAULT;
		this.bbcid = bbcid;
		String url = "http://community.example/voa/updateShuoShuo.jsp?groupName=wordapp&mod=select&topicId="
				+ bbcid
				+ "&pageNumber="
				+ pageNumber
				+ "&pageCounts="
				+ pageCount + "&format=" + format;
		setAbsoluteURI(url);
	}

	/**
	 * Stores all three values before building the same URL, so the caller picks the page size.
	 */
	public CommentRequest(String bbcid, String pageNumber, String pageCount) {
		this.requestId = R.string.REQID_DEFAULT;
		this.bbcid = bbcid;
		this.pageNumber = pageNumber;
		this.pageCount = pageCount;
		String url = "http://community.example/voa/updateShuoShuo.jsp?groupName=wordapp&mod=select&topicId="
				+ bbcid
				+ "&pageNumber="
				+ pageNumber
				+ "&pageCounts="
				+ pageCount + "&format=" + format;
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new CommentResponse();
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}
}
