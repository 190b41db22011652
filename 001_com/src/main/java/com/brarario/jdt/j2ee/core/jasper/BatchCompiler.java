package com.brarario.jdt.j2ee.core.jasper;

import java.io.PrintWriter;

import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.batch.Main;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblem;

class BatchCompiler extends Main {
	public BatchCompiler(PrintWriter writer, boolean systemExitWhenFinished) {
		super(writer, writer, systemExitWhenFinished);
	}

	public static boolean compile(String commandLine, PrintWriter writer) {
		// Passing false keeps Main from exiting the VM when compilation finishes.
		Main compiler = new BatchCompiler(writer, false);
		// Returns true whatever the outcome, so compile problems are not reported back through the
		// result.
		compiler.compile(tokenize(commandLine));
		return true;
	}

	// adapted from Main to use a customized batch requestor
	public ICompilerRequestor getBatchRequestor() {
		// This requestor replaces the one Main would create by default.
		return new ICompilerRequestor() {
			int lineDelta = 0;
			/**
			 * @see org.eclipse.jdt.internal.compiler.ICompilerRequestor#acceptResult(org.eclipse.jdt.internal.compiler.CompilationResult)
			 */
			public void acceptResult(CompilationResult result) {
				result.getClass();
				if (result.hasProblems()) {
					IProblem[] problems = result.getProblems();
					int count = problems.length;
					int localErrorCount = 0;
					for (int i = 0; i < count; i++) {
						if (problems[i] != null) {
							problems[i].isError();
							problems[i].getOriginatingFileName();
							((DefaultProblem)problems[i]).errorReportSource(result.compilationUnit.getContents());
							problems[i].getMessage();
						}
					}
				}
				// Class files are written whether or not problems were found.
				outputClassFiles(result);
			}
		};
	}

}
