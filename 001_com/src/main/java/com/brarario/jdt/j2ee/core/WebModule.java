/*
 * Compiles a web module's JSP pages and maps their errors back to JSP lines as problem markers.
 * Jasper first turns a page into servlet source, and the Eclipse Java compiler then compiles that
 * source in memory. A changed file goes through incrementalBuildFor, compileJsp,
 * internalCompileJsp and parseJSP. Each compile error is mapped back through the parse info's line
 * map by findMapping and createErrorMsg, and the resulting problems join the inherited problem
 * list. build, deploy and undeploy work from the build file that the constructor looks up at
 * WEB-INF/build.xml.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.Visitor;
import com.brarario.jdt.j2ee.core.jasper.EclipseJspCompilationContext;
import com.brarario.jdt.j2ee.core.jasper.EclipseJspCompiler;
import com.brarario.jdt.j2ee.core.jasper.EclipseOptions;
import com.brarario.jdt.j2ee.core.jasper.JasperNameEnvironment;
import com.brarario.jdt.j2ee.core.jasper.JspParseInfo;
import com.brarario.jdt.j2ee.ui.preferences.J2EEPreferencePage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.jasper.JasperException;
import org.apache.jasper.Options;
import org.apache.jasper.compiler.JspLineMap;
import org.apache.jasper.compiler.JspLineMapItem;
import org.apache.jasper.compiler.ParseException;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.IProblemFactory;
import org.eclipse.jdt.internal.compiler.batch.FileSystem;
import org.eclipse.jdt.internal.compiler.batch.Main;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblemFactory;
import org.eclipse.jdt.internal.eval.IRequestor;
import org.eclipse.jdt.launching.JavaRuntime;

public class WebModule extends Module {

	INameEnvironment environment;
	Map options;
	IRequestor requestor;
	IProblemFactory problemFactory;
	/**
	 * Static, so one setting holds for every module; when false, refreshContainerProblems does
	 * nothing.
	 */
	public static boolean doRefresh = true; 
	public void compileJsp(IProject project, IFile jsp) {
		// Runs before the preference check, so a page is cleared even when JSP compilation is
		// turned off.
		clearProblems(jsp);
		try {
			if (J2EEPreferencePage.isCompileJspEnabled()) {
				internalCompileJsp(project,jsp);
			}
		} catch (ParseException e) {
			// parse error...

			ArrayList problems = createJspProblemMarker("Parse Error:", e, jsp);
			getProblems().addAll(problems);
			return;
		} catch (JasperException e) {
			// jasper error...
			ArrayList problems = createJspProblemMarker("JSP/HTML Error:", e, jsp);
			getProblems().addAll(problems); 
		} catch (FileNotFoundException e) {
			// Other failures are only logged, including a page outside the root: parseJSP then
			// gives null and reading its content throws.
			J2EEPlugin.log(e);
		} catch (CoreException e) {
			J2EEPlugin.log(e);
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
	
	public void internalCompileJsp(final IProject project, final IFile jsp) throws CoreException, Exception
	{
		// The returned info carries both the servlet source and the line map later used to place
		// markers.
		final JspParseInfo jspInfo = parseJSP(jsp);
		final char[] source = jspInfo.getContent().toCharArray();
		final String javaFile = jsp.getFullPath().lastSegment();
		// The main type is the file name before ".jsp", so "index.jsp" gives "index". A name
		// without ".jsp" makes substring throw, and compileJsp logs that.
		final String mainClass = javaFile.substring(0, javaFile.indexOf(".jsp"));

		ICompilationUnit sourceUnit = new ICompilationUnit() {
			public char[] getFileName() {
				return javaFile.toCharArray();
			}

			public char[] getContents() {
				return source;
			}

			public char[] getMainTypeName() {
				return mainClass.toCharArray();
			}

			public char[][] getPackageName() {
				return null;
			}
		};

		class CompilerRequestor implements ICompilerRequestor {
			CompilerRequestor() {
			}

			boolean hasErrors = false;

			/**
			 * Errors become markers; warnings are left out.
			 */
			public void acceptResult(CompilationResult result) {
				if (result.hasProblems()) {
					ArrayList problems = createJspProblemMarker(jspInfo, result,
							jsp);
					getProblems().addAll(problems);
				}
				if (result.hasErrors()) {
					hasErrors = true;
				}
			}
		}

		CompilerRequestor compilerRequestor = new CompilerRequestor();
	    org.eclipse.jdt.internal.compiler.Compiler compiler = getCompiler(compilerRequestor, javaFile);
		compiler.compile(new ICompilationUnit[] { sourceUnit });
	}
	
	org.eclipse.jdt.internal.compiler.Compiler getCompiler(ICompilerRequestor requestor, String jspFile) throws CoreException {
        // The batch compiler is created only to supply its default option map to the
        // CompilerOptions below.
        Main bc = new org.eclipse.jdt.internal.compiler.batch.Main(null, null, false);
        
        IJavaProject proj = JavaCore.create(getProject().getProject());
		String cp = createClassPath();
		String[] cpa = Util.parseCP(cp);
		// Types resolve against the project's runtime class path, with encoding "8859_1". The
		// Jasper-specific environment wraps that lookup and also gets the Java project and the
		// file name.
		INameEnvironment fenv = new FileSystem(cpa, new String[] { jspFile }, "8859_1");
		INameEnvironment env = new JasperNameEnvironment(fenv, proj, jspFile);

		// exitAfterAllProblems keeps compiling past the first error, so every error in the page is
		// reported in one pass.
		org.eclipse.jdt.internal.compiler.Compiler c = new org.eclipse.jdt.internal.compiler.Compiler(
				env, DefaultErrorHandlingPolicies.exitAfterAllProblems(),
				new org.eclipse.jdt.internal.compiler.impl.CompilerOptions(bc.options), requestor, new DefaultProblemFactory(
						Locale.getDefault()));

        return c;
    }
	
	public WebModule(Project project, IFolder aFolder) {
		super(project, aFolder);
		try {
			// Any failure is logged and construction still completes; build, deploy and undeploy
			// return at once whenever getBuildFile gives null.
			setBuildFile((IFile)this.findMember("/WEB-INF/build.xml"));
		} catch (Throwable e) {
			J2EEPlugin.log(e);
		}	
	}
	
	public String toString() {
		return new StringBuffer("Web[").append(getName()).append("]").toString();
	}
	
	public void build() {
		IFile buildFile = getBuildFile();
		
		if (null == buildFile)
			return;
		IProject project = buildFile.getProject();
		try {
			Visitor v = new Visitor() {
				public void visit(Object object) {
					IFile jsp = (IFile) object;
					try {
						// Touching updates the page's modification stamp and reports a content
						// change to resource change listeners.
						jsp.touch(null);
					} catch (CoreException e) {
						J2EEPlugin.log(e);
					}
				}
				public void visitParent(Object parent) {
				}
			};
			String[] patterns = new String[] { "*.jsp" };
			clearProblems();
			Util.visitFiles(v, getRootFolder(), patterns);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);

		} catch (Exception e) {
			J2EEPlugin.log(e);
			return;
		}
	}
	
	public JspParseInfo parseJSP(IFile jsp) throws Exception {
		IFile aFile = null;
		aFile = findFile(getRootFolder().members(), jsp);

		if (null != aFile) {
			InputStream in = aFile.getContents();
			StringBuffer sb = new StringBuffer(20000);
			// Each byte becomes one char as is, so multi-byte characters split into several chars.
			// Reading stops at end of stream (-1) or at the first zero byte.
			for (int b=in.read(); b>0; b=in.read()) {
				sb.append((char)b);
			}
			in.close();

			JspParseInfo detail = internalParseJSP(getProject().getProject(), jsp, sb.toString());
			return detail;
		}
		
		return null;
	}
	
	public JspParseInfo parseJSP(IFile changed, String content) throws CoreException, Exception {
			IFile aFile = null;
			// Applies the same root check as parseJSP(IFile) but parses the given text instead of
			// the stored file contents.
			aFile = findFile(getRootFolder().members(), changed);

			if (null != aFile) {
				JspParseInfo detail = internalParseJSP(getProject().getProject(), changed, content);
				return detail;
			}

		return null;
	}
	
	protected JspParseInfo internalParseJSP(IProject project, IFile jsp, String content) throws JasperException, CoreException, FileNotFoundException, Exception {
		EclipseJspCompiler jspCompiler = null;
		// The page path gets a "//" prefix and the root a "/" prefix, and Jasper's output
		// directory is a tempjsp folder in the project.
		Options options = new EclipseOptions(project.getLocation().toOSString(), getRootFolder().getLocation().toString());
		EclipseJspCompilationContext cctxt = new EclipseJspCompilationContext(
					createClassPath(),
					"//" + jsp.getLocation().toOSString(),
					"/" + getRootFolder().getLocation().toString(),
					project.getLocation().toOSString() + File.separator + "tempjsp",
					false, options);
			jspCompiler = new EclipseJspCompiler(cctxt);
			jspCompiler.setProject(project);
			jspCompiler.setExternalCompilerPath(J2EEPreferencePage.getJavac());
			jspCompiler.setJspFile(jsp);
			JspParseInfo detail = jspCompiler.parse(content); 
			return detail;
	}
	
	/**
	 * Example: "C:\ws\p\a.jsp(4,2) bad tag" gives line number "4" and detail " bad tag". The path
	 * is cut after the project's location "C:\ws\p", leaving "a.jsp" once leading slashes are handled.
	 * A non-numeric line number throws NumberFormatException, which compileJsp only logs.
	 */
	private ArrayList createJspProblemMarker(String msg, JasperException e, IFile jsp) throws NumberFormatException {
		String line = e.getMessage();
		// <file>(<linenr>,...)<detail>
		int bLine = line.indexOf("(");
		int eLine = line.indexOf(",");
		String fOrig = "";
		if (eLine != -1 && bLine != -1) {
			String nr = line.substring(bLine + 1, eLine);
			eLine = line.indexOf(")");
			String detail = line.substring(eLine+1);
			int lineNr = Integer.parseInt(nr);
			eLine = bLine;
			bLine = line.indexOf(":");
			// file
			String fPath = line.substring(0, eLine);
			fOrig = fPath = fPath.replace('\\', '/');
			String pPath = getProject().getProject().getLocation().toOSString();
			pPath = pPath.replace('\\', '/');
			// Cutting after the project location leaves a project-relative path for findMember,
			// while fOrig keeps the whole normalized path.
			int i = fPath.indexOf(pPath);
			fPath = fPath.substring(i + pPath.length(), fPath.length());
			if (fPath.startsWith("//"))
				fPath = fPath.substring(2, fPath.length());
			
			// The reported number is 0-based; the marker and the include line are one more.
			JspProblem problem = new JspProblem(lineNr + 1, fOrig, "");
			
			problem.setIncludeLineNo(lineNr + 1);
			problem.setFile((IFile)getProject().getProject().findMember(new Path(fPath)));
			problem.setIncludeFile(problem.getFile());
			problem.setDetail(msg + detail);
			problem.createMarker();
			ArrayList list = new ArrayList();
			list.add(problem);
			return list;
		}
		
		ArrayList list = new ArrayList();
		// A message starting with "Unable to" makes no marker and returns an empty list.
		if (!line.startsWith("Unable to")) {
			JspProblem problem = new JspProblem(1, jsp.getFullPath().toString(), "");
			problem.setIncludeLineNo(1);
			problem.setFile(jsp);
			problem.setIncludeFile(jsp);
			problem.setDetail(msg + line);
			problem.createMarker();
			list.add(problem);
		}
		return list;
	}
	
	
	private JspProblem findMapping(IFile jspFile, JspLineMap map, int lineNr) {

		// Scans from the last item backwards, so the later item wins where ranges overlap. If no
		// item covers the servlet line, null comes back and that error gets no marker.
		for (int i = map.size() - 1; i >= 0; i--) {
			JspLineMapItem mapItem = (JspLineMapItem) map.get(i);
			if (null != mapItem) {
				if (mapItem.getBeginServletLnr() <= lineNr &&
						mapItem.getEndServletLnr() >= lineNr) {
					return createErrorMsg(jspFile, map, i, mapItem, lineNr);
				}
			}
		}

		return null;
	}	

	private JspProblem createErrorMsg(IFile jspFile, JspLineMap map, int mapItemIndex, JspLineMapItem mapping, int servLineNo) {
        String msg = "";
        int lineNo = mapping.getBeginJspLnr();
        if (mapping.getBeginJspLnr() == mapping.getEndJspLnr()) {
            msg = new StringBuffer("Line: ").
                append(mapping.getBeginJspLnr()).
                append("\nJsp: ").
                append(map.getFileName(mapping.getStartJspFileNr())).
                toString();
        }
        else {
            msg = new StringBuffer("Line: ").
                append(mapping.getBeginJspLnr()).
                append(" to: ").
                append(mapping.getEndJspLnr()).
                append("\nJsp: ").
                append(map.getFileName(mapping.getStartJspFileNr())).
                toString();
            lineNo = mapping.getBeginJspLnr() + (servLineNo - mapping.getBeginServletLnr() - 1);
        }

        // Keeps the line in the mapped file, which may be an included one; lineNo may be moved
        // below to a line in the page itself.
        int incLineNo = lineNo;
        // A mapped file name not containing the page's full path means another file. lineNo then
        // takes the end JSP line of the nearest earlier item with start file number 0, or 1 for
        // the first item. If no earlier item has 0, it stays.
        if (map.getFileName(mapping.getStartJspFileNr()).indexOf(jspFile.getFullPath().toString()) < 0) {
            if (mapItemIndex != 0) {
                for (int i = mapItemIndex - 1; i >= 0; i--) {
                    JspLineMapItem mapItem = (JspLineMapItem) map.get(i);
                    if (mapItem.getStartJspFileNr() == 0) {
                        lineNo = mapItem.getEndJspLnr();
                        break;
                    }
                }
            }
			else
				lineNo = 1;
        }
        
		JspProblem problem = new JspProblem(lineNo, map.getFileName(mapping.getStartJspFileNr()), "");
		problem.setIncludeLineNo(incLineNo);
		String fPath = map.getFileName(mapping.getStartJspFileNr());
		fPath = fPath.replace('\\', '/');
		String pPath = getProject().getProject().getLocation().toOSString();
		pPath = pPath.replace('\\', '/');
		int i = fPath.indexOf(pPath);
		fPath = fPath.substring(i + pPath.length(), fPath.length());
		if (fPath.startsWith("//"))
			fPath = fPath.substring(2, fPath.length());
		problem.setFile(jspFile);
		// If findMember finds nothing, the include file is null, so the caller's equals check
		// fails and the detail gets the included-file prefix.
		problem.setIncludeFile((IFile)getProject().getProject().findMember(new Path(fPath)));
		
		return problem;
	}	
	
	private ArrayList createJspProblemMarker(JspParseInfo jspDetail,
											   CompilationResult result, IFile jsp) {

		ArrayList list = new ArrayList();
		for (int i=0; i<result.problemCount; i++) {
			IProblem prob = result.problems[i];
			if (!prob.isError())
				continue;
			// This line number belongs to the generated servlet source, not to the JSP.
			int lineNr = prob.getSourceLineNumber();
			JspProblem problem = findMapping(jsp, jspDetail.getLineMap(), lineNr);
			if (null != problem) {
				if (problem.getFile().equals(problem.getIncludeFile())) {
					problem.setDetail(prob.getMessage());
				} else {
					problem.setDetail("Included file problem: " + prob.getMessage());
				}
				problem.createMarker();
				list.add(problem);
			} 
		}
		
		return list;
    }
	
	private String[] createArgumentsArray(IFile buildFile, String target) {
		Vector args = new Vector();
		
		// Builds the Ant arguments: -buildfile and its path, -Dpcpath with the project class path,
		// then the target. If the class path fails, that argument is left out and the error is
		// logged.
		args.add("-buildfile");
		args.add(buildFile.getLocation().toOSString());
		try {
			args.add("-Dpcpath=" + Util.asClassPath(getProject().getProject()));
		} catch (CoreException e) {
			J2EEPlugin.log(e);
		}
		args.add(target);
		String[] argumentsArray = new String[args.size()];
		args.toArray(argumentsArray);
		return argumentsArray;
	}
	
	/**
	 * Entries are joined with the platform's path separator and no trailing separator, so
	 * {"a.jar", "b.jar"} gives "a.jar:b.jar" on Unix. An empty class path gives "".
	 */
	private String createClassPath() throws CoreException {
		String[] cp = JavaRuntime.computeDefaultRuntimeClassPath(JavaCore.create(getProject().getProject()));
		String cpath = "";
		for (int i=0; i<cp.length; i++) {
			cpath +=cp[i];
			if (i<cp.length-1)
				cpath +=File.pathSeparator;
		}
		return cpath;
	}
	
	public void incrementalBuildFor(IFile changed) {
		
		IFile aFile = null;
		try {
			aFile = findFile(getRootFolder().members(), changed);
			// A true result means the change is handled and nothing is compiled.
			if (refreshServerFile(aFile))
				return;
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}

		// Only the exact extension "jsp" is compiled, so ".JSP", ".jhtml" and a failed lookup are
		// not.
		if (null != aFile && "jsp".equals(aFile.getFileExtension()))
			compileJsp(getProject().getProject(), aFile);
	}
	
	public void refreshContainerProblems() {
		if (!doRefresh)
			return;
		final String[] jsps = new String[] {"*.jsp", "*.jhtml"};
		// After the superclass refresh, problem markers on each page, subtypes included, are
		// wrapped as JspProblems and appended.
		super.refreshContainerProblems();
		try {
			Util.visitFiles(new Visitor() {
				public void visit(Object object) {
					try {
						IFile jspFile = (IFile) object;
						IMarker[] markers = jspFile.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
						for (int i = 0; i < markers.length; i++) {
							IMarker m = markers[i];
							try {
								// A marker that cannot become a JspProblem is skipped without
								// logging.
								JspProblem p = new JspProblem(m, getProject().getProject());
								getProblems().add(p);
							} catch (Exception e) {
							}
						}
					} catch (CoreException e) {
						J2EEPlugin.log(e);
					}
				}
				
				public void visitParent(Object parent) {
				}
			}, getRootFolder(), jsps);				
		} catch (Exception e) {
		}
	}
	
	public void clearContainerProblems() {
		// Also covers *.inc files, whose markers refreshContainerProblems does not reload.
		final String[] jsps = new String[] {"*.jsp", "*.jhtml", "*.inc"};
		
		try {
			Util.visitFiles(new Visitor() {
				public void visit(Object object) {
					IFile jspFile = (IFile) object;
					clearProblems(jspFile);
				}
				
				public void visitParent(Object parent) {
				}
			}, getRootFolder(), jsps);				
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
		
		
	}
	
	public void deploy() {
		IFile buildFile = getBuildFile();
		
		if (null == buildFile)
			return;
		IProject project = buildFile.getProject();

		// Runs the deploy target, then refreshes the whole project so files changed by Ant show in
		// the workspace; failures are only logged.
		AntRunner runner = new AntRunner();

		try {
			runner.setMessageOutputLevel(4);
			runner.setExecutionTargets(new String[] { "deploy" });
			runner.setBuildFileLocation(buildFile.getLocation().toOSString());
			runner.run();
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
	
	public void undeploy() {
		IFile buildFile = getBuildFile();
		
		if (null == buildFile)
			return;
		IProject project = buildFile.getProject();

		// Mirrors deploy but runs the undeploy target.
		AntRunner runner = new AntRunner();

		try {
			runner.setMessageOutputLevel(4);
			runner.setExecutionTargets(new String[] { "undeploy" });
			runner.setBuildFileLocation(buildFile.getLocation().toOSString());
			runner.run();
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
	
	public IFile getDeploymentDescriptorFile() {
		IFolder root = getRootFolder();
		// findMember gives null when WEB-INF is missing, and the next line then throws; otherwise
		// a web.xml handle is returned even if that file does not exist.
		IFolder webinf = (IFolder)root.findMember("WEB-INF");
		return webinf.getFile("web.xml");
	}
}
