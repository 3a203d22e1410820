/*
 * Connects the game's platform interface to Firebase sign-in (Google or Facebook), Google Play
 * in-app billing and Facebook link sharing for one Activity. onCreate stores the Activity and
 * gates startup on the phone-state permission, and every path ends by posting ONXWALKREADY to
 * GameActivity's handler. login opens a dialog through DialogUtil, which calls back into this
 * object; a successful sign-in writes a login record to the Realtime Database, and callBackLogin
 * builds the game URL from the user id and push token. pay connects a BillingClient, clears old
 * purchases and launches the purchase flow, then onPurchasesUpdated consumes the new purchase and
 * posts its details to the game server on a background thread. onCreate must run before everything
 * else, and login must run before any dialog callback because it creates mDialogsUtil.
 */
package com.selrirex.dnc.global.me.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.selrirex.dnc.global.me.GameActivity;
import com.selrirex.dnc.global.me.GameEnvironment;
import com.selrirex.dnc.global.me.Platform;
import com.selrirex.dnc.global.me.R;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPlatform implements Platform, OnDialogButtonClickListener,PurchasesUpdatedListener {
	/**
	 * Request code that onActivityResult matches to pick out the Google sign-in result.
	 */
	private static final int RC_SIGN_IN=1;

	Activity context;
	private FirebaseAuth mAuth ;
	/**
	 * Order JSON from the most recent pay call, stored by queryPurchase and read again by
	 * verificationPayToken when the purchase completes; a later pay call overwrites it.
	 */
	private JSONObject _payObject;
	private BillingClient  billingClient;
	ShareDialog shareDialog;
	DialogUtil mDialogsUtil;
	/**
	 * Created only in login's returning-user branch, together with runnable; stopAutoLoadOldUser
	 * uses both to cancel the delayed auto-login.
	 */
	public Handler mHandler;
	Runnable runnable;

	Button signOutButton;
	EditText password;
	String tempUserEmailReset;

	/**
	 * When true, queryPurchase asks Play for a fixed test SKU instead of the order's productid.
	 */
	boolean payDebugMode = false;


	String TAG = "baijie";
	/**
	 * Shared by the share dialog and the Facebook login button; onActivityResult forwards every
	 * result here so their callbacks fire.
	 */
	CallbackManager mCallbackManager = CallbackManager.Factory.create();
	/**
	 * Pattern for the login time stored with each database record.
	 */
	DateFormat dateFormatSecond =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private boolean isCanPay =false;


	@Override
	public void onCreate(final Activity context) {
		// Every other method reads context, so this assignment must happen before any of them run.
		this.context = context;
		shareDialog = new ShareDialog(this.context);

		// onRequestPermissionsResult does not check the request code, so any permission result is
		// treated as this one.
		int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE=1;

		try {
			// With the permission missing, the ready message waits for onRequestPermissionsResult;
			// with it granted, push support is created and the game is told it is ready at once.
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(context,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			} else {
				Log.i("baijie", "ONXWALKREADY 1");
				pushUtils = new PushUtils(this.context);
				GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ONXWALKREADY);
				// Permission has already been granted
			}
		}catch(Exception e)
		{
			// If the check throws, the code falls back to requesting the permission, so
			// onRequestPermissionsResult still sends the ready message.
			ActivityCompat.requestPermissions(context,
					new String[]{Manifest.permission.READ_PHONE_STATE},
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
	}

	/**
	 * Stays null until the permission is granted; callBackLogin then sends an empty push token.
	 */
	PushUtils pushUtils= null;
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// An empty grantResults array means the request was cancelled, which takes the else
			// branch.
			Log.i("baijie", "ONXWALKREADY 2");
			pushUtils = new PushUtils(this.context);
			GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ONXWALKREADY);
		} else {
			// continue without push support
			pushUtils = null;
			// A denial or cancellation still posts ONXWALKREADY, so the game starts either way,
			// only without a push token.
			GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ONXWALKREADY);
		}
	}

	/**
	 * Builds the game URL and asks GameActivity to load it; for user id "abc" with no push support
	 * the query is "?userId=abc&pushToken=&channel=SSHH_001_A" appended to
	 * GameEnvironment.GAMEURL.
	 */
	public void callBackLogin( String userId )
	{
		String pushToken="";
		if(pushUtils!=null)
			pushToken = pushUtils.getPushToken();
		Log.i("baijie","callBackLogin uid = "+userId);

		GameActivity.instance.URLS = GameEnvironment.GAMEURL + "?userId="+userId+"&pushToken=" + pushToken+"&channel=SSHH_001_A";
		Log.i("baijie", " GameActivity.instance.URLS  = " +GameActivity.instance.URLS );
		GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ADDCACHEWEBVIEW);
	}

	@Override
	public void init(Activity activity) {

	}

	@Override
	public void login() {
		// Firebase must be initialised before checkUser below reads the cached user.
		FirebaseApp.initializeApp(context);
		mDialogsUtil = new DialogUtil(context);
		// Share results are registered here, so shares made before login have no callback
		// attached; all three handlers do nothing.
		shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		});
		// checkUser returns true when Firebase has a cached user, and it also writes a login
		// record for that user as a side effect.
		boolean isNewUser = !checkUser();
		Log.i(TAG, "checkUser = "+isNewUser);

		if(isNewUser){
			// No cached user: the dialog offers the sign-in choices, and the flow continues in
			// onGoogleSignInClicked or onFacebookClick.
			mDialogsUtil.openAlertDialog(this);

		}else{

			mDialogsUtil.openAlertDialog(this);
			// A cached user sees the same dialog with the sign-out option as well.
			mDialogsUtil.showSignOut();
			// log the existing user in automatically unless sign-out is pressed within 5 seconds
			mHandler = new Handler();
			runnable = new Runnable() {

				@Override
				public void run() {
					loginOldUser();
				}

			};
			// If onSignOutButtonClicked runs within 5000 ms it removes this runnable; otherwise
			// loginOldUser runs on the main thread.
			mHandler.postDelayed(runnable, 5000);
		}
	}

	@Override
	public void loginSuccess() {

	}

  @Override
	public void logout() {
		Log.i(TAG, "try interface and adapter in mainActivity and this is the positive button");
		// The sign-out finishes asynchronously, so the "LogOut" log below is written before the
		// toast appears.
		AuthUI.getInstance()
				.signOut(context)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						Toast.makeText(context, "Sign Out",
								Toast.LENGTH_LONG).show();
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
					}
				});

		Log.i(TAG, "LogOut");
	}

	@Override
	public void loginFail() {

	}

	@Override
	public void exitPlatform() {

	}

	@Override
	public void relogin() {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void pay(String productsMessages) {
		try {
			// Every key read below must exist, because getString throws JSONException on a missing
			// key and the catch then only prints a message, so billing never starts; "username" is
			// not read here but verificationPayToken needs it.
			JSONObject object= new JSONObject(productsMessages);
			String orderNo = object.getString("orderNo");
			String amount = object.getString("amount");
			String Subject = object.getString("Subject");
			String extraInfo = object.getString("extraInfo");
			String roleid = object.getString("roleid");
			String rolename = object.getString("rolename");
			String rolelevel = object.getString("rolelevel");
			String serverid= object.getString("serverid");
			String servername= object.getString("servername");
			String rolevip = object.getString("rolevip");
			String partId = object.getString("partId");
			String balance = object.getString("balance");
			String  productid = object.getString("productid");
			String itemid = object.getString("itemid");
			setBillingClient(object);
		} catch (JSONException e) {
			System.out.println("解析出错");
		}
	}

	/**
	 * Each call builds a new BillingClient with this object as the purchases listener and replaces
	 * the field; any setup code other than OK, or a disconnect, calls this method again with the
	 * same order, so connecting repeats until setup succeeds.
	 */
	private void setBillingClient( JSONObject payObject) throws JSONException {
		Log.i(TAG,"setBillingClient ");
		billingClient  = BillingClient.newBuilder(context)
				.setListener(this)
				.build();
		billingClient.startConnection(new BillingClientStateListener() {


			@Override
			public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
				if(billingResponseCode==  BillingClient.BillingResponse.OK) {
					Toast.makeText(context,"Payment Connection",Toast.LENGTH_SHORT).show();
					Log.i(TAG,"Connection Connection ok  ");
					try {
						// The query only starts once the connection reports OK, because
						// queryPurchases and querySkuDetailsAsync need a ready client.
						queryPurchase(payObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(context,"Connection Error: "+billingResponseCode+". Please check your connection.",Toast.LENGTH_SHORT).show();
					Log.i(TAG,"Connection Error: "+billingResponseCode);
					try {
						setBillingClient( payObject );
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				try {
					setBillingClient(payObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * Stores the order, consumes every in-app purchase the client still holds so a one-time
	 * product can be bought again, then queries details for one SKU and buys the first result; the
	 * consumes are asynchronous and are not awaited before the details query.
	 */
	private void queryPurchase(JSONObject object) throws JSONException {
		List<String> skuList = new ArrayList<String>();

		if(payDebugMode){
			skuList.add("gptest_1");
		}else{
			skuList.add(object.getString("productid"));
		}
		_payObject = object;
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);


		// Reads the purchases cached by the Play Store app synchronously, without a network round
		// trip.
		Purchase.PurchasesResult  mHistoryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

		List<Purchase> mHistoryPurchaseList = mHistoryPurchases
				.getPurchasesList();

		// consume leftover purchases so the items can be bought again
		for(int i = 0 ; i < mHistoryPurchaseList.size();i++){

			billingClient.consumeAsync(mHistoryPurchaseList.get(i)
					.getPurchaseToken(), new ConsumeResponseListener() {

				@Override
				public void onConsumeResponse(int responseCode,
											  String purchaseToken) {

					Log.i(TAG,"Clear History = "+purchaseToken);
				}

			});

		}


		billingClient.querySkuDetailsAsync(params.build(),
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(int responseCode,
													 List<SkuDetails> skuDetailsList) {
						if (responseCode == BillingClient.BillingResponse.OK) {
							Toast.makeText(context,"Query Purchase Successfully",Toast.LENGTH_SHORT).show();
							Log.i(TAG,"Query Details = "+skuDetailsList.toString());
							Log.i(TAG,"skuDetailsList.size() = "+skuDetailsList.size());
							// Only one SKU was requested, so the first entry of the list is the
							// product to buy.
							purchaseSku(skuDetailsList.get(0));


						} else {
							// A failed details query is only reported through startBroadCast; no
							// purchase is launched.
							GameActivity.instance.startBroadCast("Cannot Query Details. Please check your connection.");
						}
					}
				});

	}

	/**
	 * launchBillingFlow returns a response code straight away; the outcome of the purchase itself
	 * arrives later in onPurchasesUpdated.
	 */
	private void purchaseSku(SkuDetails sku) {
		BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
				.setSkuDetails(sku)
				.build();

		int responseCode = billingClient.launchBillingFlow(context, purchaseParams);
		Log.i(TAG,"Purchase = "+ responseCode);
		GameActivity.instance.startBroadCast("Purchase = " + responseCode);
	}

	@Override
	public void enterUserCenter() {

	}

	@Override
	public void feedBack() {

	}

	@Override
	public boolean isLogined() {

		// Reports logged in whatever the sign-in state is.
		return true;
	}

	@Override
	public void tongji(String messages) {
		try {

			Log.i("baijie","tongji = "+messages);
			// Logs the message and reads each listed key; a missing key or bad JSON ends in the
			// catch, which only prints a message.
			JSONObject object= new JSONObject(messages);
			String sceneId= object.getString("sceneId");
			String roleId= object.getString("roleId");
			String roleName= object.getString("roleName");
			String roleLevel= object.getString("roleLevel");
			String zoneId= object.getString("zoneId");
			String zoneName= object.getString("zoneName");
			String balance= object.getString("balance");
			String Vip= object.getString("Vip");
			String partyName= object.getString("partyName");
			String roleCtiem= object.getString("roleCtiem");
			String roleLeveMTimE= object.getString("roleLeveMTimE");
			String power= object.getString("power");

		} catch (JSONException e) {
			System.out.println("解析出错");
		}

	}

	@Override
	public void loginCancel() {

	}

	@Override
	public void onGoogleSignInClicked(FirebaseAuth mAuth) {

		Log.i(TAG, "try interface and adapter in mainActivity and this is the positive button");
		// Stored for firebaseAuthWithGoogle, which runs later from onActivityResult.
		this.mAuth=mAuth;

		mDialogsUtil.updateProgressBar(View.VISIBLE);
		mDialogsUtil.updateSignIn(View.GONE);

		// The ID token is requested because firebaseAuthWithGoogle builds the Firebase credential
		// from it.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(context.getString(R.string.default_web_client_id))
				.requestEmail()
				.build();

		GoogleSignInClient  mGoogleSignInClient = GoogleSignIn.getClient(context, gso);

		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		// The chosen account comes back through onActivityResult with RC_SIGN_IN.
		context.startActivityForResult(signInIntent, RC_SIGN_IN);

	}

	@Override
	public void onActivityResult(final Activity activity , int requestCode, int resultCode, Intent data) {

		// Every result goes to the Facebook callback manager first, which is how the Facebook
		// login started in onFacebookClick completes.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {

			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// Google Sign In was successful, authenticate with Firebase
				GoogleSignInAccount account = task.getResult(ApiException.class);
				// An ApiException means the Google sign-in failed or was cancelled, so the catch
				// brings back the sign-in button and hides the progress bar.
				firebaseAuthWithGoogle(account);
			} catch (ApiException e) {
				mDialogsUtil.updateSignIn(View.VISIBLE);
				mDialogsUtil.updateProgressBar(View.GONE);
				Log.w(TAG, "Google sign in failed", e);
			}
		}
	}

	private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
		Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

		// Only the ID token is used, so the access token argument is null.
		AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
		mAuth.signInWithCredential(credential)
				.addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						mDialogsUtil.updateProgressBar(View.GONE);
						if (task.isSuccessful()) {
							// Sign in success, update UI with the signed-in user's information
							Log.d(TAG, "signInWithCredential:success");
							FirebaseUser user = mAuth.getCurrentUser();
							Log.d(TAG,user.getUid());
							// The login is recorded, callBackLogin starts loading the game, and
							// only then is the dialog closed.
							saveToDatabase(user.getUid(), user.getEmail(), user.getDisplayName(),dateFormatSecond.format(new Date()), "Google");
							callBackLogin(user.getUid());

							mDialogsUtil.dismissDialog();
						} else {
							// If sign in fails, display a message to the user.
							mDialogsUtil.updateSignIn(View.VISIBLE);
							Log.w(TAG, "signInWithCredential:failure", task.getException());
							// A failed credential sign-in leaves the dialog open with the sign-in
							// choices visible.
							GameActivity.instance.startBroadCast("signInWithCredential Google:failure "+task.getException());
						}
					}
				});
	}

	/**
	 * Registers a fresh callback on the given button and then clicks it in code, so the Facebook
	 * login starts at once; the result reaches the callback through onActivityResult and
	 * mCallbackManager.
	 */
	@Override
	public void onFacebookClick(LoginButton loginButton, FirebaseAuth mAuth) {

		mDialogsUtil.updateProgressBar(View.GONE);
		Log.i("baijie","facebook");

		loginButton.setReadPermissions("email", "public_profile");
		Log.i("baijie","Click");
		loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d(TAG, "facebook:onSuccess:" + loginResult);
				mDialogsUtil.updateProgressBar(View.VISIBLE);
				mDialogsUtil.updateSignIn(View.GONE);
				// The Facebook access token is exchanged for a Firebase credential in
				// handleFacebookAccessToken.
				handleFacebookAccessToken(loginResult.getAccessToken(), mAuth);
			}

			@Override
			public void onCancel() {

				mDialogsUtil.updateSignIn(View.VISIBLE);
				Log.d(TAG, "facebook:onCancel");
			}

			@Override
			public void onError(FacebookException error) {
				mDialogsUtil.updateSignIn(View.VISIBLE);
				Log.d(TAG, "facebook:onError", error);
			}
		});
		Log.i("Facebook","Click");
		loginButton.performClick();

	}

	/**
	 * Follows the same success and failure path as firebaseAuthWithGoogle, recording "Facebook" as
	 * the provider.
	 */
	public void handleFacebookAccessToken(AccessToken token, FirebaseAuth mAuth) {
		Log.d(TAG, "handleFacebookAccessToken:" + token);
		mAuth.signInWithCredential(FacebookAuthProvider.getCredential(token.getToken()))
				.addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						mDialogsUtil.updateProgressBar(View.GONE);
						if (task.isSuccessful()) {
							// Sign in success, update UI with the signed-in user's information
							Log.d(TAG, "signInWithCredential:success");
							FirebaseUser user = mAuth.getCurrentUser();
							Log.d(TAG,user.getUid());
							saveToDatabase(user.getUid(),user.getEmail(),user.getDisplayName(),dateFormatSecond.format(new Date()),"Facebook");
							callBackLogin(user.getUid());
							mDialogsUtil.dismissDialog();
						} else {
							// If sign in fails, display a message to the user.
							mDialogsUtil.updateSignIn(View.VISIBLE);
							Log.w(TAG, "signInWithCredential:failure", task.getException());
							GameActivity.instance.startBroadCast("signInWithCredential Google:failure "+task.getException());
						}

					}
				});
	}




	@Override
	public void share() {

		// When the dialog cannot show link content, nothing happens.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("http://developers.facebook.com/android"))
					.build();

			shareDialog.show(linkContent);
		}
	}

	/**
	 * matches needs the whole string to match, hence the surrounding ".*"; "abc1D" gives true,
	 * "abc1" gives false because it has no capital letter.
	 */
	public boolean isValid(String passwordhere) {
		return passwordhere.matches(".*[0-9].*") && passwordhere.matches(".*[A-Z].*");
	}

	/**
	 * Stores one record per login under a node named after the current day, such as "yyyy-MM-dd";
	 * push() makes a new unique key each time, so repeated logins add records instead of replacing
	 * one, and setValue is not awaited.
	 */
	protected void saveToDatabase(final String uid, final String email, final String name, final String loginTime, final String provider) {

		// one node per day, each login stored under a new push key
		DateFormat dateFormatDay = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		DatabaseReference ref = FirebaseDatabase.getInstance().getReference(dateFormatDay.format(date));
		String newStuKey = ref.push().getKey();
		User user = new User(uid, email, name,loginTime, provider);
		ref.child(newStuKey).setValue(user);
	}

	public void cleanDatabase() {

	}


	/**
	 * A cached user counts as signed in and is recorded with the first provider from getProviders;
	 * no cached user returns false without writing.
	 */
	public boolean checkUser(){
		FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

		if(currentUser!=null) {
			saveToDatabase(currentUser.getUid(), currentUser.getEmail(),currentUser.getDisplayName(),dateFormatSecond.format(new Date()),currentUser.getProviders().get(0));
			return true;
		}else {
			return false;
		}
	}

	private void getUserData(String password, String email){
	}

	/**
	 * Cancels the pending auto-login first so loginOldUser cannot run after the sign-out, then
	 * signs out of Firebase and the Google client and shows the sign-in choices again.
	 */
	@Override
	public void onSignOutButtonClicked() {

		stopAutoLoadOldUser();
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		user.unlink(user.getProviderId());
		FirebaseAuth.getInstance().signOut();
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(context.getString(R.string.default_web_client_id))
				.requestEmail()
				.build();
		GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context,gso);
		// Signing out of the Google client clears its remembered account, so the next Google
		// sign-in asks again which account to use.
		googleSignInClient.signOut().addOnCompleteListener(context, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				Log.w(TAG, "signOut");
			}
		});
		mDialogsUtil.showLogin();
	}

	/**
	 * Needs mHandler and runnable, which exist only after login went through the returning-user
	 * branch.
	 */
	public void  stopAutoLoadOldUser(){
		mHandler.removeCallbacks(runnable);
	}

	/**
	 * Uses whichever Firebase user is cached when the delayed runnable fires.
	 */
	public void  loginOldUser(){
		mDialogsUtil.dismissDialog();
		callBackLogin(FirebaseAuth.getInstance().getCurrentUser().getUid());

	}







	/**
	 * Called by the BillingClient for flows launched in purchaseSku; only an OK code is handled,
	 * and only the first purchase in the list is consumed and sent for verification.
	 */
	@Override
	public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

		Log.i(TAG,"onPurchasesUpdated  responseCode =  "+ responseCode);
		GameActivity.instance.startBroadCast("onPurchasesUpdated  responseCode =  "+ responseCode);
		if (responseCode== BillingClient.BillingResponse.OK){

			Log.i(TAG,"PURCHASE = "+ responseCode);
			Log.i(TAG,"PURCHASE = "+ purchases.toString());
			final String produceId = purchases.get(0).getSku();
			final Purchase purchase = purchases.get(0);
			billingClient.consumeAsync(purchases.get(0)
					.getPurchaseToken(), new ConsumeResponseListener() {

				@Override
				public void onConsumeResponse(int responseCode,
											  String purchaseToken) {
					if (responseCode == BillingClient.BillingResponse.OK) {

						Log.i(TAG,"Finish Purchase"+ purchaseToken);
						GameActivity.instance.startBroadCast("Finish Purchase"+ purchaseToken);

						// The server is told only after consumption succeeds, so a purchase whose
						// consume fails is never reported.
						verificationPayToken(purchaseToken,produceId,purchase);
					}
				}

			});


		}
	}

	/**
	 * The order fields come from _payObject, so they belong to the most recent pay call rather
	 * than to this specific purchase.
	 */
	private void verificationPayToken( final String purchaseToken , final String produceId , final Purchase purchase ) {

		try {

			String productid= _payObject.getString("productid");


			// notify the game server so it can verify the purchase
			new Thread()

			{

				// The HTTP request runs on its own thread because Android does not allow network
				// access on the main thread.
				public void run() {

					try {
						// The notify URL comes from the game URL with "game.do" replaced by
						// "notify.do", for example ".../game.do" becomes ".../notify.do".
						String notifyUrl = GameEnvironment.GAMEURL.replace("game.do","notify.do");
						Log.i("baijie","notify urls = "+notifyUrl);
						String orderNo = _payObject.getString("orderNo");
						String amount = _payObject.getString("amount");
						String Subject = _payObject.getString("Subject");
						String extraInfo = _payObject.getString("extraInfo");
						String roleid = _payObject.getString("roleid");
						String rolename = _payObject.getString("rolename");
						String rolelevel = _payObject.getString("rolelevel");
						String serverid= _payObject.getString("serverid");
						String servername= _payObject.getString("servername");
						String rolevip = _payObject.getString("rolevip");
						String partId = _payObject.getString("partId");
						String balance = _payObject.getString("balance");
						String  productid = _payObject.getString("productid");
						String itemid = _payObject.getString("itemid");
						// A missing "username" key throws here and the thread ends without sending
						// anything.
						String username = _payObject.getString("username");
						//GP自有参数，验证用的
						JSONObject googlePart  = new JSONObject(purchase.getOriginalJson());

						// Combines the Play purchase details with the game's order fields into one
						// JSON body.
						JSONObject payInfo = new JSONObject();
						payInfo.put("channel","SSHH_001_A");
						payInfo.put("purchaseState",googlePart.get("purchaseState"));
						payInfo.put("googlePackageName",purchase.getPackageName());
						payInfo.put("googlePurchase",purchase.getPurchaseTime());
						payInfo.put("googleOrderId",purchase.getOrderId());
						payInfo.put("googleSignature",purchase.getSignature());
						payInfo.put("sign","1");
						//传过来的参数
						payInfo.put("produceId",produceId);
						payInfo.put("purchaseToken",purchaseToken);
						payInfo.put("amount",amount);
						payInfo.put("orderid",orderNo) ;
						payInfo.put("serverid", serverid) ;
						payInfo.put("servername",servername);
						payInfo.put("username", username) ;
						payInfo.put("roleid", roleid);
						payInfo.put("rolename", rolename);
						payInfo.put("apk",context.getPackageName());
						payInfo.put("googlePart",googlePart.toString());

						Log.i(TAG," yanzheng payInfo = "+payInfo.toString());

						URL urls = new URL(notifyUrl);

						HttpURLConnection con = (HttpURLConnection) urls
								.openConnection();
						con.setDoOutput(true);
						// Both timeouts are 60 seconds, so a stalled server ends the thread
						// through the catch below.
						con.setConnectTimeout(60000);
						con.setReadTimeout(60000);
						con.setRequestMethod("POST");
						con.setRequestProperty("Content-Type","application/json;charset=utf-8");

						OutputStreamWriter out = new OutputStreamWriter(
								con.getOutputStream());

						out.write(payInfo.toString());
						out.flush();
						out.close();


						con.getContentEncoding();
						// getResponseCode sends the request and waits for the reply; 200 and 201
						// count as success, and on success nothing further happens.
						int responseCode = con.getResponseCode();

						if(responseCode != HttpURLConnection.HTTP_OK && responseCode !=HttpURLConnection.HTTP_CREATED){
							Log.i(TAG,"responseCode:"+responseCode);
							GameActivity.instance.startBroadCast("verificationPayToken responseCode"+responseCode);
							return;
						}
					} catch (Exception ex) {
						// Any failure in building or sending the request ends the thread silently.
						return;
					}

				}

			}.start();

		} catch (JSONException e) {
			// Catches only the productid read before the thread starts; a missing key means no
			// notification is sent.
			return;
		}



	}



}
