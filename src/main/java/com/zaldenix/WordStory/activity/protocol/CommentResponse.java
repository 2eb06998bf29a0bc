package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Comment;
import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.Vector;

public class CommentResponse extends BaseXMLResponse {

	public int total;
	public ArrayList<Comment> Comments = new ArrayList<Comment>();

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt, kXMLElement bodyElement) {
		Vector rankVector = bodyElement.getChildren();
		total = Integer.parseInt(Utility.getSubTagContent(bodyElement,
				"totalPage"));
		for (int i = 0; i < rankVector.size(); i++) {
			kXMLElement ranKXMLElement = (kXMLElement) rankVector.elementAt(i);
			String tmpTag = ranKXMLElement.getTagName();
			if (tmpTag.equals("row")) {
				Comment Comment1 = new Comment();
				try {
					Comment1.userid = Utility.getSubTagContent(ranKXMLElement,
							"userId");
				} catch (Exception e) {
				}
				try {
					Comment1.username = Utility.getSubTagContent(
							ranKXMLElement, "userName");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Comment1.imgsrc = Utility.getSubTagContent(ranKXMLElement,
							"imgSrc");
				} catch (Exception e) {
				}
				try {
					Comment1.body = Utility.getSubTagContent(ranKXMLElement,
							"shuoShuo");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Comment1.date = Utility.getSubTagContent(ranKXMLElement,
							"createDate");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Comment1.totalPage = total;
				Comments.add(Comment1);
			}
		}

		return true;
	}

}
