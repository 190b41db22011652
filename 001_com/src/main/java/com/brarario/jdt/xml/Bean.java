package com.brarario.jdt.xml;

/**
 * One bean entry of META-INF/beans.xml: <bean type="Session">package.BeanClass</bean>.
 */
public class Bean {
	private String beanClass;
	private String type;

	public String getBeanClass() {
		return beanClass;
	}
	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}
	/** "Session" for session beans. */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String toString() {
		return "\t<bean" + (type == null ? "" : " type=\"" + type + "\"") + ">" + beanClass + "</bean>";
	}
}
