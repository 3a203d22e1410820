/*
 * Hosts the game in one portrait, full-screen activity. onCreate shows a splash, loads or creates
 * a client id, sets up the web cache, registers a system-dialog receiver and creates the SDK
 * platform. Background threads reach the UI only by posting codes to mHandler. After ONXWALKREADY,
 * a thread waits out the splash, then checkNet asks the dispatch server for the game URL; success
 * leads to platform init and login, failure to a toast or a network dialog. ADDCACHEWEBVIEW builds
 * the GameWebView and shows it, and the static instance serves as the shared context and guard for
 * dialogs and lifecycle forwards.
 */
package com.selrirex.dnc.global.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.selrirex.dnc.global.me.sdk.SDKPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class GameActivity extends Activity {
	/**
	 * Message codes for msg.what; handleMessage dispatches on the value alone, so every code must
	 * stay unique even though they aren't numbered in order.
	 */
	private static final int NONETWORK = 0;
	private static final int NETWORKLOADING = 1;
	private static final int NETWORKLOADINGOVER = 2;
	private static final int UPDATEVERSION = 3;
	private static final int ENTERUPDATERROR = 4;
	private static final int INSTALLUPDATE = 5;
	private static final int NEEDDELUPDATEAPK = 6;
	private static final int MAYBESDCARDMISS = 7;
	private static final int ADDWEBVIEW = 8;
	public static final int ADDCACHEWEBVIEW = 25;
	public static final int RESUMECACHEWEBVIEW = 26;
	private static final int BROADCAST = 9;
	public static final int DOWNFILEMAXSTEP = 10;
	public static final int DOWNFILESTEP = 11;
	private static final int UCENTER = 12;
	public static final int UC_LOGIN_SUCCESS = 13;
	public static final int WYX_PAY = 14;
	public static final int ADD_RENRENBUTTON = 15;
	public static final int HIDE_RENRENBUTTON = 16;
	public static final int STARTGAME = 17;
	public static final int DOWNFILEOVER = 18;
	public static final int PBRMAXSTEP = 19;
	public static final int PBRSTEP = 20;
	public static final int PBROVER = 21;
	public static final int SDCARDFULL = 22;
	public static final int DOWNLOADRESOURCE = 23;
	
	public static final int ONXWALKREADY = 57;
	public static final int CHECKRESOURCENET = 36;
	public static final int CHECKGAMEURL = 58;
	public static final int ADDX5 = 24;	
	public static final int HIDENBAR = 27;
	public static final int INITPLATFORM = 28;
	public static final String Channel = "SSHH_001_A";

	public static final int ALERTMESSAGE = 38;

	/**
	 * Retry cap for getGameUrl: trytime starts at 0 and a failure retries while trytime < 3, so
	 * failures at trytime 0, 1 and 2 retry and the fourth failure is toasted.
	 */
	private static final int submitRetryNum = 3;

	/**
	 * Set only by the first onCreate that gets past the launcher check, and cleared in onDestroy
	 * by that same activity.
	 */
	public static GameActivity instance;	
	public String URLS = "http://web.game.example/h5";
	public GameWebView mCacheWebView;
	/**
	 * The network dialog is built once and reused, so repeated NONETWORK messages never stack
	 * dialogs.
	 */
	AlertDialog builder;
	MyKeyDownReceiver receiver;
	long pauseTime = 0;
	long pauseWaitTime = 60;
	/**
	 * 0 while the splash is up; checkNet and ADDCACHEWEBVIEW set it to 1. onXWalkReady starts the
	 * splash wait only at 0, and onPause records pauseTime only once it is non-zero.
	 */
	int gameStatus = 0;
	public boolean is21 = false;

	/**
	 * Daemon timer (argument true), so its thread doesn't keep the process alive; it schedules the
	 * delayed bar re-hiding.
	 */
	Timer timer = new Timer(true);

    /**
     * Splash wait in milliseconds; onXWalkReady sleeps in 100 ms steps, so 3000 gives 30 sleeps
     * before CHECKGAMEURL is posted.
     */
    private long m_dwSplashTime = 3000;
	/**
	 * Set once NONETWORK has been posted, so checkNet shows the network dialog at most once.
	 */
	boolean noNet = false;
	Platform platform;

	public int trytime = 0;
	public int devicePerformance = 0;

	public static int ResPerformance;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * every branch below may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(  ) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NONETWORK:
					if(builder == null){
						builder = new AlertDialog.Builder(instance)
								.setTitle("设置网络")
								.setMessage("网络错误，请检查手机网络设置")
								.setNegativeButton("设置网络", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										// API levels above 10 open the general settings screen;
										// older ones open the wireless settings screen.
										if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ){
											instance.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
										} else {
											instance.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
										}
									}
								}
								).create();
						builder.setCancelable(false); //设为false后，无法取消
					}
					if(!builder.isShowing()) {
						builder.show();
					}
					break;
				case BROADCAST:
					if(instance != null){
						// msg.obj must be a String, as startBroadCast sets it; the null check
						// skips the toast once no activity is registered.
						Toast.makeText(instance, (String)(msg.obj), Toast.LENGTH_LONG).show();
					}
					break;
				case ONXWALKREADY:
					Log.i("GameDebug", " ONXWALKREADY 111111111111111111111");
					onXWalkReady();
					break;
				// Reached after getGameUrl succeeds: swaps the splash for the main layout, then
				// initialises the platform before asking it to log in.
				case CHECKRESOURCENET:
					setContentView(R.layout.main);
                    //sdk 初始化
                    platform.init(instance);


					platform.login();
					break;
				case ADDCACHEWEBVIEW:
                    // The web view is built once and kept, so later loads reuse it; after swapping
                    // content the game is marked started and the bars are hidden again.
                    if (mCacheWebView == null) {
                        mCacheWebView = new GameWebView(instance);
                        mCacheWebView.initWebSetting();
                    }

					mCacheWebView.loadUrl(URLS);
					setContentView(mCacheWebView.getShowWebView());
					gameStatus= 1;

					hideNavigationBar(getWindow());
					break;
				case RESUMECACHEWEBVIEW:
					// Relies on ADDCACHEWEBVIEW having run first, since mCacheWebView is null
					// until then.
					mCacheWebView.loadUrl(URLS);
					break;
				case ALERTMESSAGE:
					// Unlike NONETWORK, a fresh dialog is built per message; the key listener
					// returns true for every key, so back cannot close it and only the OK button
					// does.
					String mess = (String)msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(instance);
					builder.setMessage(mess)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							});
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode , KeyEvent event) {
							return true;
						}
					});
					builder.setCancelable(false);
					builder.create().show();
					break;
				case HIDENBAR:
					hideNavigationBar(getWindow());
					break;
				case CHECKGAMEURL:
					checkNet();
					break;
				// Initialises the platform without the login that CHECKRESOURCENET adds.
				case INITPLATFORM:
                    platform.init(instance);
					break;
				
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When launched from the launcher while the task already has another root, this copy
		// finishes at once instead of starting a second game; super.onCreate is still called
		// first, as Activity requires.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent != null) {
				final String intentAction = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
					super.onCreate(savedInstanceState);
					finish();
					return;
				}
			}
		}

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before any setContentView, which is why it comes before
        // the splash layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setTheme(R.style.MyTheme);

		hideNavigationBar(getWindow());

		DeviceActivity.init(this);

		// Only the first live instance runs the setup below; a creation while instance is still
		// set skips all of it.
		if (instance == null) {
			instance = this;
			gameStatus = 0;
			devicePerformance = DevicePerformance.getPerformanceLevel(this);

            //设置设备配置
            devicePerformance = 2;
			Log.i("GameDebug", " DevicePerformance devicePerformance = " + devicePerformance);

			// Static so other classes can read the resource level without a reference to the
			// activity.
			ResPerformance = DevicePerformance.getResourceLevel(devicePerformance);
			Log.i("GameDebug", " DevicePerformance ResPerformance = " + ResPerformance);


			setContentView(R.layout.splash);

			GameEnvironment.UserAccountInfoClientId = ToolUtils.readInfoFile();
			Log.i("GameDebug", "getPre GameEnvironment.UserAccountInfoClientId = " + GameEnvironment.UserAccountInfoClientId);
			// The id comes from the info file; when it is missing or empty a new one is generated
			// and saved, so later launches send the same id.
			if (GameEnvironment.UserAccountInfoClientId == null || GameEnvironment.UserAccountInfoClientId.length() == 0 || GameEnvironment.UserAccountInfoClientId == "" ) {
				GameEnvironment.UserAccountInfoClientId =  ToolUtils.getGenerateClientId();

				ToolUtils.saveInfoFile(GameEnvironment.UserAccountInfoClientId.getBytes());
				Log.i("GameDebug", "set GameEnvironment.UserAccountInfoClientId = " + GameEnvironment.UserAccountInfoClientId);
			}

			// Whenever system UI visibility changes, for example bars shown by a swipe, HIDENBAR
			// is posted 3000 ms later from the timer thread and the handler hides them again.
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {

					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(HIDENBAR);
						}
					}, 3000);
				}
			});

			// Extensions are registered before the cache is configured and before any web view
			// exists.
			setCacheModel();


			Log.i("GameDebug", " Channel = " + Channel);
			File file = new File(getCacheDir(),"MagicAndKingShip");
			// Cache lives in a directory under the app's cache dir, with the two size limits
			// passed straight to CacheWebView.
			CacheWebView.getCacheConfig().init(this,file.getAbsolutePath(),314572800, 209715200).enableDebug(false);

			CacheWebView.getCacheConfig().setEncodeBufferSize(1024);


			// The receiver is registered only on this first-instance path, which is why onDestroy
			// checks it for null.
			receiver = new MyKeyDownReceiver();
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(receiver,intentFilter);


			// The platform is created once and told about onCreate before any later lifecycle
			// forwards reach it.
			if(platform == null){
				platform = new SDKPlatform();
				platform.onCreate(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult ( requestCode, resultCode, data );
		Log.i("GameDebug", "onActivityResult 1 requestCode = " + requestCode + " resultCode = " + resultCode);
        if(platform != null){
            platform.onActivityResult(this,requestCode,resultCode,data);
        }

	}

	/**
	 * Registers, for every CacheWebView, which file extensions get cached: images, json, zip and
	 * the game's other listed resource types.
	 */
	private void setCacheModel() {
		CacheExtensionConfig.addGlobalExtension("json");
		CacheExtensionConfig.addGlobalExtension("ls");
		CacheExtensionConfig.addGlobalExtension("lh");
		CacheExtensionConfig.addGlobalExtension("lm");
		CacheExtensionConfig.addGlobalExtension("lmat");
		CacheExtensionConfig.addGlobalExtension("lsani");
		CacheExtensionConfig.addGlobalExtension("png");
		CacheExtensionConfig.addGlobalExtension("jpg");
		CacheExtensionConfig.addGlobalExtension("lav");
		CacheExtensionConfig.addGlobalExtension("lani");
		CacheExtensionConfig.addGlobalExtension("zip");
	}

	@Override
	public void onPause() {
		super.onPause();
		if(gameStatus  != 0) {
			pauseTime = System.currentTimeMillis();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(platform != null){
			platform.onResume(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the default back handling isn't run here; the
		// exit dialog decides instead.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			showExitGameAlert();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}



	protected void onXWalkReady() {
		Log.i("GameDebug", " onXWalkReady !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11 ");
		// Runs only while gameStatus is 0; once checkNet has set it to 1, further ready messages
		// start no new wait.
		if(gameStatus == 0) {
			new Thread() {
				public void run() {
					try {
						for (long i = 0; i < m_dwSplashTime; ) {
							sleep(100);
							i += 100;
						}
					} catch (Exception ex) {
						System.out.println(" ex = " + ex.toString());
					} finally {
						// Posted in finally, so the URL check still happens if the sleep loop is
						// interrupted.
						mHandler.sendEmptyMessage(CHECKGAMEURL);
					}
				}
			}.start();
		}
	}

	private void showExitGameAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Exit Game？")
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The platform is destroyed and cleared before exiting, so onDestroy won't
						// forward it a second time if it runs.
						if(platform != null){
                            platform.onDestroy(instance);
                            platform = null;
						}

						System.exit(0);
					}
				})
				.setNegativeButton("Cancel", null);
		// Consumes every key, so back can't dismiss the dialog; with setCancelable(false) only the
		// two buttons close it.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
				Log.v("GameDebug", "onJsAlert keyCode==" + keyCode + "event=" + event);
				return true;
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	long memTime;
	/**
	 * Logs the memory class once, then a background thread loops without stopping, logging system
	 * and app memory whenever at least 10000 ms have passed since memTime, which it then resets.
	 */
	public void getHeapSize() {
		final ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		Log.i("gamemem", "game----------------------------------------mem up limit = " + activityManager.getMemoryClass());
		memTime = System.currentTimeMillis();
		new Thread() {
			public void run() {
				while(true) {
					if((System.currentTimeMillis() - memTime) >= 10000) {
						memTime = System.currentTimeMillis();
						ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
						activityManager.getMemoryInfo(info);
						Log.i("gamemem", "系统剩余内存:" + (info.availMem / 1024 / 1024) + "mb");
						Log.i("gamemem", "系统是否处于低内存运行：" + info.lowMemory);
						Log.i("gamemem", "当系统剩余内存低于" + info.threshold / 1024 / 1024+"MB时就看成低内存运行");
						Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
						Debug.getMemoryInfo(memoryInfo);
						// Debug.MemoryInfo totals are in kB, so dividing by 1024.0 gives MB; for
						// example 204800 kB logs as 200.0.
						long memSize = memoryInfo.getTotalPrivateClean() + memoryInfo.getTotalPrivateDirty() + memoryInfo.getTotalPss() + memoryInfo.getTotalSharedClean() + memoryInfo.getTotalSharedDirty() + memoryInfo.getTotalSwappablePss();
						Log.i("gamemem", "本应用占用内存:" + (memSize / 1024.0f) + "mb");
					}
				}
			}
		}.start();

	}


    public void checkNet() {
		// Set before the network check, so onXWalkReady won't start another splash wait
		// afterwards.
		gameStatus = 1;
		if(DeviceInfo.isNetworkAvailable()){
			Log.i("GameDebug", " checkNet getGameUrl !!!!!!!!!!!!!!!!!! ");
			getGameUrl();
		}else{
			if(!noNet){
				mHandler.sendEmptyMessage(NONETWORK);
				noNet = true;
			}
		}
	}


	private void getGameUrl() {
		new Thread() {
			public void run() {
				try {
					// The query carries the channel, the current time (making each request URL
					// distinct), the game version and the client id.
					String url = GameEnvironment.WebNetUrl + "?channel="+ Channel + "&time=" + System.currentTimeMillis() + "&ver=" + GameEnvironment.GAMEVERSION + "&clientId="+GameEnvironment.UserAccountInfoClientId;
					Log.i("GameDebug", "urls = " + url);
					URL reqURL = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) reqURL.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(6000);
					// Redirects are not followed, so a 3xx reply isn't 200 and goes down the retry
					// path.
					conn.setInstanceFollowRedirects(false);
					conn.connect();

					int responseCode = conn.getResponseCode();
					Log.i("GameDebug", "responseCode = " + responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						//冲一个buff
						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

						String line = null;
						StringBuilder sb = new StringBuilder();

						// Lines are rejoined with "\n", since readLine strips line endings.
						while((line = reader.readLine()) != null)
						{
							line +=  "\n";
							sb.append(line);
						}

						reader.close();
						Log.i("GameDebug", "json = " + sb.toString());
						JSONObject jo = new JSONObject(sb.toString());

						Log.i("GameDebug", "json = 111111111111" );

						// getBoolean and getString throw when a key is missing, which lands in the
						// catch below just like a network error.
						boolean success = jo.getBoolean("success");
						Log.i("GameDebug", "json = success =" + success );
						// On true, the returned url replaces GAMEURL before CHECKRESOURCENET is
						// posted; on false, the server's msg is toasted and there is no retry.
						if(success){
							GameEnvironment.GAMEURL = jo.getString("url");
							mHandler.sendEmptyMessage(CHECKRESOURCENET);
						}else{
							String tips = jo.getString("msg");
                            startBroadCast(tips);
						}
					} else {
						throw new IOException("responseCode = " + responseCode);
					}
				} catch (Exception e) {
					Log.i("GameDebug", "exception ex = " + e.toString());
					// Each retry starts a fresh thread through getGameUrl; trytime goes 0→1→2→3,
					// and at 3 the error text is toasted instead.
					if(trytime < submitRetryNum) {
						Log.i("GameDebug", "getGameUrl Exception e = " + e.toString());
						trytime++;
						getGameUrl();
					}else{
						startBroadCast("Connection failed，reason:" + e.toString());
					}
				}
			}
		}.start();
	}

	/**
	 * Callable from background threads: it posts BROADCAST so the toast is shown on mHandler's
	 * thread.
	 */
	public void startBroadCast(String message) {
		Message msgs = new Message();
		msgs.what = BROADCAST;
		msgs.obj = message;
		mHandler.sendMessage(msgs);
	}

	/**
	 * Same as startBroadCast, but shows a blocking dialog through ALERTMESSAGE.
	 */
	public void alert(String message) {
		Message msgs = new Message();
		msgs.what = ALERTMESSAGE;
		msgs.obj = message;
		mHandler.sendMessage(msgs);
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and only logs whether the home key or recent-apps
	 * caused it; no game state changes.
	 */
	private class MyKeyDownReceiver extends BroadcastReceiver {
		private final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		private MyKeyDownReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Broadcasts without a reason extra are ignored.
				if (null == reason) {
					return;
				} else if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					Log.i("GameDebug", "SYSTEM_DIALOG_REASON_HOME_KEY");
				} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					Log.i("GameDebug", "SYSTEM_DIALOG_REASON_RECENT_APPS");
				}
			}
		}
	}


    public void hideNavigationBar(Window window){
		int uiOptions = 0;
		// immersive fullscreen with hidden navigation on API 19+, low profile fallback below
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		// Errors from setSystemUiVisibility are swallowed, so the splash setup and HIDENBAR
		// messages never fail on them.
		try {
			window.getDecorView().setSystemUiVisibility(uiOptions);
		} catch(Exception e) {

		}

	}

	@Override
	public void onRequestPermissionsResult( int what, String[] permissions, int[] grantResults ) {
      if(platform != null){
          platform.onRequestPermissionsResult(what,permissions,grantResults);
      }
	}


	@Override
	protected void onStart() {
		super.onStart();
		if(platform != null){
            platform.onStart(this);
		}
	}

	@Override
	protected void onNewIntent( Intent intent ) {
		Log.i("GameDebug","onNewIntent ");
		super.onNewIntent( intent );
		// Lifecycle forwards run only while some instance is registered and the platform hasn't
		// been cleared by the exit dialog.
		if(instance!=null) {
            if(platform != null){
                platform.onNewIntent(intent);
            }
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		Log.i("GameDebug", "onStop ");
		if(instance!=null) {
            if(platform != null){
                platform.onStop(this);
            }
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("GameDebug", "onRestart ");
		if(instance!=null) {
            if(platform != null){
                platform.onRestart(this);
            }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
            // Skipped if the exit dialog already destroyed and cleared the platform.
            if(platform != null){
                platform.onDestroy(this);
            }
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		// Cleared only by its owner: a duplicate finished in onCreate never became instance and
		// must not erase the live one.
		if(instance == this) {
			instance = null;
		}
	}

}
