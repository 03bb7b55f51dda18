// Stand-in for the app's backend: the user, SMS code, app version and account-summary endpoints of the stand-in server.
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.StubServer.reply;

import java.util.HashSet;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.selvalia.taskmobile.server.State.User;

/** Sign-up, log-in, third-party binding, passwords, SMS codes, version info and account figures. */
class UserApi implements StubServer.Endpoint {

	private static final String[] PATHS = { "user/login.json", "user/loginByAnother.json", "user/register.json",
			"user/sendConfirmNo.json", "user/isPhoneUnique.json", "user/checkConfirmNo.json",
			"user/resetPassword.json", "user/bindAccount.json", "user/setPassword.json", "app/updateInfo.json",
			"account/accountInfo.json" };

	private final StubServer server;
	private final State st;
	/** phones whose SMS code checkConfirmNo accepted; a password reset takes one of them */
	private final Set<String> verified = new HashSet<String>();

	UserApi(StubServer server) {
		this.server = server;
		this.st = server.state();
		for (String p : PATHS)
			server.route(p, this);
	}

	public Object handle(StubServer.Request r) {
		String phone = r.param("phone");
		User u;
		switch (r.path) {
		case "user/sendConfirmNo.json":
			if (phone.isEmpty())
				return reply("101", "请输入手机号", null);
			st.sendSms(phone);
			return reply("100", "验证码已发送", null);
		case "user/checkConfirmNo.json":
			if (!st.codeMatches(phone, r.param("code")))
				return reply("101", "验证码错误", null);
			verified.add(phone);
			return reply("100", "验证码正确", null);
		case "user/isPhoneUnique.json":
			return st.byPhone(phone) == null ? reply("100", "该手机号可以注册", null) : reply("101", "该手机号已注册", null);
		case "user/register.json": {
			if (phone.isEmpty() || st.byPhone(phone) != null)
				return reply("101", "该手机号已注册", null);
			if (!st.codeMatches(phone, r.param("code")))
				return reply("101", "验证码错误", null);
			User referrer = referrer(r);
			if (referrer == null && !r.param("recommendedcode").isEmpty())
				return reply("101", "推荐码不存在", null);
			u = st.addUser(phone, r.param("passWord"), r.param("nickName"));
			st.smsCodes.remove(u.phone);
			return reply("100", "注册成功", ids(u, "uId"));
		}
		case "user/login.json":
			u = st.byPhone(phone);
			if (u == null || u.password == null || !u.password.equals(r.param("passWord")))
				return reply("101", "手机号或密码错误", null);
			return reply("100", "登录成功", ids(u, "uid"));
		case "user/loginByAnother.json":
			u = st.byBind(r.param("name"), r.param("value"));
			return u == null ? reply("101", "该账号尚未绑定手机号", null) : reply("100", "登录成功", ids(u, "uId"));
		case "user/bindAccount.json": {
			if (!st.codeMatches(phone, r.param("code")))
				return reply("101", "验证码错误", null);
			u = st.byPhone(phone);
			User referrer = referrer(r);
			if (u == null) {
				if (referrer == null && !r.param("recommendedcode").isEmpty())
					return reply("101", "推荐码不存在", null);
				u = st.addUser(phone, null, r.param("nickName"));
				st.smsCodes.remove(u.phone);
				if (!r.param("photo").isEmpty())
					u.info.put("photo", r.param("photo"));
			}
			String name = r.param("name"), value = r.param("value");
			User old = st.byBind(name, value);
			if (old != null)
				old.binds.remove(name);
			u.binds.put(name, value);
			st.smsCodes.remove(phone);
			return u.password == null ? reply("102", "请设置登录密码", ids(u, "uId")) : reply("100", "绑定成功", ids(u, "uId"));
		}
		case "user/setPassword.json":
			u = st.byId(r.param("uId"));
			if (u == null)
				return reply("101", "用户不存在", null);
			if (r.param("passWord").isEmpty())
				return reply("101", "请输入密码", null);
			u.password = r.param("passWord");
			return reply("100", "密码设置成功", null);
		case "user/resetPassword.json":
			u = st.byPhone(phone);
			if (u == null)
				return reply("101", "该手机号尚未注册", null);
			if (!verified.remove(phone))
				return reply("101", "请先验证手机号", null);
			st.smsCodes.remove(phone);
			u.password = "000000";
			return reply("100", "密码已重置为000000，请登录后及时修改", null);
		case "app/updateInfo.json": {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("version", String.valueOf(st.versionCode));
			d.put("downloadURL", server.base() + "app/taskmobile.apk");
			d.put("upgradeStatus", st.forcedUpgrade ? "1" : "0");
			d.put("message", st.versionMessage);
			return reply("100", "", d);
		}
		case "account/accountInfo.json": {
			u = st.byId(r.param("uId"));
			if (u == null)
				return reply("101", "用户不存在", null);
			Map<String, Object> d = ids(u, "uid");
			d.putAll(u.info);
			d.put("strCredit", String.valueOf(u.credit));
			d.put("strTotalGlod", money(u.totalGold));
			d.put("strFreezeGold", money(u.freezeGold));
			d.put("strExchangeCash", money(u.exchangeCash));
			d.put("myPending", String.valueOf(AccountApi.count(st, u.uId, "0")));
			d.put("myQualified", String.valueOf(AccountApi.count(st, u.uId, "1")));
			d.put("myFailure", String.valueOf(AccountApi.count(st, u.uId, "2")));
			d.put("updateStatus", u.updateStatus);
			return reply("100", "", d);
		}
		}
		return null;
	}

	/** The user whose referral code was sent as recommendedcode, or null. */
	private User referrer(StubServer.Request r) {
		String code = r.param("recommendedcode");
		return code.isEmpty() ? null : st.byReferralCode(code);
	}

	/** uid under the key the caller's parser reads ("uid" for LOGIN, "uId" for the others), phone, referral code, nickname. */
	static Map<String, Object> ids(User u, String uidKey) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put(uidKey, u.uId);
		d.put("phone", u.phone);
		d.put("recommendCode", u.recommendCode);
		d.put("nickName", u.info.get("nickName"));
		return d;
	}

	/** At most two decimals, no trailing zeros ("12.5", "7"), as the app's amount check reads them. */
	static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
