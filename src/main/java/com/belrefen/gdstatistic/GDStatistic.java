/*
 * Collects app-online time and video-watch time and reports them to a statistics server over a
 * Socket.IO connection. initialize builds the single instance, picks the server URL and registers
 * EventBox listeners. The static notify methods post data or commands through EventBox, and those
 * listeners store the data and start or stop the heartbeats. A one-minute background scan stops
 * both heartbeats while the app is in the background and restarts the online one when it returns
 * with base info set. The online timer alone calls tryToConnectServer, so it drives the
 * connection, while the video timer only sends once status is Connected.
 */
package com.belrefen.gdstatistic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.github.nkzawa.emitter.Emitter;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.gdstatistic.data.OnlineData;
import com.belrefen.gdstatistic.data.OnlineSpecial;
import com.belrefen.gdstatistic.data.TypeInfo;
import com.belrefen.gdstatistic.data.VideoData;
import com.belrefen.gdstatistic.data.VideoSpecial;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 统计类
 * 
 */
public class GDStatistic
{

	public enum ServerMode
	{
		Test, // 测试服务器
		Pre, // 预发服务器
		Product // 生产服务器
	}

	public enum ConnectStatus
	{
		Disconnected, // 断开连接
		Connecting, // 正在连接
		Connected // 已连接
	}

	// -------------------------Category-----------------------------------
	public static final String CategoryZhibo = "zhibo.edu.example";
	public static final String CategoryCourse = "v.edu.example";
	public static final String CategoryTiku = "tiku.edu.example";
	public static final String CategoryCare = "care.edu.example";
	public static final String CategoryOther = "other";

	// -------------------------Model-----------------------------------
	public static final String ModelZhibo = "zhibo";
	public static final String ModelCourse = "course";
	public static final String ModelTiku = "tiku";
	public static final String ModelCare = "care";
	public static final String ModelOnline = "online";

	// -------------------------Source-----------------------------------
	public static final String SourceAndroid = "android";
	public static final String SourceIOS = "ios";
	public static final String SourcePC = "pc";
	public static final String SourceIPad = "ipad";

	// -------------------------Event-----------------------------------
	private static final String EventAppOnline = "env_appruntime";
	private static final String EventVideoTime = "env_videotime";

	// -------------------------EventType-----------------------------------
	private static final String EventTypeApp = "app on line time";
	private static final String EventTypeVideo = "video on line time";

	/**
	 * Counts instances built by initialize. The instance-null check guards it, so it passes 1 only
	 * if instance has been cleared and initialize runs again; that second creation is logged and
	 * rejected.
	 */
	private static volatile int counter = 0;

	/**
	 * Directory on external storage where FileLogger writes. initialize names each log file after
	 * the current millisecond time, so each run gets its own file.
	 */
	private static final String LOG_FILE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/GDStatistic/";

	private static final String ServerUrlTest = "http://test.stats.example:6001";
	private static final String ServerUrlPre = "http://pre.stats.example:6001";
	private static final String ServerUrlProduct = "http://pro.stats.example:6001";

	private static final String DataVersion = "1.0.0";
	/**
	 * Both heartbeats tick every 15000 ms, and the background scan runs every 60000 ms.
	 */
	private static final long OnlineTimerInterval = 15 * 1000;
	private static final long VideoTimerInterval = 15 * 1000;
	private static final long AppBackgroundCheckInterval = 1 * 60 * 1000;

	/**
	 * Timer handles returned by JsTimer. The code treats a value above zero as a running timer and
	 * writes 0 after clearing, which lets the start methods avoid creating a second timer.
	 */
	private static volatile int onlineTimerHandler;
	private static volatile int videoTimerHandler;
	private static volatile int backgroundCheckTimerHandler;

	private static final String EVT_STA_BASE_INFO_CHANGED = "BASE_INFO_CHANGED";
	private static final String EVT_STA_VIDEO_SPECIAL_CHANGED = "VIDEO_SPECIAL_CHANGED";
	private static final String EVT_STA_ONLINE_SPECIAL_CHANGED = "ONLINE_SPECIAL_CHANGED";
	private static final String EVT_STA_SWITCH_MODEL_CATEGORY = "SWITCH_MODEL_CATEGORY";

