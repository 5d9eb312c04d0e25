// Stand-in for the app's server, which can't be had here.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import stubserver.Catalogue.Act;
import stubserver.Catalogue.Company;
import stubserver.Catalogue.Evaluation;
import stubserver.Catalogue.Keyword;
import stubserver.Catalogue.Move;
import stubserver.Catalogue.Notice;
import stubserver.Catalogue.Plan;

/**
 * Stand-in for the app's server: the signed API paths, answered from state kept in memory.
 * Every reply is {Code, RequestId, Message, data}. A path that needs a user reads it from the
 * token in the Authorization header; a token this server did not issue gets Code 5000, an
 * expired one 5001. No signature is checked.
 */
final class Api {

	static final long TOKEN_LIFE = 30 * Catalogue.DAY;
	static final String NO_TIME = "0001-01-01T00:00:00";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final List<String> USER_PATHS = Arrays.asList("bindphone", "bindwx", "getuserext", "upuserinfo",
			"insertusermovementstore", "insertuserintegral", "getuserintegral", "getdateintegral", "getcheckinlist",
			"getsportlist", "getactivitylist", "joinactivity", "getuseractivity", "getnoticelist", "upnoticestatus",
			"getuserhcoinlist", "tx", "txlist", "gettxinfo", "getuserevaluationlist");

	static final class User {
		int id, isphone, iswx, isgzh, isreview, msid;
		String phone, pwd, token, identifier, unionid, openid;
		long expiry, registered;
		String name = "", sex = "", birthday = "", height = "", weight = "", profession = "",
				company = "", department = "", code = "", wxname = "";
	}

	/** One line of a ledger: points by task type, or H-coins (type 0 for coins). */
	static final class Entry {
		User user;
		int type, amount;
		long time;
	}

	static final class Workout {
		User user;
		int planId, integral, perfect, aid, hcoin;
		String mname;
		long time;
	}

	static final class Withdrawal {
		User user;
		String mno;
		int money, status;
		long txtime, cgtime;
	}

	/** A request as the handlers read it: parameters with case-insensitive keys, and the token. */
	static final class Request {
		final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		String token, deviceKey;

