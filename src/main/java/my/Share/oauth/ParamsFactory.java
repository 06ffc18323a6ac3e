package my.Share.oauth;

import java.net.URLEncoder;
import java.util.Random;

import my.Share.Mbundle;

/**
 * Signs a request the OAuth 1.0 way: the subclass orders the parameters and signs the signature
 * base string (METHOD&url&name=value&..., each part percent-encoded).
 */
public abstract class ParamsFactory
{
	public abstract Mbundle generateSignatureSort(Mbundle params);

	public abstract String generateSignature(String signatureStr, Token token, String app_secret);

	/**
	 * Adds the OAuth signing fields to params and then oauth_signature, over all of them. The file
	 * that goes with the request is added after this.
	 */
	public Mbundle getSignedParams(String method, String url, Mbundle params, Token token, String app_secret)
	{
		params.add("oauth_signature_method", "HMAC-SHA1");
		params.add("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.add("oauth_nonce", String.valueOf(new Random().nextInt(900000000) + 100000000));
		params.add("oauth_signature", generateSignature(generateSignatureBase(method, url, params), token, app_secret));
		return params;
	}

	public String generateSignatureBase(String method, String url, Mbundle params)
	{
		StringBuilder norm = new StringBuilder();
		Mbundle sorted = generateSignatureSort(params);
		for(int i = 0; sorted != null && i < sorted.size(); i++)
		{
			if(i > 0)
			{
				norm.append('&');
			}
			norm.append(encode(sorted.getKey(i))).append('=').append(encode(sorted.getValue(i)));
		}
		return method.toUpperCase() + "&" + encode(url) + "&" + encode(norm.toString());
	}

	/** Percent-encoding (RFC 3986): all but letters, digits and -._~ as %XX of its UTF-8 bytes. */
	public static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s != null ? s : "", "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		}
		catch(java.io.UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
}