	/**
	 * The single map key under which every notify method puts its payload and every listener reads
	 * it back.
	 */
	private static final String EVT_STA_DATA_PARAMETERS = "DATA_PARAMETERS";

	private static final String EVT_STA_START_VIDEO_HEART_BEAT = "START_VIDEO_HEART_BEAT";
	private static final String EVT_STA_STOP_VIDEO_HEART_BEAT = "STOP_VIDEO_HEART_BEAT";

	/**
	 * 统计类型
	 * 
	 */
	public enum StatisticsType
	{
		Zhibo,
		Tiku,
		Course,
		Care,
		Other
	}

	// 实例对象
	static GDStatistic instance;

	// WebSocket
	Socket socket;
	// 当前连接状态
	volatile ConnectStatus status;
	// 数据
	BaseInfo baseInfo;
	OnlineSpecial onlineSpecial;
	VideoSpecial videoSpecial;
	private TypeInfo onlineTypeInfo;
	private TypeInfo videoTypeInfo;
	private WeakReference<? extends Application> appRef;

	// 服务器地址
	private String serverUrl;

	private StatisticsType type;
	private ServerMode mode;

	/**
	 * Creates the instance once under the class lock; later calls while instance exists do
	 * nothing, so the first mode stays until switchServer is called. switchServer writes instance
	 * fields, so it must run only after instance is assigned.
	 */
	public static void initialize(Application context, ServerMode mode)
	{
		synchronized (GDStatistic.class)
		{
			if (instance == null)
			{
				counter++;
				if (counter > 1)
				{
					FileLogger.log("statistic",
							"duplicated GDStatistic instance!!!");
					throw new NullPointerException(
							"duplicated GDStatistic instance!!!");
				}
				String fileName = new Date().getTime() + ".txt";

				FileLogger.initialize(LOG_FILE_PATH, fileName);

				instance = new GDStatistic();
				instance.appRef = new WeakReference<>(context);
				instance.type = StatisticsType.Other;
				instance.mode = mode;
				instance.status = ConnectStatus.Disconnected;
				switchServer(mode);

				// Both TypeInfo objects are built once and reused in every packet, tagging online
				// packets with the app event and video packets with the video event.
				instance.onlineTypeInfo = new TypeInfo();
				instance.onlineTypeInfo
						.setEventName(GDStatistic.EventAppOnline);
				instance.onlineTypeInfo.setEventType(GDStatistic.EventTypeApp);

				instance.videoTypeInfo = new TypeInfo();
				instance.videoTypeInfo
						.setEventName(GDStatistic.EventVideoTime);
				instance.videoTypeInfo
						.setEventType(GDStatistic.EventTypeVideo);

				// register events
				EventBox.getInstance().addEventListener(
						EVT_STA_BASE_INFO_CHANGED, new EventListener()
						{

							@Override
							public void on(String evtName,
									Map<String, Object> params)
							{
								// A null map or null payload leaves the stored base info
								// unchanged, but tryToStart still runs, so the heartbeat state is
								// re-evaluated either way.
								if (params != null)
								{
									BaseInfo baseInfo = (BaseInfo) params
											.get(EVT_STA_DATA_PARAMETERS);
									if (baseInfo != null)
									{
										instance.baseInfo = baseInfo;
									}
								}
								tryToStart();
							}
						}, true);

				EventBox.getInstance().addEventListener(
						EVT_STA_ONLINE_SPECIAL_CHANGED, new EventListener()
						{

							@Override
							public void on(String evtName,
									Map<String, Object> params)
							{
								if (params != null)
								{
									OnlineSpecial onlineSpecial = (OnlineSpecial) params
											.get(EVT_STA_DATA_PARAMETERS);
									if (onlineSpecial != null)
									{
										instance.onlineSpecial = onlineSpecial;
									}
								}
								tryToStart();
							}
						}, true);

				EventBox.getInstance().addEventListener(
						EVT_STA_VIDEO_SPECIAL_CHANGED, new EventListener()
						{

							@Override
							public void on(String evtName,
									Map<String, Object> params)
							{
								if (params != null)
								{
									VideoSpecial videoSpecial = (VideoSpecial) params
											.get(EVT_STA_DATA_PARAMETERS);
									if (videoSpecial != null)
									{
										instance.videoSpecial = videoSpecial;
									}
								}
								tryToStart();
							}
						}, true);

				EventBox.getInstance().addEventListener(
						EVT_STA_START_VIDEO_HEART_BEAT, new EventListener()
						{

							@Override
							public void on(String evtName,
									Map<String, Object> params)
							{
								// Only starts the video timer; it sends nothing until the online
								// timer has brought status to Connected.
								instance.startVideoHeartBeat();
							}

						}, true);

				EventBox.getInstance().addEventListener(
						EVT_STA_STOP_VIDEO_HEART_BEAT, new EventListener()
						{

							@Override
							public void on(String evtName,
									Map<String, Object> params)
							{
								instance.stopVideoHeartBeat();
							}
						}, true);

				EventBox.getInstance().addEventListener(
						EVT_STA_SWITCH_MODEL_CATEGORY, new EventListener()
						{

							@Override
							public void on(String evtName,
									Map<String, Object> params)
							{
								// A valid type rewrites model and category in the current base
								// info through switchStatisticType; a null type is ignored.
								if (params != null)
								{
									StatisticsType type = (StatisticsType) params
											.get(EVT_STA_DATA_PARAMETERS);
									if (type != null)
									{
										instance.switchStatisticType(type);
									}
								}
							}
						}, true);

				// schedule background check
				backgroundCheckTimerHandler = JsTimer.setInterval(
						new JsTimer.TimerCallback()
						{

							@Override
							public void onJsTimerCallback()
							{
								FileLogger.log("statistic", String.format(
										"online:%b, video:%b",
										onlineTimerHandler > 0,
										videoTimerHandler > 0));
								// In the background, heartbeats are stopped only once a socket has
								// been created. In the foreground, the online heartbeat restarts
								// only if base info is present, so an app that never posted base
								// info stays idle. The video heartbeat is not restarted here and
								// needs a new start notification.
								if (isAppInBackground())
								{
									if (instance.socket != null)
									{
										instance.stopOnlineHeartBeat();
										instance.stopVideoHeartBeat();
									}
								} else
								{
									if (onlineTimerHandler <= 0 && instance.baseInfo != null)
									{
										instance.startOnlineHeartBeat();
									}
								}
								FileLogger.log("statistic", String.format(
										"online-timer:%d, video-timer:%d, scan-timer:%d", 
										onlineTimerHandler, videoTimerHandler, backgroundCheckTimerHandler));
							}
						}, AppBackgroundCheckInterval);

				JsTimer.setTimeout(new JsTimer.TimerCallback()
				{

					@Override
					public void onJsTimerCallback()
					{
					}
				}, 10 * 1000);
			}
		}
	}

