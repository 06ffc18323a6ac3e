/*
 * Builds request signatures: parameters are sorted with Mbundle.sortAll, then the base string is
 * signed with HMAC-SHA1 and Base64-encoded. The key is the encoded app secret followed by "&".
 */
package my.Share.oauth;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import my.Share.Mbundle;
import my.RalraLin.TextUtil;

public class NtokenFactory extends ParamsFactory{
	
	@Override
	public Mbundle generateSignatureSort(Mbundle params) {
		// Null or empty parameters yield null instead of a sorted copy.
		if (params==null||params.size()==0) {
			return null;
		}
		return Mbundle.sortAll(params);
	}

	@Override
	public String generateSignature(String signatureStr, Token token,
			String app_secret) {
		byte[] byteHMAC = null;
	    try {
	        Mac mac = Mac.getInstance("HmacSHA1");
	        String oauthKey = encode(app_secret) + "&";
	        SecretKeySpec spec = new SecretKeySpec(oauthKey.getBytes(), "HmacSHA1");
	        mac.init(spec);
	        byteHMAC = mac.doFinal(signatureStr.getBytes());

	    } catch (Exception e) {
	    }
	    return String.valueOf(TextUtil.base64Encode(byteHMAC));
	}

}
