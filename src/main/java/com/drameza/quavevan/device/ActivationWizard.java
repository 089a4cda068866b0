/*
 * Lets an activation page reach the flow's shared model, report status changes, and cancel.
 */
package com.drameza.quavevan.device;

public interface ActivationWizard {

  ActivationModel getModel();

  void pageStatusChanged(ActivationPage page);

  void cancel();

}
