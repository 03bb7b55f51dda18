// Stand-in for the app's backend: the settings tab's endpoints of the stand-in server (referral code, share texts, the app download).
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.StubServer.reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.selvalia.taskmobile.server.State.User;

/** The user's referral code, the texts that share it (SMS, Weibo/WeChat) with the logo, and the app's package. */
class SettingApi implements StubServer.Endpoint {

	/** the share logo: a 1x1 PNG */
	private static final byte[] LOGO = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private final StubServer server;
	private final State st;

	SettingApi(StubServer server) {
		this.server = server;
		this.st = server.state();
		for (String p : new String[] { "recommend/code.json", "recommend/shareMessage.json", "recommend/logo.png",
				"app/taskmobile.apk" })
			server.route(p, this);
	}

	public Object handle(StubServer.Request r) throws IOException {
		User u = st.byId(r.param("uId"));
		switch (r.path) {
		case "recommend/code.json":
			// the app reads the code from errMsg
			return u == null ? reply("101", "用户不存在", null) : reply("100", u.recommendCode, null);
		case "recommend/shareMessage.json": {
			String code = u == null ? "" : "，注册时填写我的推荐码" + u.recommendCode;
			String app = server.base() + "app/taskmobile.apk";
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("sms", "我在用Task Mobile做任务赚钱" + code + "，一起来赚吧！下载：" + app);
			d.put("mms", "#Task Mobile# 做任务拿奖励" + code + "，一起来赚吧！下载：" + app);
			d.put("logo", server.base() + "recommend/logo.png");
			return u == null ? reply("101", "用户不存在", d) : reply("100", "", d);
		}
		case "recommend/logo.png":
			return LOGO;
		case "app/taskmobile.apk":
			return apk();
		}
		return null;
	}

	/** The package of the version GOT_UPDATE_INFO offers: a zip naming its version. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(String.valueOf(st.versionCode).getBytes("UTF-8"));
		zip.close();
		return out.toByteArray();
	}
}
