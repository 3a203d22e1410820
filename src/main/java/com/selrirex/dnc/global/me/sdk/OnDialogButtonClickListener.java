/*
 * Callbacks that DialogUtil fires from the login dialog's Google, Facebook and sign-out buttons.
 */
package com.selrirex.dnc.global.me.sdk;

import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;

public interface OnDialogButtonClickListener {

	void onGoogleSignInClicked(FirebaseAuth mAuth);

	void onFacebookClick(LoginButton loginButton, FirebaseAuth mAuth);

	void onSignOutButtonClicked();
}
