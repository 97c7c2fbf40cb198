// Part of the server stand-in (see Server.java): the paths for help requests (issue 8).
class Help {
	static void register() {
	}
}
