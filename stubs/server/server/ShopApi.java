// Local server endpoints: Shop area. (Stand-in for the app's backend; see LocalServer.)
// Tables: goods {name, description, goodsType 0 exchange|1 money, outPrice, ddmoney (exchange goods only),
// depotNum, brand, sportsProject, attachment[], attachmentOther[]}; cart {memberId, goodsId, buyNum};
// order {memberId, orderNumber, createTime, orderType 1 goods|2 exchange|3 coach|4 venue, orderStatus 0 unpaid|
// 1 paid|2 awaiting the coach|4 cancelled|5,7 done, totalMoney (cash), ddmoney (points taken), modeOfPayment,
// modeOfDeliver, addressId, trainAreaId, orderDetail[]}; collection {memberId, type 1 post|4 goods, joinId, replyDate}.
// Points: 100 DouDou = 1 yuan, kept in the member row's ddmoney.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.LocalServer.Refused;
import server.LocalServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ShopApi {

	static void register(LocalServer s) {
		s.register("/member/memberProduct/queryProductList.json", r -> {
			int brand = r.i("brand", 0), sport = r.i("sportsProject", 0), range = r.i("priceRange", 0);
			double min = 0, max = Double.MAX_VALUE;
			for (JsonObject d : s.where("dictionary", "moduleName", "COMMON_GOODS_PRICE_RANGE"))
				if (num(d, "dictionaryKey") == range) {
					min = num(d, "min");
					max = d.has("max") ? num(d, "max") : max;
				}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : all(s, "goods")) {
				double price = g.get("outPrice").getAsDouble();
				if (num(g, "goodsType") == r.i("productType", 1) && (brand == 0 || num(g, "brand") == brand)
						&& (sport == 0 || num(g, "sportsProject") == sport) && price >= min && price < max
						&& g.get("name").getAsString().contains(r.p("keyword", "")))
					out.add(g);
			}
			return list(r, "product", out);
		});
		s.register("/member/memberProduct/queryProduct.json", r -> one("goodsInfo", goods(s, r.i("id", 0))));
		s.register("/member/memberProduct/exchangeProduct.json", r -> {
			JsonObject me = r.me(), g = goods(s, r.i("id", 0));
			if (num(g, "goodsType") != 0)
				throw new Refused("100008", "该商品不能兑换");
			int n = count(g, r.i("buyNum", 1)), cost = num(g, "ddmoney") * n;
			address(s, r);
			if (num(me, "ddmoney") < cost)
				throw new Refused("100003", "豆豆不足");
			JsonArray details = new JsonArray();
			details.add(detail(g, n));
			JsonObject o = order(s, me, 2, 1, 0, details);
			deliver(o, r, 2, cost);
			me.addProperty("ddmoney", num(me, "ddmoney") - cost);
			g.addProperty("depotNum", num(g, "depotNum") - n);
			return one("orderInfo", o);
		});

		s.register("/member/memberCart/queryShoppingCart.json", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : mine(s, r, "cart")) {
				JsonObject o = new JsonObject();
				o.add("id", c.get("id"));
				o.add("buyNum", c.get("buyNum"));
				o.add("goodsInfo", s.find("goods", num(c, "goodsId")));
				out.add(o);
			}
			return list(r, "shoppingCart", out);
		});
		s.register("/member/memberCart/addShoppingCart.json", r -> {
			int me = id(r.me());
			JsonObject g = goods(s, r.i("id", 0)), c = null;
			if (num(g, "goodsType") != 1)
				throw new Refused("100009", "兑换商品不能加入购物车");
			for (JsonObject row : s.where("cart", "goodsId", id(g)))
				if (num(row, "memberId") == me)
					c = row;
			if (c == null) {
				c = new JsonObject();
				c.addProperty("memberId", me);
				c.addProperty("goodsId", id(g));
				c.addProperty("buyNum", count(g, r.i("buyNum", 1)));
				return s.insert("cart", c);
			}
			c.addProperty("buyNum", count(g, num(c, "buyNum") + r.i("buyNum", 1)));
			return c;
		});
		s.register("/member/memberCart/updShoppingCart.json", r -> {
			JsonObject c = own(s, r, "cart", r.p("id"));
			c.addProperty("buyNum", count(s.find("goods", num(c, "goodsId")), r.i("buyNum", 0)));
			return c;
		});
		s.register("/member/memberCart/delShoppingCart.json", r -> {
			for (JsonObject c : carts(s, r))
				s.delete("cart", id(c));
			return new JsonObject();
		});

		s.register("/member/memberOrder/buyProductOrder.json", r -> {
			JsonObject me = r.me();
			List<JsonObject> carts = carts(s, r);
			address(s, r);
			double total = 0;
			JsonArray details = new JsonArray();
			for (JsonObject c : carts) {
				JsonObject g = s.find("goods", num(c, "goodsId"));
				int n = count(g, num(c, "buyNum"));
				total += g.get("outPrice").getAsDouble() * n;
				details.add(detail(g, n));
			}
			int mode = r.i("modeOfPayment", 0), need = (int) Math.round(total * 100);
			int dd = mode >= 2 && mode <= 4 ? Math.min(num(me, "ddmoney"), need) : 0;
			if (mode == 2 && dd < need)
				throw new Refused("100003", "豆豆不足");
			JsonObject o = order(s, me, 1, dd == need ? 1 : 0, (need - dd) / 100.0, details);
			deliver(o, r, mode, dd);
			me.addProperty("ddmoney", num(me, "ddmoney") - dd);
			for (JsonObject c : carts) {
				JsonObject g = s.find("goods", num(c, "goodsId"));
				g.addProperty("depotNum", num(g, "depotNum") - num(c, "buyNum"));
				s.delete("cart", id(c));
			}
			return one("orderInfo", o);
		});
		s.register("/member/memberOrder/orderBuy.json", r -> {
			JsonObject o = own(s, r, "order", r.p("id"));
			if (num(o, "orderStatus") != 0)
				throw new Refused("100006", "订单不是待付款状态");
			o.addProperty("orderStatus", num(o, "orderType") == 4 ? 5 : 1);
			return status(o);
		});
		s.register("/member/memberOrder/queryOrderList.json", r -> {
			List<JsonObject> out = mine(s, r, "order");
			Collections.reverse(out);
			return list(r, "orderInfo", out);
		});
		s.register("/member/memberOrder/cancelOrder.json", r -> {
			JsonObject o = own(s, r, "order", r.p("id"));
			if (num(o, "orderStatus") != 0)
				throw new Refused("100007", "订单无法取消");
			return cancel(s, r.me(), o);
		});
		s.register("/member/memberOrder/confirmReceipt.json", r -> {
			JsonObject o = own(s, r, "order", r.p("id"));
			if (num(o, "orderStatus") != 1 && num(o, "orderStatus") != 6)
				throw new Refused("100010", "订单不是待收货状态");
			o.addProperty("orderStatus", 7);
			return status(o);
		});

		s.register("/member/memberCollection/isCollection.json", r -> {
			JsonObject c = collected(s, r), d = new JsonObject();
			d.addProperty("isCollection", c == null ? 0 : 1);
			d.addProperty("id", c == null ? 0 : id(c));
			return d;
		});
		s.register("/member/memberCollection/addCollection.json", r -> {
			JsonObject c = collected(s, r);
			if (target(s, r.i("type", 0), r.i("joinId", 0)) == null)
				throw new Refused("100011", "收藏的内容不存在");
			if (c != null)
				return c;
			c = new JsonObject();
			c.addProperty("memberId", id(r.me()));
			c.addProperty("type", r.i("type", 0));
			c.addProperty("joinId", r.i("joinId", 0));
			c.addProperty("replyDate", System.currentTimeMillis());
			return s.insert("collection", c);
		});
		s.register("/member/memberCollection/delCollection.json", r -> {
			s.delete("collection", id(own(s, r, "collection", r.p("id"))));
			return new JsonObject();
		});
		s.register("/member/memberCollection/queryCollection.json", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : mine(s, r, "collection")) {
				JsonObject t = target(s, num(c, "type"), num(c, "joinId")), j = new JsonObject(), o = c.deepCopy();
				if (t == null)
					continue;
				j.add("id", t.get("id"));
				if (num(c, "type") == 4) {
					j.add("name", t.get("name"));
					j.add("outPrice", t.get("outPrice"));
					j.addProperty("photoUrl", path(t.getAsJsonArray("attachment")));
				} else {
					j.add("content", t.get("content"));
					j.addProperty("attachmentPath", path(t.getAsJsonArray("attachment")));
					JsonObject m = s.find("member", num(t, "userId")), u = new JsonObject();
					for (String k : new String[] { "sex", "photoUrl", "nickname" })
						if (m != null && m.has(k))
							u.add(k, m.get(k));
					o.add("userInfo", u);
				}
				o.add("joinContent", j);
				out.add(0, o);
			}
			return list(r, "collection", out);
		});
	}

	// ---- helpers, also used by BookingApi ----

	static int num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	static List<JsonObject> all(LocalServer s, String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.rows(table))
			out.add(e.getAsJsonObject());
		return out;
	}

	static List<JsonObject> mine(LocalServer s, Req r, String table) {
		return s.where(table, "memberId", id(r.me()));
	}

	/** The session member's row of table by id, or a refusal. */
	static JsonObject own(LocalServer s, Req r, String table, String id) {
		JsonObject o;
		try {
			o = s.find(table, Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			o = null;
		}
		if (o == null || num(o, "memberId") != id(r.me()))
			throw new Refused("100004", "记录不存在");
		return o;
	}

	/** One page of rows: offset max(page-1,0)*row; total is the full count. */
	static JsonObject list(Req r, String key, List<JsonObject> rows) {
		int row = r.i("row", 10), from = Math.max(r.i("page", 1) - 1, 0) * row;
		JsonArray a = new JsonArray();
		for (int i = from; i < rows.size() && i < from + row; i++)
			a.add(rows.get(i));
		JsonObject d = one(key, a);
		d.addProperty("total", rows.size());
		return d;
	}

	static JsonObject one(String key, JsonElement value) {
		JsonObject d = new JsonObject();
		d.add(key, value);
		return d;
	}

	static JsonObject status(JsonObject o) {
		JsonObject d = new JsonObject();
		d.add("id", o.get("id"));
		d.add("orderStatus", o.get("orderStatus"));
		return d;
	}

	/** A new order of the member, numbered by its time and id. */
	static JsonObject order(LocalServer s, JsonObject me, int type, int status, double money, JsonArray details) {
		JsonObject o = new JsonObject();
		o.addProperty("memberId", id(me));
		o.addProperty("createTime", System.currentTimeMillis());
		o.addProperty("orderType", type);
		o.addProperty("orderStatus", status);
		o.addProperty("totalMoney", Math.round(money * 100) / 100.0);
		o.add("orderDetail", details);
		s.insert("order", o);
		o.addProperty("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id(o));
		return o;
	}

	static JsonObject detail(String name, int n, double price, int goodsId, JsonArray attachment) {
		JsonObject d = new JsonObject();
		d.addProperty("orderName", name);
		d.addProperty("buyNum", n);
		d.addProperty("price", price);
		d.addProperty("goodsId", goodsId);
		d.add("attachment", attachment);
		return d;
	}

	/** Cancels an order: refunds its points and stock, frees its booked times. */
	static JsonObject cancel(LocalServer s, JsonObject me, JsonObject o) {
		o.addProperty("orderStatus", 4);
		me.addProperty("ddmoney", num(me, "ddmoney") + num(o, "ddmoney"));
		for (JsonElement e : o.getAsJsonArray("orderDetail")) {
			JsonObject g = s.find("goods", num(e.getAsJsonObject(), "goodsId"));
			if (g != null)
				g.addProperty("depotNum", num(g, "depotNum") + num(e.getAsJsonObject(), "buyNum"));
		}
		for (JsonObject t : s.where("courseTime", "orderId", id(o)))
			t.addProperty("orderId", 0);
		return status(o);
	}

	static JsonObject goods(LocalServer s, int id) {
		JsonObject g = s.find("goods", id);
		if (g == null)
			throw new Refused("100001", "商品不存在");
		return g;
	}

	static JsonObject detail(JsonObject g, int n) {
		return detail(g.get("name").getAsString(), n, g.get("outPrice").getAsDouble(), id(g), g.getAsJsonArray("attachment"));
	}

	/** A count of the goods within its stock, or a refusal. */
	static int count(JsonObject g, int n) {
		if (n < 1)
			throw new Refused("100005", "数量错误");
		if (n > num(g, "depotNum"))
			throw new Refused("100002", g.get("name").getAsString() + "库存不足");
		return n;
	}

	/** isDeliver=1 needs one of the member's addresses (AccountApi's rows, owner userId) as addressId. */
	static void address(LocalServer s, Req r) {
		JsonObject a = s.find("address", r.i("addressId", 0));
		if (r.i("isDeliver", 0) == 1 && (a == null || num(a, "userId") != id(r.me())))
			throw new Refused("100013", "请选择收货地址");
	}

	static void deliver(JsonObject o, Req r, int mode, int dd) {
		o.addProperty("ddmoney", dd);
		o.addProperty("modeOfPayment", mode);
		o.addProperty("modeOfDeliver", r.i("isDeliver", 0));
		o.addProperty("addressId", r.i("addressId", 0));
	}

	/** The member's cart rows named by the id params (repeated, or comma-joined). */
	static List<JsonObject> carts(LocalServer s, Req r) {
		Set<String> ids = new LinkedHashSet<>();
		for (String v : r.all("id"))
			for (String id : v.split(","))
				if (!id.trim().isEmpty())
					ids.add(id);
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids)
			out.add(own(s, r, "cart", id));
		if (out.isEmpty())
			throw new Refused("100014", "请选择购物车商品");
		return out;
	}

	static JsonObject collected(LocalServer s, Req r) {
		for (JsonObject c : mine(s, r, "collection"))
			if (num(c, "type") == r.i("type", 0) && num(c, "joinId") == r.i("joinId", 0))
				return c;
		return null;
	}

	/** What a collection points at: type 4 goods, type 1 a post (FeedApi's dynamic). */
	static JsonObject target(LocalServer s, int type, int id) {
		return type == 4 ? s.find("goods", id) : type == 1 ? s.find("dynamic", id) : null;
	}

	static String path(JsonArray attachment) {
		return attachment == null || attachment.size() == 0 ? ""
				: attachment.get(0).getAsJsonObject().get("attachmentPath").getAsString();
	}
}
