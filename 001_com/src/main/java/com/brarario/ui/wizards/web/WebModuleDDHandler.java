package com.brarario.ui.wizards.web;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Edits the deployment descriptor (WEB-INF/web.xml) of a web module. The file is read when the
 * handler is made; the added entries reach the file only through write.
 */
public class WebModuleDDHandler {

	/**
	 * The children of web-app in the order the Servlet 2.3 DTD requires. New entries are put in
	 * front of the first child that must follow them.
	 */
	private static final List ORDER = Arrays.asList(new String[] { "icon", "display-name", "description",
			"distributable", "context-param", "filter", "filter-mapping", "listener", "servlet", "servlet-mapping",
			"session-config", "mime-mapping", "welcome-file-list", "error-page", "taglib", "resource-env-ref",
			"resource-ref", "security-constraint", "login-config", "security-role", "env-entry", "ejb-ref",
			"ejb-local-ref" });

	private File file;

	/** null when the file could not be read; readError then tells why */
	private Document document;

	private Exception readError;

	/**
	 * One servlet with its mapping. Empty texts and a negative load order are left out of the
	 * descriptor.
	 */
	public class ServletDescription {
		public String servletName;

		public String servletClass;

		public String mappingURL;

		public String description;

		public String displayName;

		public int loadOnStartUpOrder = -1;

		/** parameter name to value */
		public Map initParams;

		public ServletDescription(String servletName, String servletClass, String mappingURL) {
			this.servletName = servletName;
			this.servletClass = servletClass;
			this.mappingURL = mappingURL;
		}
	}

	/**
	 * An unreadable file leaves the handler without a document: the add methods then do nothing
	 * and write reports the error. The DTD named in the DOCTYPE is not fetched, so reading works offline.
	 */
	public WebModuleDDHandler(IFile webXml) {
		file = webXml.getLocation().toFile();
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			document = builder.parse(file);
		} catch (Exception e) {
			readError = e;
		}
	}

	/** One filter with its mapping; a filter has no load order. */
	public class FilterDescription extends ServletDescription {
		public FilterDescription(String filterName, String filterClass, String mappingURL) {
			super(filterName, filterClass, mappingURL);
		}
	}

	public void addServlet(ServletDescription servlet) {
		addEntry("servlet", servlet);
	}

	public void addFilter(FilterDescription filter) {
		addEntry("filter", filter);
	}

	/** kind is servlet or filter: the DTD gives both the same children, in the same order. */
	private void addEntry(String kind, ServletDescription servlet) {
		if (document == null)
			return;
		Element element = createElement(kind, null);
		addChild(element, kind + "-name", servlet.servletName);
		addChild(element, "display-name", servlet.displayName);
		addChild(element, "description", servlet.description);
		addChild(element, kind + "-class", servlet.servletClass);
		if (servlet.initParams != null) {
			for (Iterator it = servlet.initParams.entrySet().iterator(); it.hasNext();) {
				Map.Entry param = (Map.Entry) it.next();
				Element initParam = createElement("init-param", null);
				addChild(initParam, "param-name", (String) param.getKey());
				addChild(initParam, "param-value", (String) param.getValue());
				element.appendChild(initParam);
			}
		}
		if (servlet.loadOnStartUpOrder >= 0)
			addChild(element, "load-on-startup", String.valueOf(servlet.loadOnStartUpOrder));
		addToWebApp(element);
	}

	public void addServletMapping(ServletDescription servlet) {
		addMapping("servlet", servlet);
	}

	public void addFilterMapping(FilterDescription filter) {
		addMapping("filter", filter);
	}

	private void addMapping(String kind, ServletDescription servlet) {
		if (document == null)
			return;
		Element element = createElement(kind + "-mapping", null);
		addChild(element, kind + "-name", servlet.servletName);
		addChild(element, "url-pattern", servlet.mappingURL);
		addToWebApp(element);
	}

	/** Rewrites the whole file, indented, keeping its DOCTYPE. */
	public void write() throws IOException {
		if (document == null)
			throw new IOException("Cannot read " + file + ": " + readError);
		removeBlankText(document);
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			DocumentType doctype = document.getDoctype();
			if (doctype != null && doctype.getSystemId() != null) {
				if (doctype.getPublicId() != null)
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
			}
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new IOException("Cannot write " + file + ": " + e, e);
		}
	}

	private Element createElement(String tag, String text) {
		Element element = document.createElement(tag);
		if (text != null)
			element.appendChild(document.createTextNode(text));
		return element;
	}

	private void addChild(Element parent, String tag, String text) {
		if (text != null && text.length() > 0)
			parent.appendChild(createElement(tag, text));
	}

	private void addToWebApp(Element element) {
		Element webApp = document.getDocumentElement();
		int rank = ORDER.indexOf(element.getTagName());
		Node next = webApp.getFirstChild();
		while (next != null && !(next instanceof Element && ORDER.indexOf(next.getNodeName()) > rank))
			next = next.getNextSibling();
		webApp.insertBefore(element, next);
	}

	/** Drops the old line breaks so that the indenting output lays out old and new entries alike. */
	private static void removeBlankText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
				node.removeChild(child);
			else
				removeBlankText(child);
			child = next;
		}
	}
}
