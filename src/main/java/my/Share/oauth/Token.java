package my.Share.oauth;

/**
 * An account's OAuth token and its secret, handed to the signing of a request. NtokenFactory
 * signs with the app's secret alone and takes none.
 */
public class Token
{
	public String mToken;
	public String mSecret;

	public Token(String token, String secret)
	{
		mToken = token;
		mSecret = secret;
	}
}
