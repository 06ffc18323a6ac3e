/*
 * Checks NtokenFactory's request signing: the base string it builds from a method, a URL and three
 * parameters, and the signature of that base with an app secret and no token secret.
 */
package my.Share.oauth;

import static org.junit.Assert.assertEquals;

import my.Share.Mbundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NtokenFactoryTest
{
	@Test
	public void signsTheSortedEncodedParametersWithTheAppSecret()
	{
		Mbundle params = new Mbundle();
		params.add("oauth_consumer_key", "key1");
		params.add("format", "json");
		params.add("content", "a b&c~");
		NtokenFactory factory = new NtokenFactory();
		// The method is upper-cased and the parameters sorted by name, and values are encoded
		// twice: the space in "a b&c~" becomes %2520 and & becomes %2526, while ~ stays as is.
		String base = factory.generateSignatureBase("post", "http://tencent.example/api/t/add_pic", params);
		assertEquals("POST&http%3A%2F%2Ftencent.example%2Fapi%2Ft%2Fadd_pic"
				+ "&content%3Da%2520b%2526c~%26format%3Djson%26oauth_consumer_key%3Dkey1", base);
		// HMAC-SHA1 of the base string with the key "s3cret&", in Base64, worked out apart
		assertEquals("8ldNIzTcb8aT6ZkSbpVKrb3jthU=", factory.generateSignature(base, null, "s3cret"));
	}
}
