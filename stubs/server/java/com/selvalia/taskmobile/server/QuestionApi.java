// Stand-in for the app's backend: the questionnaire endpoints (questions, category items, paged sub-questions, title pictures).
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.StubServer.reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Serves the questionnaires of stubs/server/questions.json (keyed by taskId) as the app reads them. */
class QuestionApi implements StubServer.Endpoint {

	/** what a question carries when the seed leaves it out */
	private static final String[][] DEFAULTS = { { "title", "" }, { "titleMedia", "" }, { "optionValue", "" },
			{ "optionMedia", "" }, { "mustAnswer", "0" }, { "uploadNum", "0" }, { "inputNum", "" }, { "maxValue", "" },
			{ "minValue", "" }, { "fillMode", "" }, { "explainMedia", "0" }, { "otherText", "" }, { "random", "0" },
			{ "status", "" }, { "multiText", "0" }, { "variables", "" }, { "logic", "" }, { "endCondition", "" } };

	private final StubServer server;
	private final State st;
	/** taskId to its questionnaire as the seed gives it */
	final Map<String, JsonObject> questionnaires = new LinkedHashMap<String, JsonObject>();

	QuestionApi(StubServer server) {
		this.server = server;
		this.st = server.state();
		try {
			String seed = new String(Files.readAllBytes(new File("stubs/server/questions.json").toPath()), StandardCharsets.UTF_8);
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet())
				questionnaires.put(e.getKey(), e.getValue().getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String p : new String[] { "question/questions.json", "question/pinlei.json", "question/paging.json", "question/images/" })
			server.route(p, this);
	}

	public Object handle(StubServer.Request r) throws IOException {
		if (r.path.startsWith("question/images/"))
			return picture(r.path.substring("question/images/".length()));
		JsonObject q = questionnaires.get(r.path.equals("question/questions.json") ? r.param("taskId") : r.param("subjectId"));
		if (q == null)
			return reply("101", "该任务没有问卷", null);
		if (r.path.equals("question/pinlei.json") || r.path.equals("question/paging.json")) {
			boolean pinlei = r.path.equals("question/pinlei.json");
			Map<String, Object> m = reply("100", "", null);
			m.remove("retData");
			JsonArray list = q.has(pinlei ? "pinlei" : "paging") ? q.getAsJsonArray(pinlei ? "pinlei" : "paging") : new JsonArray();
			m.put(pinlei ? "retData_pinleiList" : "retData_pagingList", list);
			return m;
		}
		if (st.byId(r.param("uId")) == null)
			return reply("101", "用户不存在", null);
		boolean known = false;
		for (JsonElement s : q.getAsJsonArray("subTasks"))
			known |= s.getAsString().equals(r.param("subTaskId"));
		if (!known)
			return reply("101", "子任务不存在", null);
		JsonArray questions = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("question")) {
			JsonObject one = e.getAsJsonObject().deepCopy();
			for (String[] d : DEFAULTS)
				if (!one.has(d[0]))
					one.addProperty(d[0], d[1]);
			one.addProperty("taskid", r.param("taskId"));
			questions.add(one);
		}
		JsonObject task = new JsonObject();
		task.addProperty("subTaskId", r.param("subTaskId"));
		task.addProperty("webImagePath", server.base() + "question/images/");
		synchronized (st) {
			String updated = st.questionnaireUpdated.get(r.param("taskId"));
			task.addProperty("updateTime", updated != null ? updated : q.get("updateTime").getAsString());
		}
		task.addProperty("status", q.get("status").getAsString());
		if (questions.size() > 0) // a questionnaire with no questions yet has no list
			task.add("question", questions);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("task", task);
		return reply("100", "", d);
	}

	/** A title picture: a small PNG made for the name. */
	private byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() | 0xff000000));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