		String s(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		int i(String key, int fallback) {
			try {
				return (int) Double.parseDouble(s(key));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		boolean has(String key) {
			return params.containsKey(key);
		}
	}

	final Catalogue cat;
	final List<User> users = new ArrayList<>();
	final Map<String, User> sessions = new HashMap<>();
	final List<Entry> points = new ArrayList<>();
	final List<Entry> coins = new ArrayList<>();
	final List<Workout> workouts = new ArrayList<>();
	final List<Withdrawal> withdrawals = new ArrayList<>();
	final Map<String, List<String>> sms = new HashMap<>();
	/** "userId:noticeId" to status 1, and the notices each user has opened the list of */
	final Map<String, Integer> noticeStatus = new HashMap<>();
	final Map<String, Boolean> looked = new HashMap<>();
	/** evaluations taken: user, evaluation id (as type) and time */
	final List<Entry> evaluated = new ArrayList<>();
	long clockShift;
	private int txSeq;

	Api() {
		cat = new Catalogue(System.currentTimeMillis());
	}

	long now() {
		return System.currentTimeMillis() + clockShift;
	}

	Map<String, Object> handle(String path, Request r) {
		switch (path) {
		case "login": return login(r);
		case "reg": return register(r);
		case "sendsms": return sendSms(r);
		case "gettime": return reply(200, "", obj("time", format("yyyy-MM-dd'T'HH:mm:ssXXX", now())));
		case "getmovementkeyword": return keywords(r);
		case "getmovementlist": return moveList(r);
		case "getmovementelement": return moveSteps(r);
		case "getranklistnew": return ranking(r);
		case "getdepartmentlist": return departments(r);
		case "getevaluationlist": return evaluations(r);
		}
		if (!USER_PATHS.contains(path)) {
			return null;
		}
		User u = sessions.get(r.token == null ? "" : r.token);
		if (u == null) {
			return reply(5000, "登录已失效，请重新登录", null);
		}
		if (u.expiry < now()) {
			return reply(5001, "登录已过期，请重新登录", null);
		}
		switch (path) {
		case "bindphone": return bindPhone(u, r);
		case "bindwx": return bindWx(u, r);
		case "getuserext": return reply(200, "", profile(u));
		case "upuserinfo": return saveProfile(u, r);
		case "insertusermovementstore": return storePlan(u, r);
		case "insertuserintegral": return addPoints(u, r);
		case "getuserintegral": return totals(u);
		case "getdateintegral": return dayRecords(u, r);
		case "getcheckinlist": return signIns(u);
		case "getsportlist": return history(u, r);
		case "getactivitylist": return activities(u);
		case "joinactivity": return join(u, r);
		case "getuseractivity": return activity(u, r);
		case "getnoticelist": return notices(u, r);
		case "upnoticestatus": return takeNotice(u, r);
		case "getuserhcoinlist": return coinList(u, r);
		case "tx": return withdraw(u, r);
		case "txlist": return withdrawalList(u, r);
		case "gettxinfo": return withdrawalInfo(u, r);
		default: return userEvaluations(u, r);
		}
	}

	// ---- account

	private Map<String, Object> login(Request r) {
		User u = userByPhone(r.s("phone"));
		if (u == null) {
			return reply(1001, "该手机号未注册", null);
		}
		if (!u.pwd.equals(r.s("pwd"))) {
			return reply(1002, "密码错误", null);
		}
		sessions.remove(u.token == null ? "" : u.token);
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.expiry = now() + TOKEN_LIFE;
		u.identifier = r.deviceKey == null ? "" : r.deviceKey;
		sessions.put(u.token, u);
		return reply(200, "登录成功", obj("id", u.id, "name", u.name, "phone", u.phone, "sex", u.sex, "token", u.token,
				"pic", cat.avatar, "identifier", u.identifier, "timeout", t(u.expiry),
				"registertime", t(u.registered), "wxname", u.wxname, "isgzh", u.isgzh, "isphone", u.isphone, "iswx", u.iswx));
	}

	private Map<String, Object> register(Request r) {
		String phone = r.s("phone");
		if (phone.isEmpty() || r.s("pwd").isEmpty()) {
			return reply(1000, "手机号和密码不能为空", null);
		}
		User u = userByPhone(phone);
		if ("2".equals(r.s("type"))) {
			if (u == null) {
				return reply(1001, "该手机号未注册", null);
			}
			u.pwd = r.s("pwd");
			sessions.remove(u.token == null ? "" : u.token);
			return reply(200, "密码修改成功", null);
		}
		if (u != null) {
			return reply(1003, "该手机号已注册", null);
		}
		u = new User();
		u.id = users.size() + 1;
		u.phone = phone;
		u.pwd = r.s("pwd");
		u.isphone = 1;
		u.registered = now();
		users.add(u);
		return reply(200, "注册成功", null);
	}

	private Map<String, Object> sendSms(Request r) {
		if (r.s("phone").isEmpty()) {
			return reply(1000, "手机号不能为空", null);
		}
		List<String> sent = sms.get(r.s("phone"));
		if (sent == null) {
			sms.put(r.s("phone"), sent = new ArrayList<>());
		}
		sent.add(r.s("msg"));
		return reply(200, "发送成功", null);
	}

	private Map<String, Object> bindPhone(User u, Request r) {
		User other = userByPhone(r.s("phone"));
		if (r.s("phone").isEmpty()) {
			return reply(1000, "手机号不能为空", null);
		}
		if (other != null && other != u) {
			return reply(1003, "该手机号已绑定其他账号", null);
		}
		u.phone = r.s("phone");
		if (!r.s("pwd").isEmpty()) {
			u.pwd = r.s("pwd");
		}
		u.isphone = 1;
		return reply(200, "绑定成功", null);
	}

	private Map<String, Object> bindWx(User u, Request r) {
		for (User other : users) {
			if (other != u && other.unionid != null && other.unionid.equals(r.s("unionid"))) {
				return reply(1004, "该微信已绑定其他账号", null);
			}
		}
		u.unionid = r.s("unionid");
		u.openid = r.s("openid");
		u.wxname = r.s("nickname");
		u.iswx = 1;
		return reply(200, "绑定成功", null);
	}

	private Map<String, Object> profile(User u) {
		return obj("isphone", u.isphone, "iswx", u.iswx, "isgzh", u.isgzh, "isreview", u.isreview,
				"wxname", u.wxname, "name", u.name, "birthday", u.birthday, "height", u.height, "weight", u.weight,
				"profession", u.profession, "company", u.company, "department", u.department, "code", u.code,
				"phone", u.phone, "sex", u.sex);
	}

	private Map<String, Object> saveProfile(User u, Request r) {
		if (r.has("name")) u.name = r.s("name");
		if (r.has("sex")) u.sex = r.s("sex");
		if (r.has("birthday")) u.birthday = r.s("birthday");
		if (r.has("height")) u.height = r.s("height");
		if (r.has("weight")) u.weight = r.s("weight");
		if (r.has("profession")) u.profession = r.s("profession");
		if (r.has("company")) u.company = r.s("company");
		if (r.has("department")) u.department = r.s("department");
		if (r.has("code")) u.code = r.s("code");
		// Membership is confirmed when the enterprise id names that company; otherwise it waits for review.
		Company c = company(u.code);
		u.isreview = c != null && c.name.equals(u.company) ? 1 : 0;
		return reply(200, "保存成功", null);
	}

	private Map<String, Object> departments(Request r) {
		Company c = company(r.s("code"));
		if (c == null) {
			return reply(1006, "没有找到该单位", null);
		}
		List<Object> result = new ArrayList<>();
		for (String d : c.departments) {
			result.add(obj("name", d));
		}
		return reply(200, "", obj("result", result));
	}

	// ---- exercise

	private Map<String, Object> keywords(Request r) {
		List<Object> result = new ArrayList<>();
		if ("3".equals(r.s("Type"))) {
			for (Plan p : cat.plans.values()) {
				result.add(obj("id", p.id, "label", p.label, "img", p.img, "value", p.value));
			}
		} else if ("2".equals(r.s("Type"))) {
			for (Keyword k : cat.places) {
				result.add(obj("id", k.id, "label", k.label, "img", k.img, "value", k.value));
			}
		}
		return reply(200, "", obj("result", result));
	}

	private Map<String, Object> moveList(Request r) {
		Plan p = cat.plans.get(r.i("id", 0));
		if (p == null) {
			return reply(1005, "没有该方案", null);
		}
		List<Object> result = new ArrayList<>();
		for (int id : p.moves) {
			Move m = cat.moves.get(id);
			result.add(obj("id", m.id, "name", m.name, "gif", m.gif, "interval", m.interval, "num", m.num,
					"place", m.place, "png", m.png, "profiles", m.profiles, "type", m.type, "bt_text", "立即下载"));
		}
		return reply(200, "", obj("sportresult", result));
	}

	private Map<String, Object> moveSteps(Request r) {
		Move m = cat.moves.get(r.i("movementid", 0));
		if (m == null) {
			return reply(1005, "没有该动作", null);
		}
		List<Object> result = new ArrayList<>();
		String[] steps = Catalogue.steps(m);
		for (int i = 0; i < steps.length; i++) {
			result.add(obj("img", Catalogue.MEDIA + "element/" + m.id + "_" + (i + 1) + ".png", "instructions", steps[i]));
		}
		return reply(200, "", obj("result", result));
	}

	private Map<String, Object> storePlan(User u, Request r) {
		if (!cat.plans.containsKey(r.i("msid", 0))) {
			return reply(1005, "没有该方案", null);
		}
		u.msid = r.i("msid", 0);
		return reply(200, "添加成功", null);
	}

	/**
	 * Sign-in (2), share (4) and web share (6) count once a day; a workout (1) earns points once
	 * in the morning (8-11 o'clock) and once at other hours, and H-coins from a running activity
	 * the user has joined. A workout past its slot is kept in the history without points.
	 */
	private Map<String, Object> addPoints(User u, Request r) {
		int type = r.i("type", 1);
		long now = now();
		if (type != 1) {
			if ((type == 2 || type == 4 || type == 6) && !entries(points, u, type, now, -1).isEmpty()) {
				return reply(1013, type == 2 ? "今天已经签到过了" : "今天已经完成过该任务了", null);
			}
			add(points, u, type, r.i("integral", 0), now);
			return reply(200, type == 2 ? "签到成功" : "添加成功", null);
		}
		Workout w = new Workout();
		w.user = u;
		w.time = now;
		w.planId = r.i("id", 0) != 0 ? r.i("id", 0) : u.msid != 0 ? u.msid : 9;
		Plan p = cat.plans.get(w.planId);
		w.mname = p != null ? p.label : "工间操";
		w.perfect = r.i("perfect", 0);
		workouts.add(w);
		if (!entries(points, u, 1, now, morning(now) ? 1 : 0).isEmpty()) {
			return reply(1014, "本时段的运动经验值已经领取过了", obj("hcoin", 0));
		}
		w.integral = r.i("integral", 0);
		add(points, u, 1, w.integral, now);
		for (Act a : cat.activities) {
			if (Integer.valueOf(1).equals(a.members.get(u.id)) && a.stime <= now && now <= a.etime) {
				w.aid = a.aid;
				w.hcoin = a.hcoin;
				add(coins, u, 0, a.hcoin, now);
				break;
			}
		}
		return reply(200, "提交成功", obj("hcoin", w.hcoin));
	}

	private Map<String, Object> totals(User u) {
		long now = now();
		List<Object> today = new ArrayList<>();
		for (Entry e : entries(points, u, 0, now, -1)) {
			if (e.type == 1 || e.type == 2 || e.type == 4) {
				today.add(obj("type", e.type));
			}
		}
		// consecutive days signed in, up to today or yesterday
		int streak = 0;
		long day = entries(points, u, 2, now, -1).isEmpty() ? now - Catalogue.DAY : now;
		while (!entries(points, u, 2, day, -1).isEmpty()) {
			streak++;
			day -= Catalogue.DAY;
		}
		int count = 0;
		for (Workout w : workouts) {
			if (w.user == u) count++;
		}
		return reply(200, "", obj("innum", streak, "integraltotal", sum(points, u), "num", count, "result", today));
	}

	private Map<String, Object> dayRecords(User u, Request r) {
		String[] ymd = r.s("date").split("-");
		Calendar c = Calendar.getInstance();
		try {
			c.clear();
			c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), 12, 0);
		} catch (RuntimeException e) {
			return reply(1000, "日期格式错误", null);
		}
		List<Object> result = new ArrayList<>();
		for (Entry e : entries(points, u, 0, c.getTimeInMillis(), -1)) {
			result.add(obj("type", e.type, "time", t(e.time), "jf", e.amount));
		}
		return reply(200, "", obj("result", result));
	}

