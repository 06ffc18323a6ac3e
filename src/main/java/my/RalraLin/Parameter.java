package my.RalraLin;

/**
 * One name=value parameter of a request.
 */
public class Parameter
{
	public String mName;
	public String mValue;

	public Parameter(String name, String value)
	{
		mName = name;
		mValue = value;
	}
}
