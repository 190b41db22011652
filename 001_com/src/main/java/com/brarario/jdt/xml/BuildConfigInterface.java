package com.brarario.jdt.xml;

import org.xml.sax.Attributes;

/**
 * Receives the elements of one XML file from ConfigBuilder and builds the object read from it.
 */
public interface BuildConfigInterface {
	public void assesTagStart(String tagName, Attributes attributes);
	/** content: the trimmed text directly inside the element. */
	public void assesTagEnd(String tagName, String content);
	public Object getConfigObject();
}
