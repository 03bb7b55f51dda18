// Stand-in for the app's backend: the account area of the stand-in server (profile, phone, password, withdrawals, pages).
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.StubServer.reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.selvalia.taskmobile.server.State.Answer;
import com.selvalia.taskmobile.server.State.User;

/** Profile fields, Alipay and names, phone and password changes, withdrawals, and the account's web pages. */
class AccountApi implements StubServer.Endpoint {

	private static final String[] PATHS = { "user/userInfo.json", "user/modify/", "user/updateZfb.json",
			"user/updatePhone.json", "user/modifyPassword.json", "account/exchangeMoney.json",
			"page/completeCount.html", "page/uncompletedTaskNew.html", "page/myAccountMoney.html" };
	/** the profile fields MODIFY_INFO + field + ".json" changes */
	private static final List<String> FIELDS = Arrays.asList("sex", "birthday", "email", "personalIncome",
			"familyIncome", "schooling", "marrige", "child", "car");
	static final String[] STATES = { "待审核", "合格", "不合格" };

	/** a withdrawal asked for: who, how much, when */
	static class Withdrawal {
		String uId, time;
		double amount;
	}

	private final StubServer server;
	private final State st;
	final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();

	AccountApi(StubServer server) {
		this.server = server;
		this.st = server.state();
		for (String p : PATHS)
			server.route(p, this);
	}

	public Object handle(StubServer.Request r) {
		User u = st.byId(r.param("uId"));
		if (u == null)
			return r.path.startsWith("page/") ? page("用户不存在", "") : reply("101", "用户不存在", null);
		if (r.path.startsWith("user/modify/"))
			return modify(u, r.path.substring("user/modify/".length()).replace(".json", ""), r.param("value"));
		switch (r.path) {
		case "user/userInfo.json": {
			Map<String, Object> d = UserApi.ids(u, "uId");
			for (String f : FIELDS)
				d.put(f, field(u, f));
			return reply("100", "", d);
		}
		case "user/updateZfb.json":
			for (String k : new String[] { "zFBName", "realName", "nickName" })
				if (!r.param(k).isEmpty())
					u.info.put(k, r.param(k));
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("message", "修改成功");
			return reply("100", "", d);
		case "user/updatePhone.json": {
			String phone = r.param("newPhone");
			if (!phone.matches("1[3-9]\\d{9}"))
				return reply("101", "请输入正确的手机号码", null);
			if (st.byPhone(phone) != null)
				return reply("101", "该手机号已注册", null);
			if (!st.codeMatches(phone, r.param("code")))
				return reply("101", "验证码错误", null);
			st.smsCodes.remove(phone);
			st.smsCodes.remove(u.phone);
			u.phone = phone;
			return reply("100", "修改成功", null);
		}
		case "user/modifyPassword.json":
			if (u.password == null || !u.password.equals(r.param("passWord")))
				return reply("101", "原密码错误", null);
			if (r.param("newPassWord").length() < 6)
				return reply("101", "新密码长度须为6-20位", null);
			u.password = r.param("newPassWord");
			return reply("100", "修改成功", null);
		case "account/exchangeMoney.json": {
			double n;
			try {
				n = Double.parseDouble(r.param("exchangeNum"));
			} catch (NumberFormatException e) {
				return reply("101", "提现金额不正确", null);
			}
			if (n < 5 || n > u.totalGold + 1e-9)
				return reply("101", "提现金额不能少于5元且不能超过账户余额", null);
			u.totalGold -= n;
			u.freezeGold += n;
			Withdrawal w = new Withdrawal();
			w.uId = u.uId;
			w.amount = n;
			w.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			withdrawals.add(w);
			return reply("100", "提现申请已提交", null);
		}
		case "page/completeCount.html":
			return page(r.param("status").isEmpty() ? "全部工单" : STATES[Integer.parseInt(r.param("status"))] + "工单",
					answers(u, r.param("status").isEmpty() ? "012" : r.param("status")));
		case "page/uncompletedTaskNew.html": {
			StringBuilder sb = new StringBuilder();
			for (int s = 0; s < 3; s++)
				sb.append("<p><a href=\"").append(server.base()).append("page/completeCount.html?uId=").append(u.uId)
						.append("&status=").append(s).append("\">").append(STATES[s]).append("：")
						.append(count(u, String.valueOf(s))).append("</a></p>");
			return page("未完成工单", sb + answers(u, "02"));
		}
		case "page/myAccountMoney.html": {
			u.updateStatus = "0";
			StringBuilder sb = new StringBuilder("<p>信用：" + u.credit + "</p><p>可用金币：" + UserApi.money(u.totalGold)
					+ "</p><p>冻结金币：" + UserApi.money(u.freezeGold) + "</p><p>可兑换现金：" + UserApi.money(u.exchangeCash)
					+ "</p><ul>");
			for (Withdrawal w : withdrawals)
				if (w.uId.equals(u.uId))
					sb.append("<li>").append(w.time).append(" 提现 ").append(UserApi.money(w.amount)).append("</li>");
			return page("账户收支", sb + "</ul>");
		}
		}
		return null;
	}

	/** Stores one profile field after checking what has a fixed form. */
	private Object modify(User u, String field, String value) {
		if (!FIELDS.contains(field))
			return reply("101", "不能修改该项：" + field, null);
		if (field.equals("sex") && !value.equals("男") && !value.equals("女")
				|| field.equals("birthday") && !value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")
				|| field.equals("email") && !value.isEmpty() && !value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
			return reply("101", "格式不正确", null);
		u.info.put(field, value);
		return reply("100", "保存成功", null);
	}

	/** The field's value; the incomes have the placeholders the app skips, the rest "". */
	private static String field(User u, String f) {
		String v = u.info.get(f);
		if (v != null)
			return v;
		return f.equals("personalIncome") ? "还没有收入" : f.equals("familyIncome") ? "0元-0元" : "";
	}

	/** How many of the user's answers are in the review state ("0", "1" or "2"). */
	static int count(State st, String uId, String status) {
		int n = 0;
		for (Answer a : st.answers)
			if (uId.equals(a.uId) && status.equals(a.status))
				n++;
		return n;
	}

	private int count(User u, String status) {
		return count(st, u.uId, status);
	}

	/** A list of the user's answers whose state is one of the given characters. */
	private String answers(User u, String states) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (Answer a : st.answers)
			if (u.uId.equals(a.uId) && a.status.length() == 1 && states.contains(a.status))
				sb.append("<li>任务 ").append(a.taskId).append(" / ").append(a.subTaskId).append(" · ")
						.append(a.endTime == null ? "" : a.endTime).append(" · ").append(STATES[Integer.parseInt(a.status)])
						.append("</li>");
		return sb + "</ul>";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}
}
