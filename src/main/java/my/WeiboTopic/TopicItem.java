package my.WeiboTopic;

/**
 * One recommended topic: its text and the address it opens.
 */
public class TopicItem
{
	private String topic;
	private String description;

	public void setTopic(String topic)
	{
		this.topic = topic;
	}
	public String getTopic()
	{
		return this.topic;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getDescription()
	{
		return this.description;
	}
}
