/*
 * Callbacks the signup pages use to move through onboarding and to read or replace the shared
 * SignupInfo.
 */
package com.drameza.quavevan.onboarding;

import com.drameza.quavevan.entities.SignupInfo;

public interface AccountSignupListener {

    void next();

    void done();

    void cancelToLogin();

    void accountCreated();

    SignupInfo getSignupInfo();

    void setSignupInfo(SignupInfo signupInfo);
}
