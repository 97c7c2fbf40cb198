// Part of the server stand-in (see Server.java): the wallet and its records (issue 6). A member's consulting prices
// (Member/loadMemberCharge) are on its "members" row, served by Profile.java.
// Table "wallets": one row a member ("memberId", "balance"); table "chargeRecords": chargeMoney, chargeTime, changeType.
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;

class Consult {
	static void register() {
		Server.on("Charge/getBalance", r -> Db.map("balance", wallet(r.s("memberId")).get("balance")));
		// pays an order from the wallet: state "1" paid, "0" too little
		Server.on("Charge/freeCost", r -> Db.map("state", change(r.s("memberId"), r.s("total"), "消费", true) ? "1" : "0"));
		Server.on("Charge/recharge", r -> Server.info(change(r.s("memberId"), r.s("money"), "充值", false) ? "充值成功" : "充值失败"));
		// withdraws to the card given as rechargeType
		Server.on("Charge/takeAppoint", r -> Server.info(change(r.s("memberId"), r.s("money"), "提现", true) ? "提现成功" : "提现失败"));
		// credits the expert (targetId) with the price of each order sent to him (Messages.java's "messages") not yet credited
		Server.on("Charge/expertProfit", r -> {
			BigDecimal sum = BigDecimal.ZERO;
			for (Map<String, Object> m : Db.where("messages", "targetId", r.s("targetId"))) {
				if (m.get("profit") != null) continue;
				m.put("profit", "1");
				try {
					sum = sum.add(new BigDecimal(String.valueOf(m.get("priceTotal"))));
				} catch (NumberFormatException e) {
				}
			}
			if (sum.signum() > 0) change(r.s("targetId"), sum.toPlainString(), "收入", false);
			return Db.map("state", "1", "profit", sum.toPlainString());
		});
		Server.on("Charge/getChargeRecord", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> row : Db.where("chargeRecords", "memberId", r.s("memberId")))
				out.add(Db.map("chargeMoney", row.get("chargeMoney"), "chargeTime", row.get("chargeTime"), "changeType", row.get("changeType")));
			return Db.map("record", out);
		});
	}

	static synchronized Map<String, Object> wallet(String memberId) {
		Map<String, Object> w = Db.one("wallets", "memberId", memberId);
		return w != null ? w : Db.add("wallets", Db.map("memberId", memberId, "balance", "0"));
	}

	/** Adds (or, when out, takes) money from the member's wallet and records it; false for a bad amount or too little. */
	static synchronized boolean change(String memberId, String money, String type, boolean out) {
		BigDecimal m;
		try {
			m = new BigDecimal(money);
		} catch (NumberFormatException e) {
			return false;
		}
		if (memberId.isEmpty() || m.signum() < 0) return false;
		Map<String, Object> w = wallet(memberId);
		BigDecimal b = new BigDecimal((String) w.get("balance"));
		if (out && b.compareTo(m) < 0) return false;
		w.put("balance", (out ? b.subtract(m) : b.add(m)).toPlainString());
		Db.add("chargeRecords", Db.map("memberId", memberId, "chargeMoney", (out ? "-" : "+") + m.toPlainString(),
				"chargeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "changeType", type));
		return true;
	}
}