	/**
	 * Shared by the data listeners: stop in the background, start in the foreground once base info
	 * exists. Example: base info posted in the foreground with the online handle at 0 starts the
	 * online timer; posting again while it runs only replaces stored data, because the handle is
	 * no longer 0.
	 */
	static void tryToStart()
	{
		if (isAppInBackground())
		{
			if (instance.socket != null)
			{
				instance.stopOnlineHeartBeat();
				instance.stopVideoHeartBeat();
			}
		} else if (onlineTimerHandler == 0 && instance.baseInfo != null)
		{
			instance.startOnlineHeartBeat();
		}
		FileLogger.log("statistic", String.format(
				"online-timer:%d, video-timer:%d, scan-timer:%d",
				onlineTimerHandler, videoTimerHandler, backgroundCheckTimerHandler));
	}

	/**
	 * Requires a prior initialize, since it dereferences instance. Clears the scan and both
	 * heartbeats, which also disconnects the socket, and removes all six listeners, so later
	 * notify calls reach nothing; instance itself stays assigned.
	 */
	public static void destroy()
	{
		// clear scanner
		JsTimer.clearInterval(backgroundCheckTimerHandler);

		instance.stopOnlineHeartBeat();
		instance.stopVideoHeartBeat();

		EventBox.getInstance().removeEvent(EVT_STA_BASE_INFO_CHANGED);
		EventBox.getInstance().removeEvent(EVT_STA_ONLINE_SPECIAL_CHANGED);
		EventBox.getInstance().removeEvent(EVT_STA_VIDEO_SPECIAL_CHANGED);
		EventBox.getInstance().removeEvent(EVT_STA_SWITCH_MODEL_CATEGORY);
		EventBox.getInstance().removeEvent(EVT_STA_START_VIDEO_HEART_BEAT);
		EventBox.getInstance().removeEvent(EVT_STA_STOP_VIDEO_HEART_BEAT);

		FileLogger.destroy();
	}

