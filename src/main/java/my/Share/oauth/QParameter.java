/*
 * A name/value pair that can be serialized. Two pairs are equal when both name and value are
 * equal, and pairs sort by name and then by value, so entries with the same name come out with
 * their values in string order.
 */
package my.Share.oauth;

import java.io.Serializable;

public class QParameter implements Serializable, Comparable
{

	private static final long serialVersionUID = 5164951358145483848L;

	public String mName;
	
	public String mValue;
	
	public QParameter(String name, String value)
	{
		mName = name;
		mValue = value;
	}

	@Override
	public boolean equals(Object arg0) 
	{
		boolean result = false;
		if(arg0 != null)
		{
			if(this == arg0)
			{
				result = true;
			}
			else if(arg0 instanceof QParameter)
			{
				QParameter param = (QParameter) arg0;
				if(mName.equals(param.mName) && mValue.equals(param.mValue))
				{
					result = true;
				}
			}
		}
		
		return result;
	}

	@Override
	public int compareTo(Object o) 
	{
		QParameter param = (QParameter) o;
		// Both comparisons are string comparisons, so ("a","2") sorts after ("a","10"), because
		// '2' is greater than '1'.
		int result = mName.compareTo(param.mName);
		if(result == 0)
		{
			result = mValue.compareTo(param.mValue);
		}
		
		return result;
	}
}