	private Map<String, Object> signIns(User u) {
		List<Object> result = new ArrayList<>();
		for (Entry e : points) {
			if (e.user == u && e.type == 2) {
				result.add(obj("checkintime", t(e.time)));
			}
		}
		return reply(200, "", obj("num", result.size(), "result", result));
	}

	private Map<String, Object> history(User u, Request r) {
		Map<String, List<Object>> byDay = new LinkedHashMap<>();
		for (int i = workouts.size() - 1; i >= 0; i--) {
			Workout w = workouts.get(i);
			if (w.user != u) continue;
			String day = format("yyyy-MM-dd", w.time) + "T00:00:00";
			if (!byDay.containsKey(day)) byDay.put(day, new ArrayList<>());
			byDay.get(day).add(obj("integral", w.integral, "aid", w.aid, "perfect", w.perfect, "mname", w.mname,
					"time", format("HH:mm", w.time)));
		}
		List<Object> days = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : byDay.entrySet()) {
			days.add(obj("date", e.getKey(), "list", e.getValue()));
		}
		return reply(200, "", obj("result", page(days, r)));
	}

	// ---- ranking, activities, notices

	private Map<String, Object> ranking(Request r) {
		User me = sessions.get(r.token == null ? "" : r.token);
		if (r.token != null && !r.token.isEmpty() && (me == null || me.expiry < now())) {
			return reply(me == null ? 5000 : 5001, me == null ? "登录已失效，请重新登录" : "登录已过期，请重新登录", null);
		}
		List<User> scope = new ArrayList<>();
		for (User u : users) {
			if ((r.s("company").isEmpty() || r.s("company").equals(u.company))
					&& (r.s("department").isEmpty() || r.s("department").equals(u.department))) {
				scope.add(u);
			}
		}
		final Map<User, Integer> total = new HashMap<>();
		for (User u : scope) {
			total.put(u, sum(points, u));
		}
		Collections.sort(scope, (a, b) -> total.get(b) - total.get(a));
		List<Object> result = new ArrayList<>();
		for (int i = 0; i < scope.size(); i++) {
			User u = scope.get(i);
			result.add(obj("rank", i + 1, "name", displayName(u), "integral", total.get(u) + ""));
		}
		return reply(200, "", obj("name", me == null ? "" : displayName(me), "userintegral", me == null ? 0 : sum(points, me),
				"userrank", scope.indexOf(me) + 1, "result", page(result, r)));
	}

