/*
 * Fetches the Alipay partner, seller and private key for an order. The reply's info field is
 * Base64-decoded, then decrypted with decodeAes using the token built in the constructor from
 * student id, session and action name, and the resulting JSON fills the public fields the caller
 * reads.
 */
package com.belrefen.order.request;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.AbsJsonNetThread;
import com.belrefen.common.network.UrlSet;
import com.belrefen.common.pub.Encryptor;
import com.belrefen.pay.ali.Base64;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PartnerInfoReq extends AbsJsonNetThread {
	private final String ACT = "getAlipayKey";

	protected Map<String, String> map;
	public String partner = null;
	public String seller = null;
	public String rsa_private = null;
	private String token;

	public PartnerInfoReq(INetEventListener lis, short requestCode,
			String orderId) {
		super(lis, requestCode);
		map = new HashMap<String, String>();
		map.put("order_id", orderId);

		int student = User.me().getStudentId();
		String session = User.me().getSessionId();
		token = UrlSet.getIdeaToken(student + "", session, ACT);

		UrlSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = UrlSet.URL_PAY;
		return map;
	}

	@Override
	protected void decode(String w) throws Exception {
		if(null == w){
			return;
		}
		JSONObject j = new JSONObject(w);
		String info = j.optString("info");
		byte[] decode = Base64.decode(info);
		// The token is split at its midpoint into the two string arguments: a 32-character token
		// gives characters 0–15 and 16–31, and a 33-character one gives the extra character to the
		// second half.
		String decode2 = Encryptor.decodeAes(decode,
				token.substring(0, token.length() / 2),
				token.substring(token.length() / 2));

		JSONObject j2 = new JSONObject(decode2);
		partner = j2.optString("partner");
		seller = j2.optString("seller");
		rsa_private = j2.optString("rsa_private");
	}
}
