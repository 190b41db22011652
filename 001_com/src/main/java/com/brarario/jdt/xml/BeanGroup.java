package com.brarario.jdt.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The content of a META-INF/beans.xml file.
 */
public class BeanGroup {
	private List beans = new ArrayList();

	public List getBeans() {
		return beans;
	}
	/** The file text, read back by ConfigBuilder.getBeanGroup. */
	public String toString() {
		StringBuffer sb = new StringBuffer("<beans>\n");
		for (Iterator iter = beans.iterator(); iter.hasNext();) {
			sb.append(iter.next()).append('\n');
		}
		return sb.append("</beans>\n").toString();
	}
}