	public static void notifyStartVideoHeartBeat()
	{
		EventBox.getInstance().triggerEvent(EVT_STA_START_VIDEO_HEART_BEAT);
	}

	public static void notifyStopVideoHeartBeat()
	{
		EventBox.getInstance().triggerEvent(EVT_STA_STOP_VIDEO_HEART_BEAT);
	}

	/**
	 * The listener registered in initialize stores this object into the instance and calls
	 * tryToStart; the same object then goes into every online and video packet until it is
	 * replaced.
	 */
	public static void notifyChangeBaseData(final BaseInfo baseInfo)
	{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(EVT_STA_DATA_PARAMETERS, baseInfo);
		EventBox.getInstance().triggerEvent(EVT_STA_BASE_INFO_CHANGED, param);
	}

	public static void notifyChangeOnlineSpecial(
			final OnlineSpecial specialData)
	{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(EVT_STA_DATA_PARAMETERS, specialData);
		EventBox.getInstance()
				.triggerEvent(EVT_STA_ONLINE_SPECIAL_CHANGED, param);
	}

	/**
	 * Only changes model and category in the current base info; no timer is started or stopped.
	 */
	public static void notifySwitchModelAndCategory(StatisticsType type)
	{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(EVT_STA_DATA_PARAMETERS, type);
		EventBox.getInstance().triggerEvent(EVT_STA_SWITCH_MODEL_CATEGORY,
				param);
	}

	public static void notifyChangeVideoSpecial(
			final VideoSpecial videoSpecial)
	{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(EVT_STA_DATA_PARAMETERS, videoSpecial);
		EventBox.getInstance().triggerEvent(EVT_STA_VIDEO_SPECIAL_CHANGED,
				param);
	}

	/*
	 * 开启线上心跳和发送数据
	 */
	private void startOnlineHeartBeat()
	{
		// The guard keeps a single online timer, whatever the number of start requests.
		if (onlineTimerHandler <= 0)
		{
			FileLogger.log("statistic",
					"??????????????????startOnlineHeartBeat????????????????");
			onlineTimerHandler = JsTimer.setInterval(new JsTimer.TimerCallback()
			{
				@Override
				public void onJsTimerCallback()
				{
					// Each tick acts on status: Disconnected starts a connect, Connected sends one
					// packet, and Connecting waits for a socket listener to set the outcome.
					switch (status)
					{
					case Disconnected:
						tryToConnectServer();
						break;
					case Connected:
						// Locks the same monitor as tryToConnectServer, so a tick cannot send
						// while the socket is being created. If the socket is not connected while
						// status says Connected, status is reset so the next online tick
						// reconnects.
						synchronized (GDStatistic.this)
						{
							if (socket.connected())
							{
								final OnlineData data = createOnlineData();
								// An invalid packet is logged and dropped, and the timer keeps
								// running.
								if (data.isValid())
								{
									String json = com.alibaba.fastjson.JSON.toJSONString(data);
									socket.emit(EventAppOnline, json);
									FileLogger.log("statistic-online", json);
								} else
								{
									FileLogger.log("statistic-online",
											"invalid data");
								}
							} else
							{
								status = ConnectStatus.Disconnected;
							}
						}
						break;
					default:
						break;
					}
				}
			}, OnlineTimerInterval);
			FileLogger.log("statistic", "startOnlineHeartBeat");
		}
	}

	/*
	 * 开启视频心跳和发送数据
	 */
	final void startVideoHeartBeat()
	{
		if (videoTimerHandler <= 0)
		{
			FileLogger.log("statistic",
					"??????????????????startVideoHeartBeat????????????????");
			videoTimerHandler = JsTimer.setInterval(new JsTimer.TimerCallback()
			{

				@Override
				public void onJsTimerCallback()
				{
					// Unlike the online timer, this one never connects; while status is
					// Disconnected or Connecting its ticks do nothing.
					switch (status)
					{
					case Connected:
						synchronized (GDStatistic.this)
						{
							if (socket.connected())
							{
								final VideoData data = createVideoData();
								if (data.isValid())
								{
									String json = com.alibaba.fastjson.JSON.toJSONString(data);
									socket.emit(EventVideoTime, json);
									FileLogger.log("statistic-video", json);
								} else
								{
									FileLogger.log("statistic-video",
											"invalid data");
								}

							} else
							{
								status = ConnectStatus.Disconnected;
							}
						}
						break;
					default:
						break;
					}
				}
			}, VideoTimerInterval);
			FileLogger.log("statistic", "startVideoHeartBeat");
		}
	}

