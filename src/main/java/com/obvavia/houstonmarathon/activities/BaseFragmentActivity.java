/*
 * Shared base for the app's fragment activities. It loads the skin and global settings, runs
 * Flurry sessions and timed events, and registers a clear-stack broadcast that finishes the
 * activity. It also adds the My Schedule action-bar item, keeps result callbacks for launched
 * sub-activities and can build a sliding menu. Each lifecycle override does its own work and then
 * calls the matching notify method, so registered BaseFragmentActivityCallbacks listeners hear
 * about each phase after the base has handled it. Subclasses decide through the two abstract
 * methods whether the action bar and My Schedule item appear. They also set the analytic string
 * and Flurry params that onResume and onPause use for the timed event.
 */
package com.obvavia.houstonmarathon.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.houstonmarathon.AppConstants;
import com.obvavia.houstonmarathon.R;
import com.obvavia.houstonmarathon.activities.interfaces.IBaseActivity;
import com.obvavia.houstonmarathon.activities.interfaces.IResultCallback;
import com.obvavia.houstonmarathon.controllers.CTMenuControl;
import com.obvavia.houstonmarathon.ctcontrols.components.CTComponentImage;
import com.obvavia.houstonmarathon.ctcontrols.containers.CTContainerClear;
import com.obvavia.houstonmarathon.enums.DataType;
import com.obvavia.houstonmarathon.dispatch.URIRouter;
import com.obvavia.houstonmarathon.fragments.SlidingMenuFragment;
import com.obvavia.houstonmarathon.models.Instance;
import com.obvavia.houstonmarathon.util.ClassUtils;
import com.obvavia.houstonmarathon.util.ColorUtils;
import com.obvavia.houstonmarathon.util.FileUtils;
import com.obvavia.houstonmarathon.util.SeedPreferences;
import com.obvavia.houstonmarathon.util.StringUtils;
import com.obvavia.houstonmarathon.util.UrbanAirshipUtils;
import com.obvavia.memory.MemoryManager;
import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 
 * This is the base class which provides toggleable features for its extensions.
 * Specific application behavior such as menu options and other lifecycle management
 * events can be extended from this class.
 * 
 *
 */
public abstract class BaseFragmentActivity extends TrackedFragmentActivity implements IBaseActivity {

	public static final int ACTIONBAR_POS_SEARCH = 0;
	public static final int ACTIONBAR_POS_FILTER = 1;
	public static final int ACTIONBAR_POS_SYNC = 2;
	/**
	 * Used as both the item id and the order of the My Schedule menu entry, and matched again in
	 * onOptionsItemSelected.
	 */
	protected static final int ACTIONBAR_POS_MYSCHED = 10;

	public static final String FLURRY_PARAM_INSTANCE_ID = "instance_id";
	
	/**
	 * Format pattern "<package>.activities.%1$s"; String.format with a simple class name such as
	 * "SettingsActivity" yields the fully qualified name that the open methods start.
	 */
	protected String mClassName;
	/**
	 * Format pattern ending in the selected skin's folder followed by %1$s, so a file name can be
	 * slotted in with String.format.
	 */
	protected String mSkinPath;

	protected boolean mIsChildApp;
	/**
	 * True only between onResume and onPause, as set through setLiving.
	 */
	protected boolean mLiving;
	protected View mRoot;
    protected String mFlurryKey;
    protected String mSkin;
    protected String mPackageName;
    protected SeedPreferences mGlobalSettings;
    protected Drawable mProgressDrawable;
    /**
     * Flurry event parameters; null until onCreate creates the map, so addFlurryParam must not be
     * called before super.onCreate has run.
     */
    protected HashMap<String, String> mParams = null;
    /**
     * Name of the timed Flurry event; while it is empty, onResume and onPause log nothing.
     */
    protected String mAnalyticString = "";
    protected String mVersionName;
    protected BroadcastReceiver mCloseActivityReceiver;
    
    protected SlidingMenu mSlidingMenu;

    /**
     * Callbacks for BaseFragmentActivity lifecycle events
     */
    protected ArrayList<BaseFragmentActivityCallbacks> mListeners = new ArrayList<BaseFragmentActivityCallbacks>();
    
    
	/**
	 * This provides the implementing application the ability to prevent
	 * the actionBar from loading in the event of a screen matching how the actionBar
	 * would behave or look. 
	 * 
	 * @return Whether an ActionBar should be added
	 */
	protected abstract boolean containsActionBar();
	/**
	 * This provides the implementing application the ability to prevent
	 * the My Schedule button from loading in the event of a screen matching how the
	 * action bar would behave or look
	 * 
	 * @return Whether My Schedule should be shown on the action bar
	 */
	protected abstract boolean showMySchedButtonInActionBar();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Global settings, skin and per-skin settings are assigned before super.onCreate, so they
		// are already in place when the superclass onCreate runs.
		MemoryManager.activityCreate(this);
		
