/*
 * Implements Jasper's JavaCompiler by building a command line for the JDT batch compiler. The
 * setters store the output directory, a quoted class path and the encoding. compile puts -d,
 * -encoding and -classpath around the source file, runs Main.compile, and then moves the generated
 * class out of org/apache/jsp into the output directory. The setters must be called before
 * compile. setMsgOutput supplies the writer for both compiler messages and log, and log prints
 * nothing without it.
 */
package com.brarario.jdt.j2ee.core.jasper;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.apache.jasper.compiler.JavaCompiler;
import org.eclipse.jdt.internal.compiler.batch.Main;

class InternalJasperCompiler implements JavaCompiler {
	private String outputDir;
	private String classpath;
	private String encoding;
	private OutputStream os;
	private PrintWriter writer;
	/**
	 * Never cleared, so a second compile on the same instance appends another set of flags and
	 * another source after the first.
	 */
	private StringBuffer arguments = new StringBuffer();

	public InternalJasperCompiler() {
	}

	public void setClassDebugInfo(boolean b) {
		// Ignored
	}

	public boolean compile(java.lang.String javaFile) {
		String src = arg(javaFile);
		boolean newStatus = false;
		if (src != null && !src.trim().equals("")) {
			if (outputDir == null || outputDir.trim().equals("")) {
				File file = new File(javaFile);
				// With no output directory, the parent of the .java file is used and kept for
				// later calls; for example /tmp/a.java gives /tmp.
				outputDir = file.getParent();
			}
			if (outputDir != null && !outputDir.trim().equals("")) {
				arguments.append(" -d ");
				arguments.append(arg(outputDir));
			}
			if (encoding != null && !encoding.trim().equals("")) {
				arguments.append(" -encoding ");
				arguments.append(encoding);
			}
			if (classpath != null && !classpath.trim().equals("")) {
				arguments.append(" -classpath ");
				arguments.append(classpath);
			}
			arguments.append(" ");
			arguments.append(src);

			try {
				String args = arguments.toString();
				// False when the compiler reported errors or an exception was thrown.
				newStatus = Main.compile(args, writer, writer);
				//the generated class now has an extra package prepended onto it
				renameGeneratedClass(javaFile);
				return newStatus;
			} catch (Exception ex) {
				log("JDT Compiler: " + ex.toString());
				return false;
			}
		} else {
			log("JDT Compiler: source file not specified");
			return false;
		}
	}

	public void setClasspath(java.lang.String classpath) {
		this.classpath = "";
		StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			// Each entry is quoted and followed by the separator, and rt.jar closes the list; for
			// example a.jar:b becomes "a.jar":"b":"<java.home>/lib/rt.jar".
			this.classpath = this.classpath + "\"" + s + "\"" + File.pathSeparator;
		}
		// must also provide system's jar for this JVM
		String rtJar = System.getProperty("java.home") + File.separator + "lib" + File.separator + "rt.jar";
		this.classpath = this.classpath + "\"" + rtJar + "\"";
	}

	public void setCompilerPath(java.lang.String s) {
		// Unsupported
	}

	public void setEncoding(java.lang.String n) {
		this.encoding = arg(n);
	}

	public void setMsgOutput(java.io.OutputStream os) {
		this.os = os;
		if (os != null) {
			writer = new PrintWriter(os);
		}
	}

	public void setOutputDir(java.lang.String s) {
		this.outputDir = arg(s);
	}

	private void log(String msg) {
		if (writer != null) {
			writer.println(msg);
			writer.flush();
		}
	}

	/**
	 * quotes command-line arguments containing spaces before passing them to the compiler.
	 */
	private String arg(String in) {
		if (in == null) return in;
		in = in.trim();
		if (in.indexOf(" ") != -1) {
			// Values that are already quoted are left alone, and values without spaces are only
			// trimmed; for example my dir gains quotes while lib stays unchanged.
			if (!(in.startsWith("\"") && in.endsWith("\""))) {
				return "\"" + in + "\"";
			}
		}
		return in;
	}

	/*
	 * the classes generated from jsps has an extra package prepended to them so adjust them
	 */
	private void renameGeneratedClass(final String javaFile) {
		// Takes the text after the last separator and strips .java; for example
		// /out/x/index_jsp.java gives index_jsp.
		final String shortJavaName = javaFile.substring(javaFile.lastIndexOf(File.separatorChar) + 1);
		final String classStem = shortJavaName.substring(0, shortJavaName.lastIndexOf(".java"));
		final File classFile = new File (outputDir + File.separator + classStem + ".class");
		// Deletes any stale class file first, because renameTo may fail if the target exists.
		classFile.delete();
		final File generatedFile = new File(outputDir+ File.separator + "org" + File.separator + "apache"+ File.separator + "jsp" + File.separator + classStem + ".class");
		// Only the top-level class file is moved. A failed rename is logged but does not change
		// the result of compile.
		final boolean renamed = generatedFile.renameTo(classFile);
		if (!renamed)
			log("could not rename " + generatedFile); //$NON-NLS-1$
	}
}