	/*
	 * 停止线上心跳
	 */
	private void stopOnlineHeartBeat()
	{
		// Stopping the online heartbeat also disconnects and marks Disconnected, so any video
		// ticks would find status not Connected anyway. The socket object is kept for reuse by
		// tryToConnectServer.
		JsTimer.clearInterval(onlineTimerHandler);
		onlineTimerHandler = 0;

		if (socket != null)
		{
			socket.disconnect();
		}
		status = ConnectStatus.Disconnected;
		FileLogger.log("statistic", "stopOnlineHeartBeat");
	}

	/*
	 * 停止视频心跳
	 */
	final void stopVideoHeartBeat()
	{
		// Leaves the socket alone, so the online heartbeat keeps the connection open.
		JsTimer.clearInterval(videoTimerHandler);
		videoTimerHandler = 0;

		FileLogger.log("statistic", "stopVideoHeartBeat");
	}

	/*
	 * 切换服务器
	 */
	public static void switchServer(ServerMode mode)
	{
		// Mode is stored before the URL is chosen. The new URL only affects a socket created
		// later, because tryToConnectServer builds the socket from serverUrl just once.
		instance.mode = mode;
		switch (mode)
		{
		case Test:
			instance.serverUrl = ServerUrlTest;
			break;
		case Pre:
			instance.serverUrl = ServerUrlPre;
			break;
		case Product:
			instance.serverUrl = ServerUrlProduct;
			break;
		default:
			break;
		}
		// 系统属性 gdstatistic.server 可改指服务器地址（如测试时指向本机）
		instance.serverUrl = System.getProperty("gdstatistic.server", instance.serverUrl);
	}

	/*
	 * 返回当前所使用的服务器类型
	 */
	public static ServerMode getMode()
	{
		return instance.mode;
	}