		mGlobalSettings = SeedPreferences.getGlobalSettings(this);
		mSkin = SeedPreferences.getSelectedSkin(this);
        setSettings(SeedPreferences.getSettings(this, mSkin));
		
		super.onCreate(savedInstanceState);
		
		mPackageName = getPackageName();
		mClassName = mPackageName + ".activities.%1$s";

		mSkinPath = FileUtils.getCacheDirectory(this, "skins", false, true).getPath() + "/" + mSkin + "/%1$s";

		// If the package lookup throws, it falls back to the version code as text and then to an
		// empty string.
		try
        {
			mVersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionName;
        }
		catch (PackageManager.NameNotFoundException e)
        {
		    try
            {
		        mVersionName = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionCode);
            }
		    catch (PackageManager.NameNotFoundException e1)
            {
		        mVersionName = "";
            }
        }
		
    	// Looks up the platform's action bar title id; 0 means no such id exists. Even with an id,
    	// findViewById may return null or a view that is not a TextView, and both cases are
    	// tolerated.
    	int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
    	if(resId != 0)
    	{
    		TextView yourTextView;
    		try
    		{
	    		yourTextView = (TextView) findViewById(resId); 
	    		if(yourTextView != null)
	        		yourTextView.setTextColor(ColorUtils.parseColorSetting(getSettings().getString("TitleColor", "FF40FF00")));
    		}
    		catch(ClassCastException e)
    		{
    			Log.e("ActionBar", "Cannot cast ActionBarTitle to a TextView. This could indicate a layout change");
    		}
    	}
        
		mParams = new HashMap<String, String>();
		// The instance id is added to the Flurry params only when a positive id is selected.
		long instanceId = Instance.getSelectedInstanceId(getSettings());
		if(instanceId > 0) {
			addFlurryParam(FLURRY_PARAM_INSTANCE_ID, String.valueOf(instanceId));
		}
		
		// Any broadcast of the clear-stack action finishes this activity, so one broadcast closes
		// every registered activity built on this base; the receiver is unregistered in onDestroy.
		mCloseActivityReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                BaseFragmentActivity.this.finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_CLEARSTACK");
        registerReceiver(mCloseActivityReceiver, intentFilter);
		
		// Listeners run only after all setup above; a listener a subclass adds after
		// super.onCreate returns misses this call.
		notifyOnCreate();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Reloads settings that are null here, from the same sources onCreate uses.
		if (mGlobalSettings == null) {
			mGlobalSettings = SeedPreferences.getGlobalSettings(this);
	        mSkin = SeedPreferences.getSelectedSkin(this);
		}
		if (getSettings() == null) {
			setSettings(SeedPreferences.getSettings(this, mSkin));
		}
		
		// A missing or empty key turns off every Flurry call in onStart, onResume, onPause and
		// onStop.
		mFlurryKey = getSettings().getString("FlurryAPIKeyAndroid", null);
		if (!StringUtils.isNullOrEmpty(mFlurryKey)) {
			new FlurryAgent.Builder()
				.withCaptureUncaughtExceptions(false)
				.build(this, mFlurryKey);
			FlurryAgent.onStartSession(this);
		}
		
		notifyOnStart();
	}
	
	protected SeedPreferences getGlobalSettings() {
		return mGlobalSettings;
	}
	
	@Override
	public void onResume() {
		MemoryManager.activityResume(this);
		setLiving(true);
		super.onResume();

		// Starts a timed event (third argument true) that onPause ends with endTimedEvent under
		// the same name; both need a Flurry key and an analytic string.
		if (!StringUtils.isNullOrEmpty(mFlurryKey) && !StringUtils.isNullOrEmpty(mAnalyticString)) {
			FlurryAgent.logEvent(mAnalyticString, mParams, true);
		}
		
		notifyOnResume();
	}
	
	@Override
	public void onPause() {
		setLiving(false);
		super.onPause();

		if (!StringUtils.isNullOrEmpty(mFlurryKey) && !StringUtils.isNullOrEmpty(mAnalyticString)) {
			FlurryAgent.endTimedEvent(mAnalyticString);
		}
		
		MemoryManager.activityPause(this);
		
		notifyOnPause();
	}
	
	@Override
	protected void onDestroy()
	{
	    // Pairs with the registration in onCreate and runs before super.onDestroy.
	    unregisterReceiver(mCloseActivityReceiver);
		super.onDestroy();
		MemoryManager.activityDestroy(this);
		
		notifyOnDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(!StringUtils.isNullOrEmpty(mFlurryKey)) {
			FlurryAgent.onEndSession(this);
		}
		
		MemoryManager.activityStop(this);
		
		notifyOnStop();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The My Schedule item is added whenever the subclass asks for it, while the return value
		// of containsActionBar decides whether the menu is shown at all.
		if (showMySchedButtonInActionBar())
			menu.add(0, ACTIONBAR_POS_MYSCHED, ACTIONBAR_POS_MYSCHED, "My Schedule").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return containsActionBar();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == ACTIONBAR_POS_MYSCHED) {
			onMySchedulePressed();
			return true;
		}
		return false;
	}
	
	public void onMySchedulePressed()
	{
    	ClassUtils.launchClass(this, getSettings(), this.getSupportFragmentManager(), DataType.Event.toInt(), -1, "My Schedule", "showMySchedule");
	}

	@Override
	public void launchSubActivity(Class subActivityClass, IResultCallback cb) {		
        Intent i = new Intent(this, subActivityClass);
        launchSubActivity(i, cb);
	}
	
	@Override
	public void launchSubActivity(Intent i, IResultCallback cb) {		
		// The request code is a random value from 0 to 65534 and serves as the key under which the
		// callback waits for onActivityResult.
		int correlationId = new Random().nextInt(65535);
		mCallbackMap.put(correlationId, cb);
        startActivityForResult(i, correlationId);
	}
	
	protected SparseArray<IResultCallback> mCallbackMap = new SparseArray<IResultCallback>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CANCELED and RESULT_OK call the callback and remove it; any other result
		// code leaves the entry in the map. The superclass is called in every case.
		IResultCallback callback = mCallbackMap.get(requestCode);
		
		if (callback != null) {
			switch (resultCode) {
			case RESULT_CANCELED:
				callback.resultCancel(data);
				mCallbackMap.remove(requestCode);
				break;
			case RESULT_OK:
				callback.resultOk(data);
				mCallbackMap.remove(requestCode);
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void openInstancePicker()
    {
        Intent intent = new Intent();
		// The target comes from the mClassName pattern, e.g.
		// "<package>.activities.InstanceSelectorActivity".
		intent.setClassName(this.getPackageName(),String.format(this.getClassName(), "InstanceSelectorActivity"));
		startActivity(intent);
    }
	
	public void openSettings()
    {
    	Intent intent = new Intent();
		intent.setClassName(this.getPackageName(),String.format(this.getClassName(), "SettingsActivity"));
		intent.putExtra(URIRouter.EXTRA_PAGE_TITLE, "Settings");
		intent.putExtra("com.obvavia.houstonmarathon.skin", "");
		startActivity(intent);
    }
	
	/**
	 * The first call caches this bar's indeterminate drawable; later calls give that same drawable
	 * to the bar passed in and start it when it is an AnimationDrawable, so loading bars share one
	 * animation.
	 */
	protected void showLoading(ProgressBar v)
    {
        v.setIndeterminate(true);
        if(mProgressDrawable == null)
            mProgressDrawable = v.getIndeterminateDrawable();
        else
        {
            v.setIndeterminateDrawable(mProgressDrawable);
            if(mProgressDrawable instanceof AnimationDrawable)
                ((AnimationDrawable)mProgressDrawable).start();
        }
        v.setVisibility(View.VISIBLE);
    }

	protected void setAnalyticString(String value) {
		mAnalyticString = value;
	}
	
	protected void setRootView(View value) {
		mRoot = value;
	}
	
	protected void setIsChildApp(boolean isChildApp) {
		mIsChildApp = isChildApp;
	}
	
	protected boolean isChildApp() {
		return mIsChildApp;
	}
	
	protected void setLiving(boolean living) {
		mLiving = living;
	}
	
	protected boolean isLiving() {
		return mLiving;
	}
	
	protected View getRootView() {
		return mRoot;
	}
	
	protected String getClassName() {
		return mClassName;
	}
	
	public String getSkinPath() {
		return mSkinPath;
	}
	

	protected String getSkin()
    {
        return mSkin;
    }

    protected String getFlurryKey()
    {
        return mFlurryKey;
    }
    
    /**
     * Returns the previous value stored under the key, or null if there was none; needs mParams,
     * which onCreate creates.
     */
    protected String addFlurryParam(String key, String value) {
    	return mParams.put(key, value);
    }
    
    protected String getVersionName() {
    	return mVersionName;
    }

    /**
     * Attaches a SlidingMenu to this activity, then fills it either with a SlidingMenuFragment
     * (menuType 2) or by hand with a skin background, a logo and a menu built by CTMenuControl
     * (any other type).
     */
    protected void setupSlidingMenu(int menuType, int menuID, boolean invalidateOptionsMenu, boolean changetitle, int touchmode, String pageTitle)
    {
    	mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setTouchModeAbove(touchmode);
        mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, 0);
        mSlidingMenu.setMenu(R.layout.sliding_menu_fragment);
        // The Urban Airship check runs only when Froyo support is on, the app is not installed on
        // the SD card and this is not a child app.
        if(AppConstants.SUPPORTS_FROYO && !FileUtils.isInstalledOnSDCard(this) && !isChildApp())
        	UrbanAirshipUtils.checkUrbanAirship(getSettings(), isChildApp(), getSkin(), this);
        
        // menu type 2 uses the fragment-based sliding menu
        if(menuType == 2)
        	getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.main_menu_wrapper, new SlidingMenuFragment(menuID, isChildApp()))
				.commit();
        else
        {
        	// Relies on the sliding_menu_fragment layout set above holding sliding_menu and
        	// main_menu_logo_wrapper as LinearLayouts, plus main_menu_wrapper.
        	LinearLayout layout = (LinearLayout)mSlidingMenu.findViewById(R.id.sliding_menu);
        	layout.setBackgroundDrawable(FileUtils.getDrawable(this, "back_slideout.png"));
   
	        CTContainerClear slideoutlogo = new CTContainerClear(this);
	        slideoutlogo.setTopMargin(0);
	        slideoutlogo.init();
	        
	        CTComponentImage logo = new CTComponentImage(this, slideoutlogo, true);
	        logo.setImageDrawable(FileUtils.getDrawable(this, "slideout_logo.png"));
	        slideoutlogo.addView(logo);
	        
	    	((LinearLayout)mSlidingMenu.findViewById(R.id.main_menu_logo_wrapper)).addView(slideoutlogo);
	    	CTMenuControl.buildCTMenu(this, mSlidingMenu.findViewById(R.id.main_menu_wrapper), isChildApp(), 0);
        }
    }
   	
	/**
	 * Listeners are kept in insertion order and the same one can be added twice; remove drops only
	 * its first occurrence.
	 */
	public void addBaseFragmentActivityCallback(BaseFragmentActivityCallbacks listener) {
		mListeners.add(listener);
	}
	
	public void removeBaseFragmentActivityCallback(BaseFragmentActivityCallbacks listener) {
		mListeners.remove(listener);
	}
	
	/**
	 * Each notify method walks mListeners in insertion order; adding or removing a listener from
	 * inside a callback makes the for-each loop throw ConcurrentModificationException.
	 */
	protected void notifyOnCreate() {
		for (BaseFragmentActivityCallbacks listener :mListeners) {
			listener.onCreate();
		}
	}
	
	protected void notifyOnStart() {
		for (BaseFragmentActivityCallbacks listener :mListeners) {
			listener.onStart();
		}
	}
	
	protected void notifyOnStop() {
		for (BaseFragmentActivityCallbacks listener :mListeners) {
			listener.onStop();
		}
	}
	
	protected void notifyOnResume() {
		for (BaseFragmentActivityCallbacks listener :mListeners) {
			listener.onResume();
		}
	}
	
	protected void notifyOnPause() {
		for (BaseFragmentActivityCallbacks listener :mListeners) {
			listener.onPause();
		}
	}
	
	protected void notifyOnDestroy() {
		for (BaseFragmentActivityCallbacks listener :mListeners) {
			listener.onDestroy();
		}
	}
    

	/**
	 * Lifecycle hooks for objects outside the activity; each method is called after the base
	 * activity has run its own handling of that phase.
	 */
	public interface BaseFragmentActivityCallbacks {
		public void onCreate();
		public void onStart();
		public void onStop();
		public void onResume();
		public void onPause();
		public void onDestroy();
	}
}
