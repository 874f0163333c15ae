/*
 * Runs the app's request layer under Robolectric against a local payment server that is created
 * before each test and stopped after it. The tests cover a login whose encrypted answer decodes
 * into the operator model, a refused login, and a multipart upload of text fields with three
 * files. They also cover a request sent after the server has stopped, and the response decoder's
 * removal of padding. Every request is an HttpPostUtil built after startServer has set
 * HttpSender.serverUrl. The checks read the parsed ResultData and, where needed, what the server
 * recorded.
 */
package com.norrarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norrarel.common.HttpSender;
import com.norrarel.common.ResultData;
import com.norrarel.common.utils.DesUtil;
import com.norrarel.common.utils.EncodeUtil;
import com.norrarel.common.utils.HttpPostUtil;
import com.norrarel.common.utils.JacsonUtils;
import com.norrarel.common.utils.RequestParamsUtil;
import com.norrarel.model.message.OperatorLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * A new instance for each test; assertions read what it recorded through its uploads map and
	 * its merchant lookup.
	 */
	private PayServer server;

	@Before
	public void startServer() throws Exception {
		server = new PayServer(0);
		// HttpSender.serverUrl is static, so it must be set here, before any HttpPostUtil in the
		// test is built or sent.
		HttpSender.serverUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Builds an operatorLogin GET for one fixed account with the given password and parses the
	 * JSON answer into ResultData; the empty location still goes into the map.
	 */
	private static ResultData login(String password) {
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("username", "13800000001");
		requestData.put("password", password);
		requestData.put("mobileType", "test");
		requestData.put("location", "");
		HttpPostUtil post = new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "operatorLogin");
		// genRequestData puts the map onto post as its request data, so it has to run before
		// doSend.
		RequestParamsUtil.genRequestData(post, requestData);
		return JacsonUtils.json2T(post.doSend(), ResultData.class);
	}

	@Test
	public void loginAnswerDecryptsIntoTheModel() {
		ResultData r = login("123456");
		assertEquals("00", r.getResponseCode());
		// responseData is a hex string, and parseResponseData turns it back into JSON before it is
		// mapped onto OperatorLogin.
		OperatorLogin ol = JacsonUtils.json2T(RequestParamsUtil.parseResponseData(r.getResponseData()),
				OperatorLogin.class);
		assertEquals("8880000001", ol.getCustomerNo());
		assertEquals("城南便利店", ol.getCustomerName());
	}

	@Test
	public void wrongPasswordGetsTheServersMessage() {
		ResultData r = login("654321");
		// A refusal comes back as code 01, with its text in responseInfo rather than in
		// responseData.
		assertEquals("01", r.getResponseCode());
		assertEquals("用户名或密码错误", r.getResponseInfo());
	}

	@Test
	public void multipartUploadArrivesWhole() {
		HashMap<String, byte[]> files = new HashMap<String, byte[]>();
		byte[] photo = new byte[3000];
		for (int i = 0; i < photo.length; i++) {
			// (i * 31) is cast to byte, which keeps only the low 8 bits, so values wrap and spread
			// across all byte values; for example, i = 9 gives 279, which is stored as 23.
			photo[i] = (byte) (i * 31);
		}
		// Bytes 100 to 103 become CR LF and two dashes, the start of a multipart boundary line, so
		// a body that is split on that sequence would cut file1 short and the array check below
		// would fail.
		photo[100] = '\r';
		photo[101] = '\n';
		photo[102] = '-';
		photo[103] = '-';
		files.put("file1", photo);
		files.put("file2", new byte[] { 1, 2 });
		// A single zero byte checks that a one-byte part whose value is zero is neither dropped
		// nor emptied.
		files.put("file3", new byte[] { 0 });
		Map<String, Object> requestData = new HashMap<String, Object>();
		requestData.put("customerNo", "8880000002");
		requestData.put("identityNo", "11010519491231002X");
		requestData.put("identityName", "李梅");
		requestData.put("shopName", "河西水果铺");
		HttpPostUtil post = new HttpPostUtil(HttpPostUtil.HttpMethod.POST, "identityNoAuthNew");
		RequestParamsUtil.genRequestData(post, requestData);
		ResultData r = JacsonUtils.json2T(post.doPost(files), ResultData.class);
		assertEquals("00", r.getResponseCode());
		assertArrayEquals(photo, server.uploads.get("file1"));
		assertArrayEquals(new byte[] { 0 }, server.uploads.get("file3"));
		// Besides keeping the files, the server stores the identity request against the merchant
		// and marks it as waiting for audit.
		assertEquals("WAIT_AUDIT", server.merchant("8880000002").get("isIdAuth").asText());
	}

	@Test
	public void noServerGivesAnEmptyAnswer() {
		// The server is stopped before the request is built, so doSend has nothing to reach; the
		// expected answer is an empty string, not an exception.
		server.stop();
		assertEquals("", new HttpPostUtil(HttpPostUtil.HttpMethod.GET, "customerInfo").doSend());
	}

	@Test
	public void parseResponseDataStripsThePadding() {
		// The JSON is UTF-8 encoded and padded to a multiple of 8 bytes, the DES block size. It is
		// then encrypted with HttpSender's key and hex-encoded, the same form as an answer's
		// responseData.
		byte[] padded = RequestParamsUtil.fillTo8Multiple("{\"a\":\"中\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		String hex = EncodeUtil.bytesToHexString(DesUtil.desEncrypt(null, padded,
				EncodeUtil.hexStringToByte(HttpSender.desKey)));
		// Equality with the unpadded text shows that the padding bytes are dropped after
		// decryption and that the multi-byte character survives.
		assertEquals("{\"a\":\"中\"}", RequestParamsUtil.parseResponseData(hex));
	}
}
