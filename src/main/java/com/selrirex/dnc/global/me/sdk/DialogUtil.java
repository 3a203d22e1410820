/*
 * Builds and shows the login dialog and forwards its Google, Facebook and sign-out clicks to one
 * listener, passing the FirebaseAuth instance fetched at click time. openAlertDialog must run
 * first, because it fills the view fields that the visibility methods use, and those fields are
 * null before it runs. showSignOut and showLogin swap between the sign-out button and the two
 * sign-in buttons, and dismissDialog closes the dialog.
 */
package com.selrirex.dnc.global.me.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;
import com.selrirex.dnc.global.me.R;

public class DialogUtil {

	private final Activity activity;
	private AlertDialog dialog;
	private View googleButton;
	private View facebookButton;
	private View signOutButton;
	private View progressBar;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	public void openAlertDialog(final OnDialogButtonClickListener listener) {
		View view = activity.getLayoutInflater().inflate(R.layout.login_dialog, null);
		googleButton = view.findViewById(R.id.google_sign_in);
		facebookButton = view.findViewById(R.id.facebook_sign_in);
		signOutButton = view.findViewById(R.id.sign_out);
		progressBar = view.findViewById(R.id.progress_bar);
		// The Facebook click comes from the facebook_sign_in view, and this LoginButton is only
		// handed to the listener.
		final LoginButton loginButton = view.findViewById(R.id.facebook_login_button);

		googleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGoogleSignInClicked(FirebaseAuth.getInstance());
			}
		});
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFacebookClick(loginButton, FirebaseAuth.getInstance());
			}
		});
		signOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSignOutButtonClicked();
			}
		});

		// The dialog is not cancelable, so back presses and outside touches leave it open, and it
		// closes through dismissDialog.
		dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
		dialog.show();
	}

	public void showSignOut() {
		updateSignIn(View.GONE);
		signOutButton.setVisibility(View.VISIBLE);
	}

	public void showLogin() {
		signOutButton.setVisibility(View.GONE);
		updateSignIn(View.VISIBLE);
	}

	public void updateSignIn(int visibility) {
		googleButton.setVisibility(visibility);
		facebookButton.setVisibility(visibility);
	}

	public void updateProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void dismissDialog() {
		// Calling this before openAlertDialog, or twice, does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