	private Map<String, Object> activities(User u) {
		List<Object> joining = new ArrayList<>(), waiting = new ArrayList<>(), old = new ArrayList<>();
		long now = now();
		for (Act a : cat.activities) {
			Integer status = a.members.get(u.id);
			if (a.etime < now) {
				if (status != null) old.add(listItem(a, 2));
			} else if (Integer.valueOf(1).equals(status)) {
				joining.add(listItem(a, 1));
			} else {
				waiting.add(listItem(a, status == null ? 99 : status));
			}
		}
		return reply(200, "", obj("joininglist", joining, "waitlist", waiting, "oldjoinlist", old));
	}

	private Map<String, Object> listItem(Act a, int status) {
		return obj("aid", a.aid, "name", a.name, "stime", t(a.stime), "etime", t(a.etime), "num", joined(a), "status", status);
	}

	/** Joins by activity id, or by invitation code, which needs no review. */
	private Map<String, Object> join(User u, Request r) {
		Act a = null;
		for (Act x : cat.activities) {
			if (r.has("code") ? x.code.equalsIgnoreCase(r.s("code")) : x.aid == r.i("aid", -1)) a = x;
		}
		if (a == null) {
			return reply(1007, r.has("code") ? "邀请码无效" : "没有该活动", null);
		}
		return join(u, a, r.has("code") || !a.review);
	}

