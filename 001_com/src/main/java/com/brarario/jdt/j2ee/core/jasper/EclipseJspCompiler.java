package com.brarario.jdt.j2ee.core.jasper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.jasper.JasperException;
import org.apache.jasper.JspCompilationContext;
import org.apache.jasper.compiler.Compiler;
import org.apache.jasper.compiler.JspParseEventListener;
import org.apache.jasper.compiler.ParseEventListener;
import org.apache.jasper.compiler.ParseException;
import org.apache.jasper.compiler.ParserController;
import org.apache.jasper.compiler.ServletWriter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Jasper's translation of a JSP into the source of its servlet, without compiling it.
 */
public class EclipseJspCompiler extends Compiler {
	private IProject project;
	private IFile jspFile;
	private String externalCompilerPath;

	public EclipseJspCompiler(EclipseJspCompilationContext ctxt) {
		super(ctxt);
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public void setJspFile(IFile jspFile) {
		this.jspFile = jspFile;
	}

	/** The javac of the preferences; parse does not compile, so it does not use it. */
	public void setExternalCompilerPath(String externalCompilerPath) {
		this.externalCompilerPath = externalCompilerPath;
	}

	/**
	 * Parses jspContent in place of the context's JSP file (included files are read from disk) into
	 * the servlet "index" for "index.jsp". Parse errors: ParseException "file(line,column) detail".
	 */
	public JspParseInfo parse(final String jspContent) throws FileNotFoundException, JasperException, Exception {
		final String jspName = ctxt.getJspFile().replace('\\', '/');
		String fileName = jspName.substring(jspName.lastIndexOf('/') + 1);
		String className = fileName.lastIndexOf('.') < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf('.'));
		String javaFileName = ctxt.getOutputDir() + File.separator + className + ".java";
		ctxt.setServletClassName(className);
		ctxt.setServletJavaFileName(javaFileName);
		StringWriter source = new StringWriter();
		// Jasper prints a multi-line <%= %> with one println, which counts one line: the line map
		// would run behind by the expression's extra lines.
		ServletWriter writer = new ServletWriter(new PrintWriter(source)) {
			public void println(String line) {
				if (line.indexOf('\n') < 0)
					super.println(line);
				else
					printMultiLn(line);
			}
		};
		ctxt.setWriter(writer);

		// Jasper reads the page through the context; this one hands it the given text, one byte a
		// char, so that lines and columns stay those of the text.
		JspCompilationContext textContext = (JspCompilationContext) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { JspCompilationContext.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getResourceAsStream") && jspName.equals(args[0]))
					return new ByteArrayInputStream(jspContent.getBytes("ISO-8859-1"));
				try {
					return method.invoke(ctxt, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		});
		ParserController parserCtl = new ParserController(textContext);
		try {
			parserCtl.parse(jspName);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Jasper's reader runs past the end of a page whose last tag is left open.
			int lastLine = jspContent.split("\n", -1).length - 1;
			throw new ParseException(jspName + "(" + lastLine + ",0) Unterminated tag at the end of the page");
		}
		ParseEventListener listener = parserCtl.getParseEventListener();
		listener.beginPageProcessing();
		listener.endPageProcessing();
		writer.close();
		((JspParseEventListener) listener).validate();

		JspParseInfo info = new JspParseInfo();
		info.setContent(source.toString());
		info.setLineMap(writer.getLineMap());
		info.setName(javaFileName);
		info.setPackageName(ctxt.getServletPackageName());
		return info;
	}
}
