/*
 * Builds the "appStart" command, whose parameters describe the app, the device and the services
 * the app supports. The constructor stores its arguments and then calls createAndSetParameters.
 * That method gathers screen, OS, carrier and camera data, asks the prepare methods for the
 * service lists, and hands one appStart object to setParametersForCompleteJson, so the command is
 * complete once it is constructed. Camera data comes from a cached "cameraInformation" resource
 * when one exists; otherwise it is collected and inserted as a new resource. The nested classes
 * are plain holders whose field names become the JSON keys when toJsonObject serializes the
 * command.
 */
package com.telbero.android.lib.model.commands.server;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.notification.NotificationUtils;
import entry.AppVariableController;
import entry.TagEntry;
import core.app.platform.modules.commands.VersionPatterns;
import core.app.platform.modules.hardware.camera.CameraInfoProvider;
import app.tracking.dispatch.EventDispatcher;
import app.intercom.IntercomUtils;
import app.tracking.facebook.FacebookSupport;
import client.mobile.core.lib.controller.tracking.firebase.param.FirebaseParamConverter;
import com.client.core.activity.ActivityHolder;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.model.commands.SGServerCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGappStart extends SGServerCommand implements VersionPatterns{
	
	// logging
	public String TAG = SGappStart.class.getSimpleName();
	
	public String mApiKey;
	public String mCodeBase;
	public String mAppIdentifier;
	public String mAppVersion;
	public String bootAppIdentifier;
	public String mAdvertisingId;
	public List<String> supportedLoginProviders;
	/**
	 * Initialized at declaration, so the list already exists when the constructor body calls
	 * createAndSetParameters. getCameraInformation appends to it, and Device keeps a reference to
	 * this same list.
	 */
	public LinkedList<Camera> mCameraList = new LinkedList<Camera>();
	
	public SGappStart(String pApiKey, String pAppIdentifier, String pAppVersion, String pCodeBase, String pAdvertisingId, String pBootAppIdentifier){
		mApiKey = pApiKey;
		mAppIdentifier = pAppIdentifier;
		mAppVersion = pAppVersion;
		mCodeBase = pCodeBase;
		mAdvertisingId = pAdvertisingId;
		// When zzgn.forceNewBootApp is set, bootAppIdentifier is always sent as null, whatever the caller passes
		// in.
		if (zzgn.forceNewBootApp) {
			this.bootAppIdentifier = null;
		} else {
			this.bootAppIdentifier = pBootAppIdentifier;
		}
		
		// Must come after every field above is assigned, because createAndSetParameters reads
		// mApiKey, mAdvertisingId, bootAppIdentifier and the others.
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		int density = NotificationUtils.densityDpi;
		// Width and height are taken from NotificationUtils.notificationIdSeed and
		// notificationIdStep as they stand and passed unchanged into Screen.
		int width = NotificationUtils.notificationIdSeed;
		int height = NotificationUtils.notificationIdStep;
		
		// for "Device" class
		String os_ver = Build.VERSION.RELEASE;
		// The API level is sent as a string, for example "33", not as a number.
		String os_api_level = String.valueOf(android.os.Build.VERSION.SDK_INT);
		
		// Carrier stays "" when the system returns no TelephonyManager.
		String carrier = "";
		TelephonyManager manager = (TelephonyManager)NotificationUtils.application.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
        {
            carrier = manager.getNetworkOperatorName();
        }
		
		// Must run before Device is built, since Device takes mCameraList and this call is what
		// fills it.
		getCameraInformation();
		
		// Scale is the density divided by 160. For example, densityDpi 480 gives 3.0 and
		// densityDpi 240 gives 1.5.
		Screen screen = new Screen(width, height, density / 160.0f);
		Os os = new Os("android", os_ver, os_api_level);
		// Only the language code of the default locale is sent, for example "en", without the
		// country.
		Device device = new Device(Build.MODEL, screen, os, zzgn.deviceType(), carrier, Locale.getDefault().getLanguage(), mCameraList, mAdvertisingId);
		LaunchOptions launchOptions = createLaunchOptions();
		// The order of the arguments must match the appStart constructor. isDevelopmentApp comes
		// from zzgn.debugBuild, which also forces facebook into the identity and analytics lists.
		super.setParametersForCompleteJson("appStart", new appStart(mApiKey, zzgn.debugBuild, mAppIdentifier, 
				mAppVersion, mCodeBase, bootAppIdentifier, device, getAutologinKey(), NotificationUtils.hasIntroLayout(),
				prepareSupportedIdentityServices(), prepareSupportedAnalyticsServices(), prepareSupportedInAppMessagingServices(), prepareSupportedPaymentServices(), prepareSupportedDeeplinkServices(), launchOptions));
	}

	/**
	 * creates launch options with theme information
	 * @return LaunchOptions
	 */
	private LaunchOptions createLaunchOptions() {
		
		// useLocal is always false here, and the theme id and version come from zzgn.themeId and zzgn.themeVersion.
		Theme theme = new Theme(false, zzgn.themeId, zzgn.themeVersion);
		LaunchOptions launchOptions = new LaunchOptions(theme);

		return launchOptions;
	}

	/**
	 * prepare supported analytics support services
	 * @return List<String>
	 */
	private List<String> prepareSupportedAnalyticsServices() {

		// Entries are added in a fixed order: facebook, then firebase or firebase+gtm, then
		// appsFlyer and google.
		List<String> result = new ArrayList<String>();

		// Facebook is listed either when zzgn.debugBuild is set or when Facebook is available in the app.
		if (zzgn.debugBuild || (FacebookSupport.isAvailableInApp())) {
			result.add("facebook");
		}

		if (FirebaseParamConverter.isFirebaseAvailable()) {

			// look for a "containers" folder in the assets
			Application application = SGAbstractApplication.instance;
			boolean hasContainer = false;
			try {
				// list("") returns only the top-level asset entries. An IOException leaves
				// hasContainer false, so "firebase" is reported instead of "firebase+gtm".
				String[] assetNames = application.getResources().getAssets().list("");
				for (String assetName : assetNames) {
					if (assetName.equals("containers")) {
						hasContainer = true;
						break;
					}
				}
			} catch (IOException e) {
			}

			if (hasContainer) {
				result.add("firebase+gtm");
			} else {
				result.add("firebase");
			}
		}

		// always added
		result.add("appsFlyer");
		result.add("google");

		// Example: with debugBuild off, Facebook unavailable, and Firebase available with a
		// "containers" asset folder, the result is [firebase+gtm, appsFlyer, google]. With nothing
		// available it is [appsFlyer, google].
		return result;
	}

	/**
	 * prepare supported deeplink services, currently none
	 * @return List<String>
	 */
	private List<String> prepareSupportedDeeplinkServices() {
		// The list is always empty, so supportedDeeplinkServices is sent as an empty list.
		return new ArrayList<String>();
	}

	/**
	 * prepare supported identity support services
	 * @return List<String>
	 */
	private List<String> prepareSupportedIdentityServices() {

		// The order is facebook, then amazon. The list may be empty.
		List<String> result = new ArrayList<String>();

		if (zzgn.debugBuild || (FacebookSupport.isAvailableInApp())) {
			result.add("facebook");
		}

		// Uses the same condition as prepareSupportedPaymentServices, which decides whether amazon
		// is also offered as a payment service.
		if (NotificationUtils.isAmazonApiKeyPresent()) {
			result.add("amazon");
		}

		return result;
	}
	
	/**
	 * prepare supported in-app messaging services
	 * @return List<String>
	 */
	private List<String> prepareSupportedInAppMessagingServices() {

		List<String> result = new ArrayList<String>();

		// Intercom Support
		if (IntercomUtils.isIntercomConfigured()) {
			result.add("intercom");
		}
		
		return result;
	}

	/**
	 * prepare supported payment support services
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> prepareSupportedPaymentServices(){

		// Keys are service names and each value is a map of further details. amazon maps to an
		// empty map, so its entry carries no details.
		Map<String, Object> result = new HashMap<String, Object>();

		if (NotificationUtils.isAmazonApiKeyPresent()) {

			Map<String, Object> infoMap = new HashMap<String, Object>();

			result.put("amazon", infoMap);
		}

		return result;
	}


	/**
	 * Field names here are the JSON keys of the appStart parameters. The key is "codebase",
	 * although the value comes from mCodeBase.
	 */
	public class appStart{
		public String apiKey;
		public boolean isDevelopmentApp;
		public String appIdentifier;
		public String codebase;
		public String appVersion;
		public String bootAppIdentifier;
		public Device device;
		public String autologinKey;
		public boolean isIntroSliderSupported;
		public List<String> supportedIdentityServices;
		public List<String> supportedAnalyticsServices;
		public List<String> supportedInAppMessagingServices;
		public final Map<String, Object> supportedPaymentServices;
		public final List<String> supportedDeeplinkServices;
		public LaunchOptions launchOptions;
		
		public appStart(String pApiKey, boolean pIsDevelopmentApp, String pAppIdentifier, String pAppVersion, 
				String pCodeBase,  String pBootAppIdentifier, Device pDevice, String pAutologinKey, boolean pUseIntroSlider,
				List<String> pSupportedIdentityServices, List<String> pSupportedAnalyticsServices, List<String> pSupportedInAppMessagingServices,
				 Map<String, Object> pSupportedPaymentServices, List<String> pSupportedDeeplinkServices,
				 LaunchOptions pLaunchOptions){
			this.apiKey = pApiKey;
			this.isDevelopmentApp = pIsDevelopmentApp;
			this.appIdentifier = pAppIdentifier;
			this.codebase = pCodeBase;
			this.appVersion = pAppVersion;
			this.bootAppIdentifier = pBootAppIdentifier;
			this.device = pDevice;
			this.autologinKey = pAutologinKey;
			this.isIntroSliderSupported = pUseIntroSlider;
			this.supportedIdentityServices = pSupportedIdentityServices;
			this.supportedAnalyticsServices = pSupportedAnalyticsServices;
			this.supportedInAppMessagingServices = pSupportedInAppMessagingServices;
			this.supportedPaymentServices = pSupportedPaymentServices;
			this.supportedDeeplinkServices = pSupportedDeeplinkServices;
			this.launchOptions = pLaunchOptions;
		}
	}

	public class LaunchOptions {

		public Theme theme;

		public LaunchOptions(Theme pTheme){
			this.theme = pTheme;
		}
	}

	public class Theme{
		public boolean useLocal;
		public String id;
		public String version;

		public Theme(boolean pUseLocal, String pThemeId, String pThemeVersion){
			this.useLocal = pUseLocal;
			this.id = pThemeId;
			this.version = pThemeVersion;
		}
	}

	public class Device{
		public String model;
		public Screen screen;
		public Os os;
		public String type;
		public String carrier;
		public String locale;
		public LinkedList<Camera> cameras;
		public String advertisingId;
		
		public Device(String pModel, Screen pScreen, Os pOs, String pType, String pCarrier, String pLocale, LinkedList<Camera> pCameras, String pAdvertisingId){
			this.model = pModel;
			this.screen = pScreen;
			this.os = pOs;
			this.type = pType;
			this.carrier = pCarrier;
			this.locale = pLocale;
			this.cameras = pCameras;
			this.advertisingId = pAdvertisingId;
		}
	}
	
	/**
	 * Each instance is built from one object of the camera JSON array; its keys light,
	 * resolutionX, resolutionY, type and video map one to one onto these fields.
	 */
	public class Camera{
		public boolean light;
		public int resolutionX;
		public int resolutionY;
		public String type;
		public boolean video;
		
		@SuppressWarnings("unused")
		public Camera(boolean pLight, int pResolutionX, int pResolutionY, String pType, boolean pVideo){
			this.light = pLight;
			this.resolutionX = pResolutionX;
			this.resolutionY = pResolutionY;
			this.type = pType;
			this.video = pVideo;
		}
		
	}
	
	public class Screen{
		public int width;
		public int height;
		public float scale;
		
		/**
		 * createAndSetParameters passes density / 160 as pHeightScale, and it is stored as scale.
		 */
		public Screen(int pWidth, int pHeight, float pHeightScale){
			this.width = pWidth;
			this.height = pHeight;
			this.scale = pHeightScale;
		}
	}
	
	public class Os{
		public String platform;
		public String ver;
		public String apiLevel;
		
		public Os(String pPlatform, String pVer, String pApiLevel){
			this.platform = pPlatform;
			this.ver = pVer;
			this.apiLevel = pApiLevel;
		}
	}
	
	/**
	 * reads the locally saved autologin key, which is sent as a parameter of appStart
	 * 
	 * @return if autologinKey was saved before, the key is send with appStart. Otherwise null.
	 */
	public String getAutologinKey(){
		// Looks up "autoLoginKey" in the "appStart" group through the dispatcher of
		// ActivityHolder's appVariables. appVariables must be an EventDispatcher, or the cast
		// throws ClassCastException.
		TagEntry autologinkey = ((EventDispatcher) ActivityHolder.instance.appVariables).dispatcher.findResource("autoLoginKey", "appStart");
		
		// The literal string "null" counts as no key. A stored "null" yields null, just like a
		// missing entry or a null key.
		if(autologinkey != null && autologinkey.key != null && !autologinkey.key.equals("null")){
			// deliver the autologinkey
			return autologinkey.key;
		}else{
			// no autologinkey was saved before
			return null;
		}
	}

	/**
	 * reads the camera information from the cache, or collects and saves it there if it is missing
	 */
	public void getCameraInformation(){
		AppVariableController avc = ActivityHolder.instance.appVariables;
		// Looks up "cameraInformation" in the "cameraContext" group. A non-null result is taken as
		// cached camera data.
		TagEntry memorycamera = ((EventDispatcher) avc).dispatcher.findResource("cameraInformation", "cameraContext");
				
		if(memorycamera != null){
			// entry is available in memory --> read information out
			zzgn.logWarning(TAG, "getSavedCameraInformation()/information is read from database/cache.");
			try{
				// A stored value that is not a valid JSON array is only printed, and mCameraList
				// stays empty.
				JSONArray cameraInformation = new JSONArray(memorycamera.key);
				createCameraInformationFromJSONArray(cameraInformation);
			}catch(JSONException je){
				je.printStackTrace();
			}
		}else{
			// there is no cached entry --> create entry in database
			zzgn.logWarning(TAG, "getSavedCameraInformation()/save camera information in database.");
			JSONArray cameraInformation = CameraInfoProvider.getCameraInfo();
			// An empty result is neither cached nor parsed. mCameraList stays empty, and the next
			// lookup finds no entry and queries the cameras again.
			if(cameraInformation.length() > 0){
				TagEntry newcameraTagEntry = new TagEntry(cameraInformation.toString(), "cameraContext", "cameraInformation");
				((EventDispatcher) avc).dispatcher.insertResource(newcameraTagEntry);
				createCameraInformationFromJSONArray(cameraInformation);
			}
		}
	}
	
	public void createCameraInformationFromJSONArray(JSONArray pJsonArray){
		if(pJsonArray != null){
			// A missing key or a wrong type throws and ends the loop, but cameras already added
			// stay in the list. For example, a failure at index 1 of three leaves only the first
			// camera.
			try {
				// deliver information for every camera in the array
				for(int camCount=0; camCount<pJsonArray.length(); camCount++){
					JSONObject cameraObject = pJsonArray.getJSONObject(camCount);
					boolean light = cameraObject.getBoolean("light");
					int resolutionX = cameraObject.getInt("resolutionX");
					int resolutionY = cameraObject.getInt("resolutionY");
					boolean video = cameraObject.getBoolean("video");
					String type = cameraObject.getString("type");
					
					// Appends, so each call adds to whatever the list already holds.
					mCameraList.add(new Camera(light, resolutionX, resolutionY, type, video));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			zzgn.logVerbose(TAG, "createCameraInformation()/no cameraInformation available.");
		}
	}
}
