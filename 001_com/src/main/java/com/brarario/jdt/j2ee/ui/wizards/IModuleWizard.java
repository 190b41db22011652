package com.brarario.jdt.j2ee.ui.wizards;

import org.eclipse.jdt.core.IJavaProject;

/**
 * Wizards that report the Java project holding their module.
 */
public interface IModuleWizard {
    
  /**
   * Return the container of this module.
   *
   * @return the Java project that contains the module.
   */
  public IJavaProject getProjectContainer();

}
