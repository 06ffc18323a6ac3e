/*
 * Extends ImageFile2 with a string-keyed parameter map that starts empty.
 */
package cn.garmevio.camera4;

import java.util.HashMap;

public class ImageFile3 extends ImageFile2
{
	public HashMap<String, Object> m_params;
	
	public ImageFile3()
	{
		m_params = new HashMap<String, Object>();
	}
}