	/**
	 * The first call builds the socket with automatic reconnection off, registers its listeners,
	 * sets Connecting and connects. Later calls reuse that socket and connect only when status is
	 * Disconnected, so listeners are never registered twice. On a malformed URL the exception is
	 * printed, socket stays null, and the next online tick tries again.
	 */
	final synchronized void tryToConnectServer()
	{
		if (socket == null)
		{
			IO.Options opts = new IO.Options();
			opts.reconnection = false;
			try
			{
				socket = IO.socket(
						this.serverUrl, opts);
			} catch (URISyntaxException e)
			{
				e.printStackTrace();
			}

			if (socket != null)
			{
				socket.on("connect", new Emitter.Listener()
				{

					@Override
					public void call(Object... args)
					{
						// The socket listeners are the only places that set Connected, which is
						// what both timers wait for before sending.
						status = ConnectStatus.Connected;
						FileLogger.log("statistic-socket-status", "connected");
					}
				});

				socket.on("connect_error",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								// Each argument is logged separately before status falls back to
								// Disconnected, so the next online tick calls connect again.
								if (args != null && args.length > 0)
								{
									for (Object obj : args)
									{
										FileLogger.log("Statistic-error",
												obj.toString());
									}
								}

								status = ConnectStatus.Disconnected;
								FileLogger.log("statistic-socket-status",
										"socket connect error");
							}
						});

				socket.on("connect_timeout",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								status = ConnectStatus.Disconnected;
								FileLogger.log("statistic-socket-status",
										"socket connect timeout");
							}
						});

				socket.on("disconnect",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								status = ConnectStatus.Disconnected;
								FileLogger.log("statistic-socket-status",
										"socket disconnected");
							}
						});

				socket.on("reconnect",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								status = ConnectStatus.Connected;
								FileLogger.log("statistic-socket-status",
										"reconnected");
							}
						});

				socket.on("reconnect_error",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								status = ConnectStatus.Disconnected;
								FileLogger.log("statistic-socket-status",
										"reconnect error");
							}
						});

				socket.on("reconnect_failed",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								status = ConnectStatus.Disconnected;
								FileLogger.log("statistic-socket-status",
										"reconnect failed");
							}
						});

				socket.on("gd_debug from server",
						new Emitter.Listener()
						{

							@Override
							public void call(Object... args)
							{
								for (Object obj : args)
								{
									FileLogger.log("Statistic-debug:", obj.toString());
								}
							}
						});
				// Status is set before connect(), so a tick arriving meanwhile sees Connecting and
				// does not start a second connect.
				status = ConnectStatus.Connecting;
				FileLogger.log("statistic", "socket.connect()");
				socket.connect();
			}
		} else if (status == ConnectStatus.Disconnected)
		{
			status = ConnectStatus.Connecting;
			FileLogger.log("statistic", "socket.connect()");
			socket.connect();
		}
	}

	/*
	 * 切换统计类型
	 */
	final void switchStatisticType(StatisticsType tp)
	{
		// type changes even when base info is absent, but base info posted later does not get the
		// model and category until the next switch. Example: Zhibo sets model "zhibo" and category
		// "zhibo.edu.example"; Other maps to "online" and "other".
		type = tp;
		if (instance.baseInfo != null)
		{
			instance.baseInfo.setModelName(getModelStringByCurrentType());
			instance.baseInfo.setCategoryName(getCategoryStringByCurrentType());
		}

		FileLogger.log("Statistic", String.format("----------------switch type: %s-----------------", type.toString()));
	}

	/*
	 * 通过类型获取对应的字符串类型
	 */
	private String getModelStringByCurrentType()
	{
		// Stays null only if type matched no case; each of the five values is covered.
		String tp = null;
		switch (type)
		{
		case Zhibo:
			tp = ModelZhibo;
			break;
		case Course:
			tp = ModelCourse;
			break;
		case Tiku:
			tp = ModelTiku;
			break;
		case Care:
			tp = ModelCare;
			break;
		case Other:
			tp = ModelOnline;
			break;
		default:
			break;
		}

		return tp;
	}

	/*
	 * 通过类型获取对应的字符串类型
	 */
	private String getCategoryStringByCurrentType()
	{
		String tp = null;
		switch (type)
		{
		case Zhibo:
			tp = CategoryZhibo;
			break;
		case Course:
			tp = CategoryCourse;
			break;
		case Tiku:
			tp = CategoryTiku;
			break;
		case Care:
			tp = CategoryCare;
			break;
		case Other:
			tp = CategoryOther;
			break;
		default:
			break;
		}

		return tp;
	}

	/*
	 * 判断程序是否在后台
	 */
	private static boolean isAppInBackground()
	{
		// Finds the process whose name equals the package name and reports background when its
		// importance is anything other than foreground. If the application reference has been
		// cleared or no process matches, the result is false, so the app counts as foreground.
		boolean background = false;
		Context context = instance.appRef.get();
		if (context != null)
		{
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = am
					.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo pi : procList)
			{
				String packageName = context.getPackageName();
				String processName = pi.processName;

				FileLogger.log("statistic", String
						.format("pkg:%s, prc:%s", packageName, processName));

				if (processName.equals(packageName))
				{
					background = pi.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					break;
				} else
				{
					background = false;
				}
			}
		}

		return background;
	}

	/*
	 * 获取OnlineData
	 */
	final OnlineData createOnlineData()
	{
		// Each packet refers to the current base info, online special and online type info; extend
		// json is empty and the version is "1.0.0". OnlineData.isValid decides whether the packet
		// is sent; for example, the online special is null until one has been posted.
		OnlineData data = new OnlineData();
		data.setBaseInfo(baseInfo);
		data.setSpecial(onlineSpecial);
		data.setType(onlineTypeInfo);
		data.setExtendJson("");
		data.setVersions(DataVersion);
		return data;
	}

	/*
	 * 获取VideoData
	 */
	final VideoData createVideoData()
	{
		// Same layout with the video special and video type info, so online and video packets
		// share one base info object.
		VideoData data = new VideoData();
		data.setBaseInfo(baseInfo);
		data.setSpecial(videoSpecial);
		data.setType(videoTypeInfo);
		data.setExtendJson("");
		data.setVersions(DataVersion);
		return data;
	}

	/*
	 * 实例化类
	 */
	private GDStatistic()
	{
	}
}
