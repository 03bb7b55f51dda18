// Stand-in for the app's backend: the task endpoints of the stand-in server (lists, sub-tasks, map, follows, applications).
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.StubServer.reply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;

/**
 * Seed contract (stubs/server/tasks.json): tasks "1001".."1006"; sub-task ids are taskId + two digits.
 * "1001" classification "1", addressStatus "0", one questionnaire sub-task "100101"; "1002" classification "2" with an
 * address, sub-tasks "100201".."100203" at positions in Beijing; "1003" classification "3" ("100301"); "1004"
 * classification "0" with an address ("100401"); "1005" classification "" without an address ("100501"); "1006"
 * classification "2" far away in Shanghai ("100601").
 * Lists and sub-tasks from the seed, follow counts, applications for more time and quitting, each user's tasks by the
 * review state of the answers in State.answers.
 */
class TaskApi implements StubServer.Endpoint {

	/** a seed task; its sub-tasks carry a position when the task has an address */
	static class Task {
		String taskId, taskName, classification, addressStatus, reward, iconType, interest, bcredit, bphone, owner_id, mark,
				count, cycle, rangeV2, DIY, pcount;
		List<Sub> subTasks = new ArrayList<Sub>();
	}

	static class Sub {
		String subTaskId, taskName, reward, executeNum, prewiew, range, workRange, realAddress;
	}

	/** an application for more time on a sub-task */
	static class Apply {
		String uId, subTaskId, estimatedTime;
	}

	/** the map shows the sub-tasks within this many metres of the user */
	static final double MAP_RADIUS = 30000;

	private static final String[] PATHS = { "task/goldSortTask.json", "task/subTask.json", "task/subTaskNoDistance.json",
			"task/pcount.json", "task/mapInfo.json", "task/questionsGps.json", "task/userTasks.json", "task/apply.json",
			"task/deleteApply.json" };

	private final State st;
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<Apply> applies = new ArrayList<Apply>();

	TaskApi(StubServer server) {
		st = server.state();
		Reader in = null;
		try {
			in = new InputStreamReader(new FileInputStream(new File("stubs/server/tasks.json")), "UTF-8");
			Collections.addAll(tasks, new Gson().fromJson(in, Seed.class).tasks);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("stubs/server/tasks.json: " + e, e);
		}
		for (String p : PATHS)
			server.route(p, this);
	}

	static class Seed {
		Task[] tasks;
	}