	private Map<String, Object> join(User u, Act a, boolean accepted) {
		if (a.etime < now()) {
			return reply(1009, "活动已结束", null);
		}
		if (a.members.containsKey(u.id)) {
			return reply(1008, "您已经参加了活动，不能重复参加哦", null);
		}
		a.members.put(u.id, accepted ? 1 : 0);
		return reply(200, accepted ? "参加成功" : "报名成功，请等待审核", null);
	}

	private Map<String, Object> activity(User u, Request r) {
		int aid = r.i("aid", 0);
		Act a = null;
		// 0 is the activity that heads the joining list of /getactivitylist
		for (Act x : cat.activities) {
			if (aid != 0 ? x.aid == aid : Integer.valueOf(1).equals(x.members.get(u.id)) && now() <= x.etime) {
				a = x;
				break;
			}
		}
		if (a == null) {
			return aid == 0 ? reply(200, "您当前没有参加的活动", null) : reply(1007, "没有该活动", null);
		}
		int num = 0, hcoin = 0;
		List<String> days = new ArrayList<>();
		for (Workout w : workouts) {
			if (w.user == u && w.aid == a.aid) {
				num++;
				hcoin += w.hcoin;
				if (!days.contains(format("yyyy-MM-dd", w.time))) days.add(format("yyyy-MM-dd", w.time));
			}
		}
		return reply(200, "", obj("aid", a.aid, "name", a.name, "stime", format("yyyy-MM-dd", a.stime),
				"etime", format("yyyy-MM-dd", a.etime), "gjctime", a.gjctime, "company", a.company, "gjc", a.gjc,
				"reward", a.reward, "cynum", joined(a), "bmnum", a.members.size(), "day", days.size(), "num", num, "hcoin", hcoin));
	}

