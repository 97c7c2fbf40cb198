// Part of the server stand-in (see Server.java): the paths for accounts and passwords, and the SMS gateway
// (/sms.aspx: records each message it is asked to send; sms/last?mobile= gives a test the last one for a number).
// Table "members": one row a member, its "id" the memberId; "account" (what the member logs in with: a phone number,
// an e-mail address or a social openid; also the profile's first "phone", which updatePerson may change) and
// "password", and the profile fields other paths store under the names the app sends and reads.
class Account {
	static void register() {
		Server.on("Member/registered", r -> {
			synchronized (Account.class) {
				if (Db.one("members", "account", r.s("phone")) != null) return Server.info("该用户已存在");
				Object id = Db.add("members", Db.map("account", r.s("phone"), "phone", r.s("phone"), "password", r.s("password"))).get("id");
				return Db.map("info", "注册成功", "memberId", id);
			}
		});
		Server.on("Member/login", r -> {
			java.util.Map<String, Object> m = Db.one("members", "account", r.s("phone"));
			if (m == null || !m.get("password").equals(r.s("password"))) return Server.info("登录失败");
			return Db.map("info", "登陆成功", "memberId", m.get("id"));
		});
		// PhoneRegisterActivity: is the phone number free?
		Server.on("Member/registeredName", r -> Server.info(Db.one("members", "account", r.s("phone")) != null ? "该用户已存在" : "可以注册"));
		// FindPasswordActivity: does the account exist?
		Server.on("Member/backPassword", r -> Server.info(Db.one("members", "account", r.s("account")) != null ? "账号存在" : "该用户不存在"));
		// ResettingActivity and AlterActivity: the account's new password
		Server.on("Member/updatePassword", r -> {
			java.util.Map<String, Object> m = Db.one("members", "account", r.s("account"));
			if (m == null || r.s("password").isEmpty()) return Server.info("修改失败");
			m.put("password", r.s("password"));
			return Server.info("修改成功");
		});
		// SuggestionActivity
		Server.on("Member/addFeedback", r -> {
			if (r.s("content").isEmpty()) return Server.info("内容不能为空");
			Db.add("feedback", Db.map("memberId", r.s("memberId"), "contact", r.s("contact"), "content", r.s("content")));
			return Server.info("反馈成功");
		});
		// For a test: the feedback a member sent (feedback/of?memberId=...)
		Server.on("feedback/of", r -> Server.json(Db.where("feedback", "memberId", r.s("memberId"))));
		// The SMS gateway (ServerUrl.CODE, /sms.aspx?action=send&mobile=&content=): records the message it is asked to send
		Server.on("sms.aspx", r -> {
			boolean ok = "send".equals(r.s("action")) && !r.s("mobile").isEmpty() && !r.s("content").isEmpty();
			if (ok) Db.add("sms", Db.map("mobile", r.s("mobile"), "content", r.s("content")));
			return "<?xml version=\"1.0\" encoding=\"utf-8\" ?><returnsms><returnstatus>" + (ok ? "Success" : "Faild")
					+ "</returnstatus><message>" + (ok ? "ok" : "参数错误") + "</message><successCounts>" + (ok ? 1 : 0) + "</successCounts></returnsms>";
		});
		// For a test: the text of the last message sent to a number (sms/last?mobile=...)
		Server.on("sms/last", r -> {
			java.util.List<java.util.Map<String, Object>> sent = Db.where("sms", "mobile", r.s("mobile"));
			return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("content");
		});
	}
}
