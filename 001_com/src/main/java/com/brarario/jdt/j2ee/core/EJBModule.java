/*
 * Ties an EJB module folder to its Ant build file and its list of beans. The constructor looks up
 * META-INF/build.xml once; build, deploy and undeploy each run one target of that file through
 * AntRunner, and do nothing when no build file was found. saveBeans converts the wizard's beans to
 * their XML form, writes META-INF/beans.xml, and only then replaces the kept list.
 */
package com.brarario.jdt.j2ee.core;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.xml.BeanGroup;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * A module of EJBs: META-INF/ejb-jar.xml, META-INF/build.xml (Ant targets build, deploy, undeploy)
 * and META-INF/beans.xml, its beans.
 */
public class EJBModule extends Module {
	private List beans = new ArrayList();

	public EJBModule(Project project, IFolder aFolder) {
		super(project, aFolder);
		try {
			// A missing build file leaves it null, which runTarget treats as nothing to run; a
			// member that is not a file makes the cast fail, and that is logged.
			setBuildFile((IFile) this.findMember("/META-INF/build.xml"));
		} catch (Throwable e) {
			J2EEPlugin.log(e);
		}
	}

	public String toString() {
		return new StringBuffer("EJB[").append(getName()).append("]").toString();
	}

	public List getBeans() {
		return beans;
	}

	public void setBeans(ArrayList beans) {
		this.beans = beans;
	}

	/** Writes the beans to META-INF/beans.xml, as Project reads them, and keeps them. */
	public void saveBeans(ArrayList newBeans) throws InvocationTargetException {
		BeanGroup group = new BeanGroup();
		for (Iterator iter = newBeans.iterator(); iter.hasNext();) {
			Bean bean = (Bean) iter.next();
			com.brarario.jdt.xml.Bean entry = new com.brarario.jdt.xml.Bean();
			entry.setBeanClass(bean.getClassName());
			// Type 0 is written as "Session"; any other type is written with no type.
			entry.setType(bean.getType() == 0 ? "Session" : null);
			group.getBeans().add(entry);
			bean.setContainer(this);
		}
		IResource res = findMember("/META-INF/beans.xml");
		if (res == null)
			res = findMember("/meta-inf/beans.xml");
		IFile file = res != null ? (IFile) res : getRootFolder().getFile(new Path("META-INF/beans.xml"));
		InputStream in = new ByteArrayInputStream(group.toString().getBytes(StandardCharsets.UTF_8));
		try {
			if (file.exists())
				file.setContents(in, true, false, null);
			else
				file.create(in, true, null);
		} catch (CoreException e) {
			// This throw skips setBeans, so the kept list changes only after a successful write.
			throw new InvocationTargetException(e);
		}
		setBeans(newBeans);
	}

	public void build() {
		runTarget("build", false);
	}

	public void deploy() {
		// Deploy and undeploy refresh the whole project afterwards so that Ant's output shows in
		// the workspace; build does not refresh.
		runTarget("deploy", true);
	}

	public void undeploy() {
		runTarget("undeploy", true);
	}

	/** The refresh makes files written by Ant visible; it is skipped if the run throws. */
	private void runTarget(String target, boolean refresh) {
		IFile buildFile = getBuildFile();
		if (null == buildFile)
			return;
		AntRunner runner = new AntRunner();
		try {
			runner.setMessageOutputLevel(4);
			runner.setExecutionTargets(new String[] { target });
			// Ant is given the file system path of the build file, not its workspace path.
			runner.setBuildFileLocation(buildFile.getLocation().toOSString());
			runner.run();
			if (refresh)
				buildFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
}
