package payserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrarel.common.HttpSender;
import com.norrarel.common.utils.DesUtil;
import com.norrarel.common.utils.EncodeUtil;
import com.norrarel.common.utils.Md5Util;
import com.norrarel.common.utils.RequestParamsUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the payment server (not the real one): speaks the app's protocol on
 * http://127.0.0.1:port/mpos/ with the keys of HttpSender. Each request's requestData is
 * decrypted, its mac checked and its a=1&b=2 text parsed; the interface named by the path runs
 * against the in-memory state loaded from data.json and the answer goes back encrypted. Other
 * paths serve the placeholder files beside it; showImg.action serves one of them and
 * createQrCode.action draws a QR code with zxing. Orders are paid only by a test's markPaid.
 */
public class PayServer {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpServer http;
	private final ObjectNode data;
	private final Map<String, String> verifyCodes = new HashMap<String, String>();
	private final Random random = new Random();

	/** The files of the last upload, as they arrived. */
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Requests answered with a system error, by interface or "interface status": a test may add to it. */
	public final Set<String> failing = new HashSet<String>();

	/** Answers a test puts in place of the placeholder files, by path under /mpos/. */
	public final Map<String, byte[]> fileAnswers = new ConcurrentHashMap<String, byte[]>();

	/** How long each picture takes to arrive, in milliseconds: a slow network. */
	public volatile int pictureMillis;