	/** type 0 is the notice screen, which marks every notice seen; other types only read. */
	private Map<String, Object> notices(User u, Request r) {
		List<Object> result = new ArrayList<>();
		for (Notice n : cat.notices) {
			String key = u.id + ":" + n.id;
			// coin and activity notices carry their details as JSON text
			String content = n.type == 4 ? GSON.toJson(obj("hCoin", n.hCoin)) : n.content;
			Integer status = noticeStatus.get(key);
			for (Act a : cat.activities) {
				if (n.type == 5 && a.aid == n.aid) {
					content = GSON.toJson(obj("name", a.name, "sTime", format("yyyy-MM-dd", a.stime),
							"eTime", format("yyyy-MM-dd", a.etime)));
					// joined from the activity list counts as joined here too
					if (a.members.containsKey(u.id)) status = 1;
				}
			}
			result.add(obj("id", n.id, "type", n.type, "status", status == null ? 0 : status, "content", content,
					"ctime", t(n.ctime), "islook", looked.containsKey(key) ? 1 : 0));
			if ("0".equals(r.s("type"))) looked.put(key, true);
		}
		return reply(200, "", obj("result", page(result, r)));
	}

	/** Takes a coin notice (credits its H-coins) or an activity notice (joins it). */
	private Map<String, Object> takeNotice(User u, Request r) {
		Notice n = null;
		for (Notice x : cat.notices) {
			if (x.id == r.i("id", -1)) n = x;
		}
		if (n == null) {
			return reply(1005, "没有该通知", null);
		}
		String key = u.id + ":" + n.id;
		if (n.type == 4) {
			if (noticeStatus.containsKey(key)) {
				return reply(1011, "H币不能重复领取", null);
			}
			add(coins, u, 0, n.hCoin, now());
		} else if (n.type == 5) {
			for (Act a : cat.activities) {
				if (a.aid == n.aid) {
					Map<String, Object> joined = join(u, a, true);
					if (!Integer.valueOf(200).equals(joined.get("Code"))) return joined;
				}
			}
		}
		noticeStatus.put(key, 1);
		return reply(200, n.type == 4 ? "领取成功" : "参加成功", null);
	}

	// ---- H-coins and withdrawals (10 H-coins = 1 yuan = 100 cents)

	private Map<String, Object> coinList(User u, Request r) {
		List<Object> result = new ArrayList<>();
		for (int i = coins.size() - 1; i >= 0; i--) {
			Entry e = coins.get(i);
			if (e.user == u) result.add(obj("time", format("yyyy-MM-dd HH:mm", e.time), "hcoin", e.amount));
		}
		return reply(200, "", obj("hcoincount", sum(coins, u), "result", page(result, r)));
	}

	private Map<String, Object> withdraw(User u, Request r) {
		int money = r.i("money", 0);
		for (Withdrawal w : withdrawals) {
			if (w.user == u && w.status == 0) {
				return reply(1017, "您有一笔提现正在处理中", obj("mno", w.mno));
			}
		}
		if (money < 100 || money > 20000) {
			return reply(1018, "请输入1-200元之间的金额", obj("mno", ""));
		}
		if (sum(coins, u) < money / 10) {
			return reply(1018, "余额不足", obj("mno", ""));
		}
		Withdrawal w = new Withdrawal();
		w.user = u;
		w.money = money;
		w.txtime = now();
		w.mno = "TX" + format("yyyyMMddHHmmss", w.txtime) + (++txSeq);
		withdrawals.add(w);
		add(coins, u, 0, -money / 10, w.txtime);
		return reply(200, "提现申请成功", obj("mno", w.mno));
	}

	/** Stands for the payment office: pays (status 1) or refuses and refunds (status 2) every pending withdrawal. */
	void settle(boolean paid) {
		for (Withdrawal w : withdrawals) {
			if (w.status == 0) {
				w.status = paid ? 1 : 2;
				w.cgtime = now();
				if (!paid) add(coins, w.user, 0, w.money / 10, w.cgtime);
			}
		}
	}

