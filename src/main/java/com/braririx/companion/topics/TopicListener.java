/*
 * Callbacks from the topic list to its host: a topic tapped at a list position, and the list being
 * loaded.
 */
package com.braririx.companion.topics;

public interface TopicListener {
	public void onTopicSelected(String topicId,int topic_position);

	public void onfragmentloaded();

}
