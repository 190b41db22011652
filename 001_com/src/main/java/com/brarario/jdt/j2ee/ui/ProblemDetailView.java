package com.brarario.jdt.j2ee.ui;

import com.brarario.jdt.j2ee.Util;
import com.brarario.jdt.j2ee.core.Problem;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 *
 * This Class is responsible for displaying the <code>problem</code>
 * in a table.
 * <p>
 * It displays the <code>problem.getDetail</code> method and its
 * image beside it.  Double clicking on the entry goes to the
 * problem in the J2EE view.
 *
 *
 */

class ProblemDetailView {

    /**
     * The table
     */
    Table fDetailView;

    /**
     * The owning view
     */
    J2EEView fJ2EEView;

    /**
     * The detail icon
     */
    private final Image fExceptionIcon =
        Util.createImage("icons/error.gif", getClass());

    /**
     * Builds a single-selection table, wires the double-click and the context menu, ties the
     * icon's disposal to the parent, then fills the rows.
     */
    public ProblemDetailView(Composite parent, J2EEView jv, ArrayList problems) {
        fJ2EEView= jv;
        fDetailView= new Table(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);

        //Add a listener for the double click
        fDetailView.addMouseListener(new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                // A double-click with no row selected does nothing. Each row's data is the Problem
                // stored by showProblems, so the cast holds.
                if (fDetailView.getSelection().length > 0) {
                    TableItem[] ti = fDetailView.getSelection();
                    Object data= ti[0].getData();
                    fJ2EEView.goToProblem((Problem) data);
                }
            }
        }
        );

        setMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                // "Goto File" is added only when a row is selected. The menu is rebuilt on every
                // show, so this check runs each time.
                if (fDetailView.getSelectionCount() > 0)
                    manager.add(new Action("&Goto File") {
                        public void run() {
                            fJ2EEView.goToProblem((Problem) fDetailView.getSelection()[0].getData());
                        }
                    });

                manager.add(new Action("&Goto included file") {
                    public void run() {
                        //this entry is shown even when nothing is selected
                        if (fDetailView.getSelectionCount() > 0)
                            fJ2EEView.goToIncludedProblem((Problem) fDetailView.getSelection()[0].getData());
                    }
                });
            }
        });

        //match the icon background to the table

        fExceptionIcon.setBackground(fDetailView.getBackground());

        // The icon is freed when the parent composite is disposed, not when the table is.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                disposeIcons();
            }
        });
        showProblems(problems);
    }

    private void setMenuListener(IMenuListener menuListener) {
        MenuManager menuMgr= new MenuManager();
        // Clears all items before each show, so menuAboutToShow rebuilds the entries and they
        // never pile up.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(menuListener);
        Menu menu= menuMgr.createContextMenu(fDetailView);
        fDetailView.setMenu(menu);
    }

    void disposeIcons() {
        // The guard makes a second call harmless.
        if (fExceptionIcon != null && !fExceptionIcon.isDisposed())
            fExceptionIcon.dispose();
    }

    protected Composite getComposite() {
        return fDetailView;
    }

    /**
     * Replaces the table contents and returns the number of rows shown. A null or empty list
     * leaves the table empty and returns 0. Each element must be a Problem.
     */
    public int showProblems(ArrayList problems) {
        //Clear the table; nothing more to show if there are no problems

        clear();
        if (problems == null || problems.size() == 0)
            return 0;

        Iterator it = problems.iterator();

        while (it.hasNext()) {
            Problem problem = (Problem) it.next();

            // The row shows the detail text and keeps the Problem as data for goToProblem.
            TableItem tableItem= new TableItem(fDetailView, SWT.NONE);
            tableItem.setText(problem.getDetail());
            tableItem.setImage(fExceptionIcon);
            tableItem.setData(problem);
        }
        return problems.size();

    }

    // deletes the problems in the list
    protected void clear() {
        fDetailView.removeAll();
    }
}
