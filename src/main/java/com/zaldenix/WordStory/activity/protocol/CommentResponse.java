/*
 * Parses an XML comment list. It reads the page total from the body, then turns each child element
 * tagged row into a Comment and appends it to comments.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.activity.sqlite.mode.Comment;
import com.zaldenix.WordStory.frame.protocol.BaseXMLResponse;
import com.zaldenix.WordStory.frame.util.xml.Utility;
import com.zaldenix.WordStory.frame.util.xml.kXMLElement;

import java.util.ArrayList;
import java.util.Vector;

public class CommentResponse extends BaseXMLResponse {

	public int total;
	public ArrayList<Comment> comments = new ArrayList<Comment>();

	@Override
	protected boolean extractBody(kXMLElement headerEleemnt, kXMLElement bodyElement) {
		Vector children = bodyElement.getChildren();
		// parseInt sits outside any try, so a non-numeric totalPage throws out of extractBody
		// before any row is read.
		total = Integer.parseInt(Utility.getSubTagContent(bodyElement,
				"totalPage"));
		for (int i = 0; i < children.size(); i++) {
			kXMLElement rowElement = (kXMLElement) children.elementAt(i);
			String tmpTag = rowElement.getTagName();
			// Children with any other tag are skipped.
			if (tmpTag.equals("row")) {
				Comment comment = new Comment();
				// Each field has its own try, so a failing read leaves only that field at its
				// default and the row is still added.
				try {
					comment.userid = Utility.getSubTagContent(rowElement,
							"userId");
				} catch (Exception e) {
				}
				try {
					comment.username = Utility.getSubTagContent(
							rowElement, "userName");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					comment.imgsrc = Utility.getSubTagContent(rowElement,
							"imgSrc");
				} catch (Exception e) {
				}
				try {
					comment.body = Utility.getSubTagContent(rowElement,
							"shuoShuo");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					comment.date = Utility.getSubTagContent(rowElement,
							"createDate");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every comment from one reply carries the same page total.
				comment.totalPage = total;
				comments.add(comment);
			}
		}

		return true;
	}

}
