/*
 * Builds an update check as a GET URL holding the app id and the current version number. The XML
 * body is empty, and VersionResponse parses the reply.
 */
package com.zaldenix.WordStory.activity.protocol;

import com.zaldenix.WordStory.R;
import com.zaldenix.WordStory.activity.setting.Constant;
import com.zaldenix.WordStory.frame.protocol.BaseHttpResponse;
import com.zaldenix.WordStory.frame.protocol.BaseXMLRequest;
import com.zaldenix.WordStory.frame.util.xml.XmlSerializer;

import java.io.IOException;

/**
 * 检查更新: 报告当前版本号
 */
public class VersionRequest extends BaseXMLRequest {

	public VersionRequest(int currentVersion) {
		this.requestId = R.string.REQID_DEFAULT;
		// The int is appended in decimal; for example, 12 gives "&version=12".
		setAbsoluteURI("http://update.example/update/versionApi.jsp?appId="
				+ Constant.APPID + "&version=" + currentVersion);
	}

	@Override
	protected void fillBody(XmlSerializer serializer) throws IOException {

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new VersionResponse();
	}
}