	public PayServer(int port) throws Exception {
		data = (ObjectNode) JSON.readTree(withDates(read("data.json")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/mpos/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		PayServer server = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("payment server stand-in at " + server.url());
	}

	/** Base URL to put into HttpSender.serverUrl. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mpos/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The merchant with this customer number, live: a test may change it. */
	public ObjectNode merchant(String customerNo) {
		return find("merchants", "customerNo", customerNo);
	}

	/** The products on sale, live: a test may change them. */
	public ArrayNode products() {
		return (ArrayNode) data.get("products");
	}

	/** The device orders, live: a test may look at what was ordered. */
	public ArrayNode posOrders() {
		return (ArrayNode) data.get("posOrders");
	}

	/** The verification code last sent to this phone number. */
	public synchronized String verifyCode(String phoneNo) {
		return verifyCodes.get(phoneNo);
	}

	/** Marks a WeChat order or a device order paid, as the payer's side would. */
	public synchronized void markPaid(String orderNo) {
		ObjectNode o = find("orders", "orderId", orderNo);
		if (o != null) {
			o.put("status", "SUCCESS");
			o.put("issuer", "招商银行");
			o.put("transactionId", "4200" + orderNo);
		} else {
			find("posOrders", "orderNo", orderNo).put("state", "PAY_SUCCESS");
		}
	}

	/** The marketing activity with this number, live: a test may change it. */
	public ObjectNode activity(String activityNo) {
		return find("activities", "activityNo", activityNo);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring("/mpos/".length());
			Map<String, String> form = new LinkedHashMap<String, String>();
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			parseQuery(ex.getRequestURI().getRawQuery(), form);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), form);
			}
			if (path.equals("showImg.action")) {
				send(ex, 200, "image/png", read("files/" + form.get("fileName")));
			} else if (path.equals("createQrCode.action")) {
				send(ex, 200, "image/png", qrPng(form.containsKey("orderId") ? "weixin://wxpay/bizpayurl?pr="
						+ form.get("orderId") : url() + "getAuthCode.action?state=" + form.get("customerNo")));
			} else if (path.endsWith(".action")) {
				String answer = answer(path.substring(0, path.length() - 7), form, files);
				send(ex, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			} else {
				if (!path.endsWith(".txt")) {
					Thread.sleep(pictureMillis);
				}
				send(ex, 200, path.endsWith(".txt") ? "text/plain;charset=UTF-8" : "image/png",
						fileAnswers.containsKey(path) ? fileAnswers.get(path) : read("files/" + path));
			}
		} catch (Exception e) {
			try {
				send(ex, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private synchronized String answer(String name, Map<String, String> form, Map<String, byte[]> files) {
		String code = "00", info = "成功";
		JsonNode out = JSON.createObjectNode();
		try {
			String plain = new String(EncodeUtil.hexStringToByte(DesUtil.desDecrypt(need(form, "requestData"),
					HttpSender.desKey)), StandardCharsets.UTF_8).replaceAll("\u0000+$", "");
			if (!Md5Util.hmacSign(plain, HttpSender.macKey).equals(form.get("mac"))) {
				throw new Fail("A0", "报文校验失败");
			}
			Map<String, String> req = new LinkedHashMap<String, String>();
			for (String pair : plain.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					req.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			if (!req.containsKey("customerNo") && form.get("customerNo") != null) {
				req.put("customerNo", form.get("customerNo"));
			}
			if (failing.contains(name) || failing.contains(name + " " + req.get("status"))) {
				throw new Fail("96", "系统繁忙");
			}
			out = run(name, req, files);
		} catch (Fail f) {
			code = f.code;
			info = f.getMessage();
		} catch (RuntimeException e) {
			code = "96";
			info = "系统错误" + e;
		}
		ObjectNode result = JSON.createObjectNode();
		result.put("responseCode", code);
		result.put("responseInfo", info);
		result.put("responseData", encrypt(out.toString()));
		return result.toString();
	}

	private JsonNode run(String name, Map<String, String> req, Map<String, byte[]> files) {
		ObjectNode out = JSON.createObjectNode();
		switch (name) {
		case "operatorLogin": {
			ObjectNode m = find("merchants", "username", need(req, "username"));
			if (m == null || !m.get("password").asText().equals(need(req, "password"))) {
				throw new Fail("01", "用户名或密码错误");
			}
			copy(m, out, "customerNo", "customerName", "weChatId", "appName", "isOpenAuth", "servicePhoneNo");
			out.put("oemUrl", url() + "oem.png");
			out.put("advertisement1", url() + "banner1.png");
			out.put("advertisement2", url() + "banner2.png");
			out.put("advertisement3", url() + "banner3.png");
			out.put("aboutUsUrl", url() + "aboutus.png");
			out.put("spreadA", url() + "spreadA.png");
			out.put("spreadB", url() + "spreadB.png");
			out.put("slogan", url() + "slogan.txt");
			out.put("shareSlogan", url() + "shareSlogan.txt");
			return out;
		}
		case "modifyPassword": {
			ObjectNode m = customer(req);
			if (!m.get("password").asText().equals(need(req, "oldPassword"))) {
				throw new Fail("01", "原密码错误");
			}
			m.put("password", need(req, "newPassword"));
			return out;
		}
		case "createVerifyCode": {
			String code = String.format("%06d", random.nextInt(1000000));
			verifyCodes.put(need(req, "phoneNo"), code);
			return out;
		}
		case "resetPassword": {
			ObjectNode m = find("merchants", "phoneNo", need(req, "phoneNo"));
			if (m == null) {
				throw new Fail("02", "该手机号未注册");
			}
			checkCode(req);
			m.put("password", need(req, "newPassword"));
			return out;
		}
		case "customerInfo":
			return copy(customer(req), out, "isIdAuth", "isOpenAuth", "rejectReason", "customerLevel",
					"recommendLevel", "legalPerson", "phoneNo", "receiveAddress", "customerName");
		case "accountInfo":
			return copy(customer(req), out, "accountId", "balance", "balanceComm", "statusComm");
		case "settleAccountInfo": {
			JsonNode card = customer(req).get("settleAccount");
			if (card == null) {
				throw new Fail("01", "未绑定结算卡");
			}
			return card;
		}
		case "settleBankQuery":
			customer(req);
			return out.set("list", data.get("banks"));
		case "settleAccountInfoAuth": {
			ObjectNode m = customer(req);
			checkCode(req);
			String cardNo = need(req, "bankAccountNo");
			ObjectNode card = out.objectNode();
			card.put("openBankName", "银行卡");
			card.put("bankAccountName", m.get("legalPerson").asText());
			card.put("bankAccountNo", cardNo);
			card.put("effTime", date(0, "yyyy-MM-dd"));
			card.put("province", need(req, "province"));
			card.put("city", need(req, "city"));
			m.set("settleAccount", card);
			m.put("isOpenAuth", "Y");
			return out;
		}
		case "identityNoAuthNew": {
			ObjectNode m = customer(req);
			uploads.putAll(files);
			need(req, "identityNo");
			need(req, "identityName");
			for (String f : new String[] { "file1", "file2", "file3" }) {
				if (files.get(f) == null || files.get(f).length == 0) {
					throw new Fail("03", "缺少照片" + f);
				}
			}
			m.put("isIdAuth", "WAIT_AUDIT");
			m.put("identityName", req.get("identityName"));
			m.put("identityNo", req.get("identityNo"));
			m.put("shopName", req.get("shopName"));
			return out;
		}
		case "businessLicenseAuth": {
			ObjectNode m = customer(req);
			uploads.putAll(files);
			m.put("businessLicense", need(req, "businessLicense"));
			m.put("licenseAuth", files.containsKey("file1") ? "WAIT_AUDIT" : "N");
			return out;
		}
		case "updateWithdrawRule": {
			ObjectNode m = byAccount(need(req, "accountId"));
			ObjectNode rules = (ObjectNode) m.get("withdrawRules");
			String type = need(req, "accountType");
			rules.put(type, "Y".equals(rules.path(type).asText()) ? "N" : "Y");
			return out.put(type, rules.get(type).asText());
		}
		case "accountHistoryQuery": {
			ArrayNode list = out.putArray("list");
			String type = req.get("accountType");
			for (JsonNode h : data.get("history")) {
				if (h.get("accountId").asText().equals(need(req, "accountId"))
						&& h.get("transTime").asText().startsWith(need(req, "transDate"))
						&& (type == null || type.isEmpty() || type.equals(h.get("accountType").asText()))) {
					list.add(h);
				}
			}
			return list.size() == 0 ? JSON.createObjectNode() : out;
		}
		case "withdraw": {
			ObjectNode m = customer(req);
			boolean comm = "COMM".equals(need(req, "withdrawType"));
			String field = comm ? "balanceComm" : "balance";
			BigDecimal amount = money(need(req, "amount"));
			if (amount.signum() <= 0 || amount.compareTo(money(m.get(field).asText())) > 0) {
				throw new Fail("04", "提现金额超出可用余额");
			}
			m.put(field, money(m.get(field).asText()).subtract(amount).toPlainString());
			ObjectNode h = ((ArrayNode) data.get("history")).addObject();
			h.put("accountId", m.get("accountId").asText());
			h.put("accountType", comm ? "佣金账户" : "T+1");
			h.put("bizType", comm ? "WITHDRAW_COMM" : "提现");
			h.put("amount", amount.negate().toPlainString());
			h.put("description", comm ? "佣金提现" : "余额提现");
			h.put("transTime", date(0, "yyyy-MM-dd HH:mm:ss"));
			return copy(m, out, "balance", "balanceComm");
		}
		case "recommendTotalInfo": {
			String account = customer(req).get("accountId").asText();
			BigDecimal yesterday = BigDecimal.ZERO, month = BigDecimal.ZERO, total = BigDecimal.ZERO;
			for (JsonNode h : data.get("history")) {
				BigDecimal a = money(h.get("amount").asText());
				if (h.get("accountId").asText().equals(account) && "佣金账户".equals(h.get("accountType").asText())
						&& a.signum() > 0) {
					String time = h.get("transTime").asText();
					total = total.add(a);
					month = time.startsWith(date(0, "yyyy-MM")) ? month.add(a) : month;
					yesterday = time.startsWith(date(-1, "yyyy-MM-dd")) ? yesterday.add(a) : yesterday;
				}
			}
			out.put("yesterdayTotalAmount", yesterday.toPlainString());
			out.put("monthTotalAmount", month.toPlainString());
			return out.put("totalAmount", total.toPlainString());
		}
		case "recommendCustomerQuery": {
			String me = customer(req).get("customerNo").asText(), type = need(req, "recommendType");
			ArrayNode list = out.putArray("list");
			for (JsonNode m : data.get("merchants")) {
				String up = m.get("recommender").asText();
				JsonNode upper = merchant(up);
				boolean direct = up.equals(me);
				boolean indirect = upper != null && upper.get("recommender").asText().equals(me);
				if (type.equals("DIRECT") ? direct : type.equals("INDIRECT") ? indirect : direct || indirect) {
					copy(m, list.addObject(), "customerNo", "customerName", "phoneNo", "customerLevel", "isIdAuth");
				}
			}
			return out;
		}
		case "commissionOrderQuery": {
			String account = customer(req).get("accountId").asText();
			ArrayNode list = out.putArray("list");
			for (JsonNode h : data.get("history")) {
				if (h.get("accountId").asText().equals(account)
						&& h.get("bizType").asText().equals(need(req, "refreshType"))) {
					list.add(h);
				}
			}
			return out;
		}
		case "wechatCreateOrder": {
			ObjectNode m = customer(req);
			BigDecimal yuan = money(need(req, "amount")).movePointLeft(2);
			if (yuan.signum() <= 0) {
				throw new Fail("04", "金额错误");
			}
			String id = "WX" + System.currentTimeMillis() + random.nextInt(10);
			ObjectNode o = ((ArrayNode) data.get("orders")).addObject();
			o.put("customerNo", m.get("customerNo").asText());
			o.put("orderId", id);
			o.put("amount", yuan.setScale(2).toPlainString());
			o.put("status", "NOTPAY");
			o.put("issuer", "");
			o.put("receiveType", "微信");
			o.put("mchId", m.get("customerNo").asText());
			o.put("location", String.valueOf(req.get("location")));
			o.put("payType", need(req, "payTypeCode"));
			o.put("productName", req.get("productName"));
			o.put("transDate", date(0, "yyyy-MM-dd"));
			o.put("transTime", date(0, "yyyy-MM-dd HH:mm:ss"));
			o.put("transactionId", "");
			out.put("orderId", id);
			return out.put("codeImgUrl", url() + "createQrCode.action?orderId=" + id);
		}
		case "wechatPayResult": {
			ObjectNode o = find("orders", "orderId", need(req, "orderId"));
			if (o == null) {
				throw new Fail("05", "订单不存在");
			}
			copy(o, out, "status", "amount", "receiveType", "orderId", "transTime", "transactionId", "issuer");
			return out.put("result", "SUCCESS".equals(o.get("status").asText()) ? "支付成功" : "未支付");
		}
		case "wechatOrderQuery": {
			String me = customer(req).get("customerNo").asText();
			BigDecimal total = BigDecimal.ZERO;
			ArrayNode list = out.putArray("list");
			for (JsonNode o : data.get("orders")) {
				if (o.get("customerNo").asText().equals(me) && o.get("transDate").asText().equals(need(req, "transDate"))
						&& o.get("status").asText().equals(need(req, "status"))) {
					list.add(o);
					total = total.add(money(o.get("amount").asText()));
				}
			}
			out.put("transDate", req.get("transDate"));
			out.put("payType", "MG001");
			return out.put("totalAmount", total.setScale(2).toPlainString());
		}
		case "queryActivityRules": {
			String me = customer(req).get("customerNo").asText();
			ArrayNode list = out.putArray("list");
			for (JsonNode a : data.get("activities")) {
				if (a.get("customerNo").asText().equals(me) && a.get("status").asText().equals(need(req, "status"))) {
					list.add(a);
				}
			}
			return out;
		}
		case "modifyActivityRules": {
			ObjectNode a = find("activities", "activityNo", need(req, "activityNo"));
			if (a == null) {
				throw new Fail("05", "活动不存在");
			}
			a.put("status", "ACTIVATE".equals(need(req, "action")) ? "TRUE" : "FALSE");
			return out;
		}
		case "addActivityRules": {
			ObjectNode a = ((ArrayNode) data.get("activities")).addObject();
			a.put("customerNo", customer(req).get("customerNo").asText());
			a.put("activityNo", "ACT" + System.currentTimeMillis());
			a.put("status", "INIT");
			for (String f : new String[] { "activityName", "startAmount", "maxAmount", "minAmount", "userLimit",
					"totalAmount", "startTime", "endTime", "firstDerate" }) {
				a.put(f, need(req, f));
			}
			return out.put("activityNo", a.get("activityNo").asText());
		}
		case "posProductQuery": {
			// no products: the answer has no list, which the product tab shows as 暂无商品信息
			if (products().size() == 0) {
				return out;
			}
			ArrayNode list = out.putArray("list");
			for (JsonNode p : data.get("products")) {
				list.add(((ObjectNode) p.deepCopy()).put("productUrl", url() + p.get("productUrl").asText()));
			}
			return out;
		}
		case "logisticsQuery":
			return out.set("list", data.get("logistics"));
		case "buyPos": {
			ObjectNode m = customer(req);
			ObjectNode product = find("products", "code", need(req, "posType"));
			if (product == null) {
				throw new Fail("05", "商品不存在");
			}
			int count = Integer.parseInt(need(req, "count"));
			BigDecimal pay = money(product.get("price").asText()).multiply(new BigDecimal(count));
			for (JsonNode l : data.get("logistics")) {
				if (l.get("logistics").asText().equals(req.get("logistics"))) {
					pay = pay.add(money(l.get("price").asText()));
				}
			}
			ObjectNode o = ((ArrayNode) data.get("posOrders")).addObject();
			o.put("customerNo", m.get("customerNo").asText());
			o.put("orderNo", "PO" + System.currentTimeMillis());
			o.put("name", product.get("name").asText());
			o.put("count", String.valueOf(count));
			o.put("payAmount", pay.setScale(2).toPlainString());
			o.put("state", "WAIT_PAY");
			o.put("receiveAddress", need(req, "receiveAddress"));
			o.put("linkman", req.get("linkman"));
			o.put("phoneNo", req.get("phoneNo"));
			o.put("createTime", date(0, "yyyy-MM-dd HH:mm:ss"));
			out.put("notifyUrl", url() + "alipayNotify.action");
			return copy(o, out, "orderNo", "payAmount");
		}
		case "posOrderQuery": {
			String me = customer(req).get("customerNo").asText();
			ArrayNode list = out.putArray("list");
			for (JsonNode o : data.get("posOrders")) {
				if (o.get("customerNo").asText().equals(me)) {
					list.add(o);
				}
			}
			return out;
		}
		default:
			throw new Fail("99", "未知接口" + name);
		}
	}

	private ObjectNode customer(Map<String, String> req) {
		ObjectNode m = merchant(need(req, "customerNo"));
		if (m == null) {
			throw new Fail("02", "商户不存在");
		}
		return m;
	}

	private ObjectNode byAccount(String accountId) {
		ObjectNode m = find("merchants", "accountId", accountId);
		if (m == null) {
			throw new Fail("02", "账户不存在");
		}
		return m;
	}

	private void checkCode(Map<String, String> req) {
		if (!need(req, "verifyCode").equals(verifyCodes.get(need(req, "phoneNo")))) {
			throw new Fail("53", "验证码错误");
		}
	}

	private static String need(Map<String, String> req, String key) {
		String v = req.get(key);
		if (v == null || v.isEmpty() || v.equals("null")) {
			throw new Fail("03", "缺少字段" + key);
		}
		return v;
	}

	private ObjectNode find(String table, String key, String value) {
		for (JsonNode n : data.get(table)) {
			if (n.path(key).asText().equals(value)) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	private static ObjectNode copy(JsonNode from, ObjectNode to, String... keys) {
		for (String k : keys) {
			to.set(k, from.get(k));
		}
		return to;
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			throw new Fail("04", "金额错误");
		}
	}

	private static String encrypt(String json) {
		byte[] plain = RequestParamsUtil.fillTo8Multiple(json.getBytes(StandardCharsets.UTF_8));
		return EncodeUtil.bytesToHexString(DesUtil.desEncrypt(null, plain, EncodeUtil.hexStringToByte(HttpSender.desKey)));
	}

	private static String date(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** ${d-1} becomes yesterday as yyyy-MM-dd, ${D+2} the day after tomorrow as yyyyMMdd. */
	private static String withDates(byte[] json) {
		Matcher m = Pattern.compile("\\$\\{([dD])([+-]?\\d+)\\}").matcher(new String(json, StandardCharsets.UTF_8));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int days = Integer.parseInt(m.group(2).replace("+", ""));
			m.appendReplacement(sb, date(days, m.group(1).equals("d") ? "yyyy-MM-dd" : "yyyyMMdd"));
		}
		return m.appendTail(sb).toString();
	}

	private static byte[] qrPng(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	private static byte[] read(String name) throws Exception {
		InputStream in = PayServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IllegalArgumentException("no file " + name);
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void parseQuery(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length + 2;
			int next = indexOf(body, mark, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			name.find();
			if (head.contains("filename=")) {
				files.put(name.group(1), content);
			} else {
				form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}
}
