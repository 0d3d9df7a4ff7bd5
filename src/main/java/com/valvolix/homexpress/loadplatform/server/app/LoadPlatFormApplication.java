/*
 * Process-wide Application that sets up shared services once in onCreate: it registers the channel
 * for Baidu statistics, publishes itself in a static field, picks the environment and log level,
 * then wires the Cube image loader, request cache, request proxy, default cache, crash handler,
 * network monitor and Qiniu upload manager. getChannel and getReferrer scan the APK's zip entries
 * for META-INF marker names. The user client is loaded lazily from stored JSON. getAndroidId joins
 * IMEI and MAC into one string.
 */
package com.valvolix.homexpress.loadplatform.server.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.image.PlatFormDuiTangImageReSizer;
import com.valvolix.homexpress.loadplatform.server.image.PlatFormImageLoadHandler;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.request.PlatFormRequestProxy;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.PlatFormEnv;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import in.srain.cube.Cube;
import in.srain.cube.cache.CacheManagerFactory;
import in.srain.cube.diskcache.lru.SimpleDiskLruCache;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.RequestCacheManager;
import in.srain.cube.request.RequestManager;
import in.srain.cube.util.CLog;
import in.srain.cube.util.CubeDebug;
import in.srain.cube.util.NetworkStatusManager;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LoadPlatFormApplication extends Application {

	public String cid;
	/**
	 * Assigned in onCreate, so it is null for any code that reads it before the application is
	 * created.
	 */
	public static LoadPlatFormApplication instance;
	private CommonUserClient client;
	private int notify_id = 0;
	public boolean isLogin = false;
	private UploadManager uploadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before instance is set; it reads the channel straight from the APK through
		// getChannel.
		setChannel();
		
		instance = this;
		// 是否是测试环境
		boolean isProd = false;
		// With isProd false, PlatFormEnv receives true, so the branch below picks log level 4,
		// while the debug flags underneath take isProd directly and are all false.
		PlatFormEnv.setIsProd(!isProd);

		if (PlatFormEnv.isProd()) {
			// 日志信息记录的等级
			CLog.setLogLevel(4);
		} else {
			CLog.setLogLevel(0);
		}

		SimpleDiskLruCache.DEBUG = isProd;
		CubeDebug.DEBUG_LIFE_CYCLE = isProd;
		CubeDebug.DEBUG_CACHE = isProd;
		CubeDebug.DEBUG_IMAGE = isProd;
		CubeDebug.DEBUG_REQUEST = isProd;
		PtrFrameLayout.DEBUG = isProd;

		initImageLoader();
		initRequestCache();

		RequestManager.getInstance().setRequestProxyFactory(PlatFormRequestProxy.getInstance());

		CacheManagerFactory.initDefaultCache(this, null, -1, -1);

		// -- Init Cube
		Cube.onCreate(this);

		// 注册全局异常捕捉类，方便捕捉调试
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		NetworkStatusManager.init(this);
		
		initQiNiu();
	}
	
	private void initQiNiu() {
		// With a 512 KB threshold and 256 KB chunks, a 1 MB file goes up in four pieces, while a
		// 400 KB file is sent whole.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 设置分块上传时的每片的大小
				.putThreshhold(512 * 1024) // 启用分块上传阀值
				.connectTimeout(10) // 链接超时，秒
				.responseTimeout(60) // 服务器响应超时，秒
				.zone(Zone.zone0) // 设置机房
				.build();
		 uploadManager = new UploadManager(config);
	}
	
	/**
	 * 初始化图片架包,Cube是第三方的图片加载
	 */
	private void initImageLoader() {
		// Memory cache sized 10 * 1024, with no custom disk path and the library's default file
		// cache size.
		ImageLoaderFactory.customizeCache(this, 10 * 1024, null, ImageLoaderFactory.DEFAULT_FILE_CACHE_SIZE_IN_KB);
		ImageLoaderFactory.setDefaultImageLoadHandler(new PlatFormImageLoadHandler(this));
		ImageLoaderFactory.setDefaultImageReSizer(PlatFormDuiTangImageReSizer.getInstance());
	}

	private void setChannel() {
		// 获取渠道包
		StatService.setAppChannel(this, getChannel(), true);
	}

	public int getNotify_id() {
		return notify_id;
	}

	private void initRequestCache() {
		String dir = "request-cache";
		// Request responses are cached under the request-cache directory, with memory and disk
		// sizes of 10 * 1024 each.
		RequestCacheManager.init(this, dir, 10 * 1024, 10 * 1024);
	}

	public UploadManager getUploadManager() {
		return uploadManager;
	}
	
	public CommonUserClient getClient() {
		// Parses the stored JSON only while client is null; Gson returns null for a null string,
		// so the parse is retried on the next call, and setClient replaces whatever was cached.
		if (client == null) {
			String s = Config.getCommonUserClient(this);
			client = new Gson().fromJson(s, new TypeToken<CommonUserClient>() {
			}.getType());
		}
		return client;
	}

	public void setClient(CommonUserClient client) {
		this.client = client;
	}

	public int addNotify_id() {
		// Post-increment returns the value before adding one: the first call yields 0, the next 1.
		return notify_id++;
	}

	public String getChannel() {
		// 通过ApplicationInfo的sourceDir获取Apk路径
		ZipFile zipfile = null;
		String channel_string = null;
		try {
			ApplicationInfo appinfo = this.getApplicationContext().getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			// The installed APK is opened as a zip so its entry names can be searched; an entry
			// such as META-INF/channel_abc yields the channel abc.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Uses contains rather than a prefix test, and the first matching entry wins.
				if (entryName.contains("META-INF/channel_")) {
					channel_string = entryName.replace("META-INF/channel_", "");
					break;
				}
			}
		} catch (IOException e) {
			// An I/O failure leaves channel_string null, which the fallback below handles.
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// No marker entry, or an empty suffix, falls back to a fixed default channel label.
		if (channel_string == null || channel_string.length() <= 0) {
			channel_string = "官方渠道";
		}
		return channel_string;
	}

	public String getReferrer() {
		// 通过ApplicationInfo的sourceDir获取Apk路径
		ZipFile zipfile = null;
		String Referrer = null;
		try {
			ApplicationInfo appinfo = this.getApplicationContext().getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.contains("META-INF/referrer_")) {
					Referrer = entryName.replace("META-INF/referrer_", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Unlike getChannel, this returns null when no referrer entry exists or the APK cannot be
		// read.
		return Referrer;
	}
	
	/**
	 * 动态生成设备ID
	 */
	public String getAndroidId() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// Null values are replaced by placeholders, so the joined result never contains the text
		// null.
		if (imei == null) {
			imei = "imeiNull";
		}

		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wm.getConnectionInfo();

		String macAddress = winfo.getMacAddress();
		if (macAddress == null) {
			macAddress = "macNull";
		}

		// IMEI or its placeholder followed directly by the MAC or its placeholder, with no
		// separator.
		return imei + macAddress;
	}
}
