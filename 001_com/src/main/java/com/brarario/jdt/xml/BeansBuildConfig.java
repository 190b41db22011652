/*
 * Turns beans.xml elements into a BeanGroup. A bean start tag opens a Bean holding the type
 * attribute, which is null when absent. Its end tag sets the class from the element text and
 * appends the bean.
 */
package com.brarario.jdt.xml;

import org.xml.sax.Attributes;

public class BeansBuildConfig implements BuildConfigInterface {
	private BeanGroup group = new BeanGroup();
	private Bean currentBean = null;

	public void assesTagStart(String tagName, Attributes attributes) {
		if (tagName.equals("bean")) {
			currentBean = new Bean();
			currentBean.setType(attributes.getValue("type"));
		}
	}

	public void assesTagEnd(String tagName, String content) {
		if (tagName.equals("bean") && currentBean != null) {
			currentBean.setBeanClass(content);
			group.getBeans().add(currentBean);
			currentBean = null;
		}
	}

	public Object getConfigObject() {
		return group;
	}
}