	public Object handle(StubServer.Request r) {
		String uId = r.param("uId"), range = r.param("range");
		Task t = task(r.param("taskId"));
		Sub s;
		switch (r.path) {
		case "task/pcount.json":
			t = task(r.param("taskid"));
			if (t == null)
				return reply("101", "任务不存在", null);
			t.pcount = String.valueOf(Integer.parseInt(t.pcount) + 1);
			return reply("100", "", null);
		case "task/goldSortTask.json": {
			if (st.byId(uId) == null)
				return reply("101", "用户不存在，请重新登录", null);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Task k : byReward()) {
				Map<String, Object> m = fields(k);
				m.put("responseflag", answered(uId, k) ? "1" : "0");
				if (!range.isEmpty() && "1".equals(k.addressStatus))
					m.put("length", length(range, nearest(k, range).range));
				list.add(m);
			}
			return reply("100", "", tasks(list));
		}
		case "task/subTaskNoDistance.json":
		case "task/subTask.json": {
			if (t == null)
				return reply("101", "任务不存在", null);
			boolean near = r.path.equals("task/subTask.json");
			if (near && range.isEmpty())
				return reply("101", "未获取到您的位置", null);
			List<Sub> subs = new ArrayList<Sub>(t.subTasks);
			if (near)
				Collections.sort(subs, byDistance(range));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Sub k : subs) {
				Map<String, Object> m = fields(t, k);
				if (near && k.range != null)
					m.put("length", length(range, k.range));
				list.add(m);
			}
			return reply("100", "", tasks(list));
		}
		case "task/mapInfo.json": {
			if (range.isEmpty())
				return reply("101", "未获取到您的位置", null);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Task k : tasks)
				for (Sub b : k.subTasks)
					if (b.range != null && distance(range, b.range) <= MAP_RADIUS) {
						Map<String, Object> m = fields(k, b);
						m.put("length", length(range, b.range));
						m.put("applyed", apply(uId, b.subTaskId) != null ? "1" : "0");
						list.add(m);
					}
			return reply("100", "", tasks(list));
		}
		case "task/questionsGps.json":
			s = sub(t, r.param("subTaskId"));
			if (s == null)
				return reply("101", "任务不存在", null);
			if (s.range != null && (range.isEmpty() || distance(range, s.range) > Double.parseDouble(s.workRange)))
				return reply("101", "您不在任务范围内，请到" + s.realAddress + "附近再领取", null);
			return reply("100", "", null);
		case "task/userTasks.json": {
			if (st.byId(uId) == null)
				return reply("101", "用户不存在，请重新登录", null);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (State.Answer a : st.answers) {
				Task k = task(a.taskId);
				s = sub(k, a.subTaskId);
				if (!uId.equals(a.uId) || s == null)
					continue;
				Map<String, Object> m = fields(k, s);
				m.put("status", a.status);
				m.put("endTime", a.endTime);
				list.add(m);
			}
			return reply("100", "", tasks(list));
		}
		case "task/apply.json": {
			s = sub(t, r.param("subTaskId"));
			if (st.byId(uId) == null || s == null)
				return reply("101", "任务不存在", null);
			if (r.param("estimatedTime").isEmpty())
				return reply("101", "请选择预计完成时间", null);
			if (apply(uId, s.subTaskId) != null)
				return reply("101", "您已申请过该任务", null);
			Apply a = new Apply();
			a.uId = uId;
			a.subTaskId = s.subTaskId;
			a.estimatedTime = r.param("estimatedTime");
			applies.add(a);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("message", "申请已提交，请在" + a.estimatedTime + "内完成任务");
			return reply("100", "", d);
		}
		case "task/deleteApply.json": {
			Apply a = apply(uId, r.param("subTaskId"));
			if (a == null)
				return reply("101", "您没有申请该任务", null);
			applies.remove(a);
			return reply("100", "已放弃该任务", null);
		}
		}
		return null;
	}

	private Task task(String taskId) {
		for (Task t : tasks)
			if (t.taskId.equals(taskId))
				return t;
		return null;
	}

	private static Sub sub(Task t, String subTaskId) {
		if (t != null)
			for (Sub s : t.subTasks)
				if (s.subTaskId.equals(subTaskId))
					return s;
		return null;
	}

	private Apply apply(String uId, String subTaskId) {
		for (Apply a : applies)
			if (a.uId.equals(uId) && a.subTaskId.equals(subTaskId))
				return a;
		return null;
	}

	/** whether the user's answers to the task, as the server holds them, reach the executions of each sub-task */
	private boolean answered(String uId, Task t) {
		for (Sub s : t.subTasks) {
			int n = 0;
			for (State.Answer a : st.answers)
				if (uId.equals(a.uId) && s.subTaskId.equals(a.subTaskId))
					n++;
			if (n < Integer.parseInt(s.executeNum))
				return false;
		}
		return true;
	}

	private List<Task> byReward() {
		List<Task> list = new ArrayList<Task>(tasks);
		Collections.sort(list, new Comparator<Task>() {
			public int compare(Task a, Task b) {
				return Double.compare(Double.parseDouble(b.reward), Double.parseDouble(a.reward));
			}
		});
		return list;
	}

	private static Comparator<Sub> byDistance(final String range) {
		return new Comparator<Sub>() {
			public int compare(Sub a, Sub b) {
				return Double.compare(a.range == null ? 0 : distance(range, a.range), b.range == null ? 0 : distance(range, b.range));
			}
		};
	}

	private static Sub nearest(Task t, String range) {
		return Collections.min(t.subTasks, byDistance(range));
	}

	private static Map<String, Object> tasks(List<Map<String, Object>> list) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("task", list);
		return d;
	}

	/** a task row of the lists (SelectTask fields) */
	private static Map<String, Object> fields(Task t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("taskId", t.taskId);
		m.put("taskName", t.taskName);
		m.put("classification", t.classification);
		m.put("addressStatus", t.addressStatus);
		m.put("reward", t.reward);
		m.put("sub_reward", t.subTasks.get(0).reward);
		m.put("iconType", t.iconType);
		m.put("interest", t.interest);
		m.put("bcredit", t.bcredit);
		m.put("bphone", t.bphone);
		m.put("owner_id", t.owner_id);
		m.put("mark", t.mark);
		m.put("count", t.count);
		m.put("cycle", t.cycle);
		m.put("rangeV2", t.rangeV2);
		m.put("DIY", t.DIY);
		m.put("pcount", t.pcount);
		m.put("executeNum", t.subTasks.get(0).executeNum);
		m.put("prewiew", t.subTasks.get(0).prewiew);
		return m;
	}

	/** a sub-task row (SelectTask / MyTask fields): the task's fields with the sub-task's own */
	private static Map<String, Object> fields(Task t, Sub s) {
		Map<String, Object> m = fields(t);
		m.put("subTaskId", s.subTaskId);
		m.put("taskName", s.taskName);
		m.put("reward", s.reward);
		m.put("executeNum", s.executeNum);
		m.put("prewiew", s.prewiew);
		m.put("range", s.range);
		m.put("workRange", s.workRange);
		m.put("realAddress", s.realAddress);
		return m;
	}

	private static String length(String from, String to) {
		return String.format(Locale.US, "%.1f", distance(from, to));
	}

	/** metres between two "lat lon" positions (haversine) */
	static double distance(String from, String to) {
		String[] a = from.trim().split(" +"), b = to.trim().split(" +");
		double la1 = Math.toRadians(Double.parseDouble(a[0])), la2 = Math.toRadians(Double.parseDouble(b[0]));
		double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
