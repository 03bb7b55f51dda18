// Stand-in for the app's backend: answer sets (SAVE_TASK_ANSWERS), the UpYun form upload of their media, and the upload log.
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.StubServer.reply;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvalia.taskmobile.server.State.Answer;
import com.selvalia.taskmobile.server.State.User;

/** Stores the answers a user submits (after their media is up) and the files the app uploads. */
class AnswerApi implements StubServer.Endpoint {

	/** the form-API secret of each UpYun bucket the app uploads to */
	private static final Map<String, String> SECRETS = new HashMap<String, String>();
	static {
		SECRETS.put("example-picture-bucket", "YOUR_PICTURE_BUCKET_FORM_API_SECRET");
		SECRETS.put("example-media-bucket", "YOUR_MEDIA_BUCKET_FORM_API_SECRET");
	}

	private final State st;
	private final QuestionApi questions;

	AnswerApi(StubServer server, QuestionApi questions) {
		this.st = server.state();
		this.questions = questions;
		for (String p : new String[] { "answer/save.json", "log/crashInfo.json", "upyun/" })
			server.route(p, this);
	}

	public Object handle(StubServer.Request r) throws Exception {
		if (r.path.startsWith("upyun/"))
			return upload(r.path.substring("upyun/".length()), r);
		if (r.path.equals("log/crashInfo.json")) {
			st.logs.add(r.param("filename") + ": " + r.param("crashInfo"));
			return reply("100", "", null);
		}
		JsonObject a = JsonParser.parseString(r.param("json")).getAsJsonObject().getAsJsonObject("retData");
		User u = st.byId(text(a, "uId"));
		if (u == null)
			return reply("101", "用户不存在", null);
		if (!questions.questionnaires.containsKey(text(a, "taskId")))
			return reply("101", "任务不存在", null);
		for (Answer old : st.answers)
			if (old.responseId.equals(text(a, "responseId")))
				return reply("101", "该答卷已提交，请勿重复提交", null);
		Answer ans = new Answer();
		ans.uId = u.uId;
		ans.taskId = text(a, "taskId");
		ans.subTaskId = text(a, "subTaskId");
		ans.responseId = text(a, "responseId");
		ans.endTime = text(a, "endTime");
		ans.json = a.toString();
		st.answers.add(ans);
		return reply("100", "提交成功", null);
	}

	/** The UpYun form API: checks the signature and the policy, then keeps the file under its save-key. */
	private Object upload(String bucket, StubServer.Request r) throws Exception {
		Map<String, byte[]> form = multipart(r);
		String policy = new String(form.get("policy"), StandardCharsets.UTF_8);
		String secret = SECRETS.get(bucket);
		if (secret == null || !md5(policy + "&" + secret).equals(new String(form.get("signature"), StandardCharsets.UTF_8)))
			throw new IllegalArgumentException("401 Signature error");
		JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
		if (!bucket.equals(text(p, "bucket")))
			throw new IllegalArgumentException("403 bucket not match");
		if (p.get("expiration").getAsLong() < System.currentTimeMillis() / 1000)
			throw new IllegalArgumentException("403 Authorize has expired");
		if (form.get("file") == null)
			throw new IllegalArgumentException("400 no file");
		String key = text(p, "save-key");
		st.uploads.put(key, form.get("file"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 200);
		m.put("message", "ok");
		m.put("url", key);
		return m;
	}

	/** The parts of a multipart/form-data body by their field name. */
	private static Map<String, byte[]> multipart(StubServer.Request r) {
		byte[] sep = ("--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = indexOf(r.body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(r.body, sep, start);
			if (next < 0)
				break;
			int head = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(r.body, start, head - start, StandardCharsets.UTF_8);
			int n = headers.indexOf("name=\"") + 6;
			parts.put(headers.substring(n, headers.indexOf('"', n)), Arrays.copyOfRange(r.body, head + 4, next - 2));
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
