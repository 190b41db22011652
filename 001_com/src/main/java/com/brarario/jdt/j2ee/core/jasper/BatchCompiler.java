package com.brarario.jdt.j2ee.core.jasper;

import java.io.PrintWriter;

import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.batch.Main;

class BatchCompiler extends Main {
	public BatchCompiler(PrintWriter writer, boolean systemExitWhenFinished) {
		super(writer, writer, systemExitWhenFinished);
	}

	public static boolean compile(String commandLine, PrintWriter writer) {
		// Passing false keeps Main from exiting the VM when compilation finishes.
		Main compiler = new BatchCompiler(writer, false);
		// False when the compiler reported errors.
		return compiler.compile(tokenize(commandLine));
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
					// Main's logger prints each problem and counts the errors that compile answers with.
					logger.logProblems(result.getProblems(), result.compilationUnit.getContents(), BatchCompiler.this);
				}
				// Class files are written whether or not problems were found.
				outputClassFiles(result);
			}
		};
	}

}
