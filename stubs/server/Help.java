// Part of the server stand-in (see Server.java): the paths for help requests.
// Table "seekHelp": one row a help request (memberId, title, content, seekTime, seekImg, beforePay, isdiscuss,
// state "0" open / "1" closed). Table "seekApply": one row an application (helpId, applyId, choice).
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Registers handlers that keep help requests and their applications as rows in Db tables and
 * answer with info or json maps. Publishing creates an open request, or with an id edits only the
 * sender's own one. Applying works once per member and only on an open request, under a lock on
 * Help.class so that two applications cannot both pass the duplicate check. A later choice marks
 * an application chosen or given up.
 */
class Help {
	static final String WAITING = "等待求助方发反馈", CHOSEN = "求助方已选择", GIVEN_UP = "已淘汰";

	static String str(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v.toString();
	}

	/** The member's shown name: the nickname, or the account when none is set. */
	static String name(Map<String, Object> m) {
		return str(m, "name").isEmpty() ? str(m, "phone") : str(m, "name");
	}

	static void register() {
		Server.on("SeekHelp/getAllSeekInfo", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : new ArrayList<>(Db.table("seekHelp"))) {
				Map<String, Object> row = new LinkedHashMap<>(h);
				row.put("headImg", str(Db.one("members", "id", h.get("memberId")), "headImg"));
				out.add(row);
			}
			return Server.json(out);
		});
		// my_help_publish: a new request, or with "id" the member's own request changed
		Server.on("SeekHelp/PhoneAddSeekHelp", r -> {
			if (Db.one("members", "id", r.s("memberId")) == null) return Server.info("发布失败");
			Map<String, Object> h = Db.one("seekHelp", "id", r.s("id"));
			if (!r.s("id").isEmpty() && (h == null || !str(h, "memberId").equals(r.s("memberId"))))
				return Server.info("修改失败");
			Map<String, Object> fields = Db.map("memberId", r.s("memberId"), "title", r.s("title"), "content",
					r.s("content"), "beforePay", r.s("beforePay"), "isdiscuss", r.s("isdiscuss"));
			if (h != null) {
				h.putAll(fields);
				return Server.info("修改成功");
			}
			fields.put("seekTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			fields.put("seekImg", "");
			fields.put("state", "0");
			Db.add("seekHelp", fields);
			return Server.info("发布成功");
		});
		Server.on("SeekHelp/closeState", r -> state(r.s("id"), "1", "关闭成功"));
		Server.on("SeekHelp/reStartState", r -> state(r.s("id"), "0", "重启成功"));
		Server.on("SeekHelp/PhoneAddApplyHelp", r -> {
			synchronized (Help.class) {
				Map<String, Object> h = Db.one("seekHelp", "id", r.s("helpId"));
				if (h == null || !str(h, "state").equals("0")) return Server.info("求助已关闭");
				for (Map<String, Object> a : Db.where("seekApply", "helpId", r.s("helpId")))
					if (str(a, "applyId").equals(r.s("applyId"))) return Server.info("已报名");
				Db.add("seekApply", Db.map("helpId", r.s("helpId"), "applyId", r.s("applyId"), "choice", WAITING));
				return Server.info("报名成功");
			}
		});
		Server.on("SeekHelp/PhoneMyApplyList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : Db.where("seekApply", "helpId", r.s("helpId"))) {
				Map<String, Object> m = Db.one("members", "id", a.get("applyId"));
				out.add(Db.map("id", a.get("id"), "applyName", name(m), "headImg", str(m, "headImg"), "headIntro",
						str(m, "headIntro"), "choice", a.get("choice")));
			}
			return Server.json(out);
		});
		Server.on("SeekHelp/giveUpApplyUser", r -> choice(r.s("id"), GIVEN_UP, "淘汰成功"));
		Server.on("SeekHelp/choseApplyUser", r -> choice(r.s("id"), CHOSEN, "选择成功"));
		Server.on("Member/getheadImgAndinTro", r -> {
			Map<String, Object> m = Db.one("members", "id", r.s("memberId"));
			return Db.map("name", name(m), "headIntro", str(m, "headIntro"), "headImg", str(m, "headImg"));
		});
	}

	static Map<String, Object> state(String id, String state, String done) {
		Map<String, Object> h = Db.one("seekHelp", "id", id);
		if (h == null) return Server.info("操作失败");
		h.put("state", state);
		return Server.info(done);
	}

	static Map<String, Object> choice(String id, String choice, String done) {
		Map<String, Object> a = Db.one("seekApply", "id", id);
		if (a == null) return Server.info("操作失败");
		a.put("choice", choice);
		return Server.info(done);
	}
}
