package com.brarario.jdt.j2ee.ui;

import com.brarario.jdt.j2ee.J2EEPlugin;
import com.brarario.jdt.xml.TargetServer;
import com.brarario.jdt.xml.Targets;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 *
 * This class is responsible for showing a tree of target servers
 * <p>
 * It can be used in the following ways
 * <p>
 * (a)Inside a given composite. Use the two arg constructor.
 * (b)As its own tab in a tab folder. Use the three arg
 *    constructor, which creates the tab item.
 * 
 *
 */

public class ServerDefinitionsTab {

    /**
     * A map from each project to the list of targets
     * defined in it
     */
    protected HashMap allServers;

    /**
     * The selected tree item.  Points to an instance of the
     * target server
     */
    protected TargetServer selectedServer;

    /** icon for root (projects)*/
    protected final Image fProjectIcon= createImage("icons/folder.gif", getClass());

    /**icon for server definitions*/
    protected final Image fServerDefIcon= createImage("icons/hierarchy.gif", getClass());

    /** icon for targets*/
    protected final Image fServerIcon= createImage("icons/run_exc.gif", getClass());

    /**
     * The tree control
     */
    protected Tree tree;

    /**
     * Builds the tree directly in the given composite. No server is selected until the user picks
     * one.
     */
    public ServerDefinitionsTab(HashMap allServerDefnitions,
                                Composite composite) {
        allServers= allServerDefnitions;
        selectedServer= null;
        init(composite);
    }

    /**
     * This constructor creates its own tab 
     *
     */
    public ServerDefinitionsTab(J2EEView jv,
                                HashMap allServerDefnitions,
                                CTabFolder tabFolder) {
        // This constructor creates a "Targets" tab and puts a new composite holding the tree on
        // it.
        allServers= allServerDefnitions;
        selectedServer= null;

        //Now add the tabs
        CTabItem containerTab= new CTabItem(tabFolder, SWT.NONE);

        containerTab.setText("Targets");
        // Matches the icon background to the tab folder it is drawn on.
        fServerDefIcon.setBackground(tabFolder.getBackground());
        containerTab.setImage(fServerDefIcon);
        Composite composite= new Composite(tabFolder, SWT.NONE);
        GridLayout gridLayout= new GridLayout();

        // Zero margins let the tree fill the whole tab.
        gridLayout.marginHeight= 0;
        gridLayout.marginWidth= 0;
        composite.setLayout(gridLayout);
        init(composite);
        containerTab.setControl(composite);
        containerTab.setToolTipText("Target servers to launch");
    }

    /**
     * returns the instance of <code>TargetServer</code> which represents
     * the tree node selected
     */
    public TargetServer getSelectedServer() {
        // This is null until a server node is selected. It goes back to null when a project or
        // file node is picked, because only server nodes carry data.
        return selectedServer;
    }

    public Tree getTree() {
        return tree;
    }

    private void init(Composite composite) {
        //Put in the tree
        //
        // The structure is as follows
        //
        // Project
        //  Server definition file
        //   Target server
        tree= new Tree(composite, SWT.BORDER);

        GridData data= new GridData(GridData.FILL_BOTH);

        tree.setLayoutData(data);

        // Keys must be IProject and values ArrayLists of Targets. HashMap order means project
        // order is not fixed.
        Iterator projects= allServers.keySet().iterator();

        while (projects.hasNext()) {
            IProject p= (IProject) projects.next();
            TreeItem pnode= new TreeItem(tree, SWT.NONE);

            pnode.setText(p.getName());
            pnode.setImage(fProjectIcon);

            Iterator serverDefs= ((ArrayList) allServers.get(p)).iterator();

            while (serverDefs.hasNext()) {
                Targets s= (Targets) serverDefs.next();
                TreeItem dnode= new TreeItem(pnode, SWT.NONE);

                // The file node is labelled with the IFile of its first server, so every Targets
                // must hold at least one server.
                dnode.setText(
                              ((TargetServer) s.getTargetServers().get(0)).getIFile().
                              toString());
                dnode.setImage(fServerDefIcon);

                dnode.setExpanded(true);

                Iterator srvs= s.getTargetServers().iterator();

                while (srvs.hasNext()) {
                    TargetServer srv= (TargetServer) srvs.next();

                    TreeItem snode= new TreeItem(dnode, SWT.NONE);

                    snode.setText(srv.getName());
                    snode.setData(srv);
                    snode.setImage(fServerIcon);
                }
            }
        }
        SelectionListener sellist= new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                // Project and file nodes have no data, so selecting them yields null.
                selectedServer= (TargetServer) e.item.getData();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        };

        tree.addSelectionListener(sellist);
        //add a dispose listener to get rid of images
        DisposeListener displist= new DisposeListener() {

            // The three images belong to this object and are freed together with the tree.
            public void widgetDisposed(DisposeEvent ev) {
                fProjectIcon.dispose();
                fServerDefIcon.dispose();
                fServerIcon.dispose();
            }

        };
        //Dispose off the images
        tree.addDisposeListener(displist);

    }

    /**
     * Convenience method to create an image. 
     */
    protected static Image createImage(String fName, Class clazz) {
        // This must run on the UI thread, since it uses Display.getCurrent(). A missing or
        // unreadable resource is logged and replaced by a 1x1 image. Callers always get an image
        // they must dispose.
        try (InputStream in = clazz.getResourceAsStream(fName)) {
            return new Image(Display.getCurrent(), in);
        } catch (Exception e) {
            J2EEPlugin.log(e);
            //fall back to an empty image
            return new Image(Display.getCurrent(), 1, 1);
        }
    }

}
