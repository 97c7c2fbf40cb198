// Part of the server stand-in (see Server.java): the paths for accounts and passwords (issue 4), and the SMS gateway.
// Table "members": one row a member, its "id" the memberId; "phone" (a phone number, an e-mail address or a social
// openid) and "password", and the profile fields other paths store under the names the app sends and reads.
class Account {
	static void register() {
		Server.on("Member/registered", r -> {
			synchronized (Account.class) {
				if (Db.one("members", "phone", r.s("phone")) != null) return Server.info("该用户已存在");
				Object id = Db.add("members", Db.map("phone", r.s("phone"), "password", r.s("password"))).get("id");
				return Db.map("info", "注册成功", "memberId", id);
			}
		});
		Server.on("Member/login", r -> {
			java.util.Map<String, Object> m = Db.one("members", "phone", r.s("phone"));
			if (m == null || !m.get("password").equals(r.s("password"))) return Server.info("登录失败");
			return Db.map("info", "登陆成功", "memberId", m.get("id"));
		});
	}
}
