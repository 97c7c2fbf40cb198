// Part of the server stand-in (see Server.java): the paths for consulting, orders, charges, messages, replies (issue 6).
class Consult {
	static void register() {
	}
}
