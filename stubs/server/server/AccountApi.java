// Local server endpoints: Account area. (Stand-in for the app's backend; see LocalServer.)
// Members, SMS codes, profiles, nearby members, sports labels, areas, addresses, dictionaries,
// reports and DouDou assets, all computed from the store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AccountApi {

	static final String[] EDIT = { "nickname", "phone", "oftenAppear", "height", "weight", "occupation", "about",
			"loves", "receiveAddress", "province", "city" };

	static void register(LocalServer s) {
		s.register("/member/memberUser/memberLogin.json", r -> {
			JsonObject m = null;
			for (JsonObject x : byPhone(s, r.p("userName", "-")))
				if (!str(x, "password").isEmpty())
					m = x;
			if (m == null)
				throw new LocalServer.Refused("000001", "用户不存在");
			if (!str(m, "password").equalsIgnoreCase(r.p("password", "")))
				throw new LocalServer.Refused("000002", "密码错误");
			return login(s, r, m);
		});
		s.register("/member/memberUser/memberThreeLogin.json", r -> {
			String name = r.p("userName");
			if (name == null)
				throw new LocalServer.Refused("000010", "第三方账号无效");
			JsonObject m = thirdParty(s, r);
			if (m == null) {
				m = new JsonObject();
				m.addProperty("userName", name);
				m.addProperty("source", r.p("source", "0"));
				m.addProperty("nickname", name);
				m.addProperty("ddmoney", 0);
				im(s.insert("member", m), s);
			}
			JsonObject out = login(s, r, m);
			out.addProperty("isOneLogin", m.has("complete") ? 0 : 1);
			return out;
		});
		s.register("/member/memberUser/getVerifycode.json", r -> {
			String phone = r.p("phone", "");
			List<JsonObject> found = byPhone(s, phone);
			if ("1".equals(r.p("type")) && found.isEmpty())
				throw new LocalServer.Refused("000004", "该手机号未注册");
			if (!"1".equals(r.p("type")) && !found.isEmpty())
				throw new LocalServer.Refused("000003", "该手机号已注册");
			JsonObject out = new JsonObject();
			out.addProperty("verifycode", s.sms(phone));
			return out;
		});
		s.register("/member/memberUser/validateVerifycode.json", r -> {
			code(s, r);
			return new JsonObject();
		});
		s.register("/member/memberUser/restPwd.json", r -> {
			code(s, r);
			List<JsonObject> found = byPhone(s, r.p("phone"));
			if (found.isEmpty())
				throw new LocalServer.Refused("000004", "该手机号未注册");
			for (JsonObject m : found)
				m.addProperty("password", r.p("newpwd", ""));
			s.smsCodes.remove(r.p("phone"));
			return new JsonObject();
		});
		s.register("/member/memberUser/memberReg.json", r -> {
			JsonObject m;
			if ("3".equals(r.p("source"))) {
				if (!byPhone(s, r.p("username", "-")).isEmpty())
					throw new LocalServer.Refused("000003", "该手机号已注册");
				m = new JsonObject();
				m.addProperty("userName", r.p("username"));
				m.addProperty("password", r.p("password", ""));
				m.addProperty("source", "3");
				m.addProperty("ddmoney", 0);
				im(s.insert("member", m), s);
			} else if ((m = thirdParty(s, r)) == null)
				throw new LocalServer.Refused("000001", "用户不存在");
			edit(s, r, m);
			m.addProperty("complete", true);
			if (!m.has("birthday"))
				m.addProperty("age", r.i("age", 0));
			for (JsonElement e : s.rows("address")) {
				JsonObject a = e.getAsJsonObject();
				if (!a.has("userId") && str(a, "province").equals(r.p("province", "")) && str(a, "city").equals(r.p("city", ""))
						&& r.p("receiveAddress", "").endsWith(" " + str(a, "address")))
					a.addProperty("userId", m.get("id").getAsInt());
			}
			return login(s, r, m);
		});
		s.register("/member/memberUser/memberEditInfo.json", r -> {
			JsonObject m = r.me();
			edit(s, r, m);
			JsonObject a = s.find("address", r.i("addressId", 0));
			if (a != null && str(a, "userId").equals(str(m, "id")))
				m.addProperty("receiveAddress", String.join(" ", names(s, a)) + " " + str(a, "address"));
			return new JsonObject();
		});
		s.register("/member/memberUser/queryUserData.json", r -> {
			JsonObject me = r.member(), m = r.p("userId") == null ? r.me() : s.find("member", r.i("userId", 0));
			if (m == null)
				throw new LocalServer.Refused("000001", "用户不存在");
			JsonObject u = view(s, m);
			u.addProperty("urlPrefix", s.urlPrefix());
			JsonArray clubs = new JsonArray();
			for (JsonElement c : s.rows("club"))
				if (c.getAsJsonObject().getAsJsonArray("memberIds").contains(m.get("id")))
					clubs.add(FeedApi.club(s, c.getAsJsonObject()));
			u.add("clubContent", clubs);
			int friend = 0;
			if (me != null)
				for (JsonElement e : s.rows("friend")) {
					JsonObject f = e.getAsJsonObject();
					String a = str(f, "userId"), b = str(f, "friendId"), x = str(me, "id"), y = str(m, "id");
					if (a.equals(x) && b.equals(y) || a.equals(y) && b.equals(x))
						friend = 1;
				}
			JsonObject out = new JsonObject();
			out.add("userInfo", u);
			out.addProperty("isFriendFlage", friend);
			return out;
		});
		s.register("/member/memberUser/updUserLongitudeLatitude.json", r -> {
			JsonObject m = r.me();
			m.addProperty("longitude", num(r.p("longitude")));
			m.addProperty("latitude", num(r.p("latitude")));
			return new JsonObject();
		});
		s.register("/member/memberHome/queryAroundMember.json", r -> {
			double lat = num(r.p("latitude")), lng = num(r.p("longitude")), range = num(r.p("range", "2")) * 1000;
			JsonObject me = r.member();
			List<String> sports = Arrays.asList(r.p("sportsLableId", "").split(","));
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : s.rows("member")) {
				JsonObject m = e.getAsJsonObject();
				if (m.equals(me) || !m.has("latitude") || LocalServer.distance(lat, lng, m.get("latitude").getAsDouble(),
						m.get("longitude").getAsDouble()) > range)
					continue;
				if (r.p("sex") != null && !r.p("sex").equals(str(m, "sex"))
						|| r.p("sportsLableId") != null && java.util.Collections.disjoint(sports, Arrays.asList(str(m, "loves").split(",")))
						|| !str(m, "nickname").contains(r.p("nickname", "")))
					continue;
				found.add(m);
			}
			found.sort(java.util.Comparator.comparingDouble(m -> LocalServer.distance(lat, lng,
					m.get("latitude").getAsDouble(), m.get("longitude").getAsDouble())));
			JsonArray list = new JsonArray();
			for (JsonObject m : found)
				list.add(view(s, m));
			JsonObject out = new JsonObject();
			out.add("user", list);
			out.addProperty("total", list.size());
			return out;
		});
		s.register("/member/memberOther/querySportsLable.json", r -> {
			JsonArray all = s.rows("sport"), list = new JsonArray();
			int row = r.i("row", 100), from = Math.max(r.i("page", 1) - 1, 0) * row;
			for (int i = from; i < Math.min(from + row, all.size()); i++)
				list.add(all.get(i));
			JsonObject out = new JsonObject();
			out.add("lable", list);
			out.addProperty("total", all.size());
			return out;
		});
		s.register("/member/memberOther/queryArea.json", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.rows("area")) {
				JsonObject a = new JsonObject();
				a.add("id", e.getAsJsonObject().get("code"));
				a.add("name", e.getAsJsonObject().get("name"));
				list.add(a);
			}
			JsonObject out = new JsonObject();
			out.add("areas", list);
			return out;
		});
		s.register("/member/memberAddress/addAddress.json", r -> {
			JsonObject a = new JsonObject(), m = r.member();
			if (m != null)
				a.add("userId", m.get("id"));
			for (String k : new String[] { "province", "city", "area", "address", "contacts", "phone", "status" })
				a.addProperty(k, r.p(k, ""));
			s.insert("address", a);
			JsonObject out = new JsonObject();
			out.add("id", a.get("id"));
			return out;
		});
		s.register("/member/memberAddress/queryAddressList.json", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : s.where("address", "userId", r.me().get("id"))) {
				JsonObject v = a.deepCopy();
				String[] n = names(s, a);
				v.addProperty("province", n[0]);
				v.addProperty("city", n[1]);
				v.addProperty("area", n[2]);
				list.add(v);
			}
			JsonObject out = new JsonObject();
			out.add("addressContent", list);
			out.addProperty("total", list.size());
			return out;
		});
		s.register("/member/memberAddress/delAddress.json", r -> {
			JsonObject a = s.find("address", r.i("id", 0));
			if (a == null || !str(a, "userId").equals(str(r.me(), "id")))
				throw new LocalServer.Refused("000011", "地址不存在");
			s.delete("address", a.get("id").getAsInt());
			return new JsonObject();
		});
		s.register("/member/memberOther/queryDictionary.json", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject d : s.where("dictionary", "moduleName", r.p("moduleName")))
				list.add(d);
			JsonObject out = new JsonObject();
			out.add("dictionary", list);
			return out;
		});
		s.register("/member/memberOther/addAccusation.json", r -> {
			JsonObject m = r.me();
			boolean known = false;
			for (JsonObject d : s.where("dictionary", "moduleName", "ACCUSATION_TYPE"))
				known |= str(d, "dictionaryKey").equals(r.p("accusationType"));
			if (!known)
				throw new LocalServer.Refused("000012", "请选择举报类型");
			JsonObject a = new JsonObject();
			a.add("userId", m.get("id"));
			for (String k : new String[] { "accusationTargetCategory", "accusationTargetId", "accusationType" })
				a.addProperty(k, r.p(k, ""));
			a.addProperty("createTime", System.currentTimeMillis());
			s.insert("accusation", a);
			JsonObject out = new JsonObject();
			out.add("id", a.get("id"));
			return out;
		});
		s.register("/member/memberUser/queryAssets.json", r -> {
			JsonObject out = new JsonObject();
			out.add("ddmoney", r.me().get("ddmoney"));
			out.add("ddRule", s.rows("ddRule"));
			return out;
		});
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Members known by this phone: registered with it or bound to it. */
	static List<JsonObject> byPhone(LocalServer s, String phone) {
		List<JsonObject> out = s.where("member", "userName", phone);
		for (JsonObject m : s.where("member", "phone", phone))
			if (!out.contains(m))
				out.add(m);
		return out;
	}

	/** The third-party member for (source, userName|username), or null. */
	static JsonObject thirdParty(LocalServer s, LocalServer.Req r) {
		String name = r.p("userName", r.p("username", "-"));
		for (JsonObject m : s.where("member", "userName", name))
			if (str(m, "source").equals(r.p("source")))
				return m;
		return null;
	}

	static void code(LocalServer s, LocalServer.Req r) {
		String code = s.smsCodes.get(r.p("phone", "-"));
		if (code == null || !code.equals(r.p("verifycode")))
			throw new LocalServer.Refused("000006", "验证码错误");
	}

	/** New chat credentials for a new member. */
	static void im(JsonObject m, LocalServer s) {
		m.addProperty("imAccount", "im" + m.get("id").getAsInt());
		m.addProperty("imPwd", Integer.toHexString(s.random.nextInt()));
	}

	/** Starts a session and answers as the login calls do. */
	static JsonObject login(LocalServer s, LocalServer.Req r, JsonObject m) {
		r.login(m);
		JsonObject u = view(s, m), out = new JsonObject();
		u.add("imPwd", m.get("imPwd"));
		out.add("userInfo", u);
		out.addProperty("isOneLogin", 0);
		return out;
	}

	/** Profile fields from a memberReg / memberEditInfo form. */
	static void edit(LocalServer s, LocalServer.Req r, JsonObject m) {
		for (String k : EDIT)
			if (r.p(k) != null)
				m.addProperty(k, r.p(k));
		if (r.p("sex") != null)
			m.addProperty("sex", r.i("sex", 0));
		JsonObject att = s.find("attachment", r.i("photoUrl", 0));
		if (att != null)
			m.add("photoUrl", att.get("attachmentPath"));
		if (r.p("birthday") != null)
			try {
				m.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd HH").parse(r.p("birthday") + " 12").getTime());
			} catch (java.text.ParseException e) {
				m.remove("birthday");
			}
	}

	/** A member as the screens read it: no secrets, age from birthday, loves as sport names. */
	static JsonObject view(LocalServer s, JsonObject m) {
		JsonObject v = m.deepCopy();
		v.remove("password");
		v.remove("imPwd");
		if (m.has("birthday"))
			v.addProperty("age", Period.between(new java.util.Date(m.get("birthday").getAsLong()).toInstant()
					.atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears());
		if (m.has("loves")) {
			List<String> names = new ArrayList<>();
			for (String id : str(m, "loves").split(","))
				if (!id.isEmpty() && s.find("sport", (int) num(id)) != null)
					names.add(str(s.find("sport", (int) num(id)), "labelName"));
			v.addProperty("loves", String.join(" ", names));
		}
		return v;
	}

	/** Province, city and area names of an address's codes ("" when not set). */
	static String[] names(LocalServer s, JsonObject a) {
		String[] n = { "", "", "" };
		for (int i = 0; i < 3; i++)
			for (JsonObject x : s.where("area", "code", str(a, new String[] { "province", "city", "area" }[i])))
				n[i] = str(x, "name");
		return n;
	}
}