	private Map<String, Object> withdrawalList(User u, Request r) {
		List<Object> result = new ArrayList<>();
		for (int i = withdrawals.size() - 1; i >= 0; i--) {
			Withdrawal w = withdrawals.get(i);
			if (w.user == u) result.add(obj("status", w.status, "money", w.money, "txtime", t(w.txtime),
					"cgtime", w.cgtime == 0 ? NO_TIME : t(w.cgtime)));
		}
		return reply(200, "", obj("result", page(result, r)));
	}

	private Map<String, Object> withdrawalInfo(User u, Request r) {
		for (Withdrawal w : withdrawals) {
			if (w.user == u && w.mno.equals(r.s("mno"))) {
				return reply(200, "", obj("status", w.status, "money", w.money));
			}
		}
		return reply(1005, "没有该提现记录", null);
	}

	// ---- evaluations

	private Map<String, Object> evaluations(Request r) {
		List<Object> result = new ArrayList<>();
		for (Evaluation e : cat.evaluations) {
			if (e.name.contains(r.s("keyword"))) {
				result.add(obj("id", e.id, "name", e.name, "img", e.img, "url", e.url));
			}
		}
		return reply(200, "", obj("result", page(result, r)));
	}

	/** Records an evaluation taken on its web page; false when the user or evaluation is unknown. */
	boolean evaluated(int userId, int evaluationId) {
		for (User u : users) {
			if (u.id == userId && evaluationId >= 1 && evaluationId <= cat.evaluations.size()) {
				add(evaluated, u, evaluationId, 0, now());
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> userEvaluations(User u, Request r) {
		List<Object> result = new ArrayList<>();
		for (int i = evaluated.size() - 1; i >= 0; i--) {
			Entry e = evaluated.get(i);
			if (e.user == u) result.add(obj("ctime", format("yyyy-MM-dd HH:mm", e.time),
					"name", cat.evaluations.get(e.type - 1).name));
		}
		return reply(200, "", obj("result", page(result, r)));
	}

	// ---- helpers

	User userByPhone(String phone) {
		for (User u : users) {
			if (phone.equals(u.phone)) return u;
		}
		return null;
	}

	private Company company(String codeOrName) {
		for (Company c : cat.companies) {
			if (c.code.equals(codeOrName) || c.name.equals(codeOrName)) return c;
		}
		return null;
	}

	private static int joined(Act a) {
		int n = 0;
		for (int status : a.members.values()) {
			if (status == 1) n++;
		}
		return n;
	}

	private static String displayName(User u) {
		if (!u.name.isEmpty()) return u.name;
		return u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
	}

	private static void add(List<Entry> ledger, User u, int type, int amount, long time) {
		Entry e = new Entry();
		e.user = u;
		e.type = type;
		e.amount = amount;
		e.time = time;
		ledger.add(e);
	}

	private static int sum(List<Entry> ledger, User u) {
		int total = 0;
		for (Entry e : ledger) {
			if (e.user == u) total += e.amount;
		}
		return total;
	}

	/** The user's entries on the day of `day`, of one type (0 for all); slot 1/0 keeps only morning / other hours. */
	private static List<Entry> entries(List<Entry> ledger, User u, int type, long day, int slot) {
		List<Entry> found = new ArrayList<>();
		String date = format("yyyy-MM-dd", day);
		for (Entry e : ledger) {
			if (e.user == u && (type == 0 || e.type == type) && date.equals(format("yyyy-MM-dd", e.time))
					&& (slot < 0 || morning(e.time) == (slot == 1))) {
				found.add(e);
			}
		}
		return found;
	}

	private static boolean morning(long time) {
		int hour = Integer.parseInt(format("H", time));
		return hour >= 8 && hour <= 11;
	}

	private static List<Object> page(List<Object> all, Request r) {
		int size = r.i("pagesize", 0) > 0 ? r.i("pagesize", 0) : Math.max(all.size(), 1);
		int from = (Math.max(r.i("pagecurrent", 1), 1) - 1) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static String t(long time) {
		return format("yyyy-MM-dd'T'HH:mm:ss", time);
	}

	static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	static Map<String, Object> reply(int code, String message, Object data) {
		return obj("Code", code, "RequestId", UUID.randomUUID().toString(), "Message", message, "data", data);
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}
