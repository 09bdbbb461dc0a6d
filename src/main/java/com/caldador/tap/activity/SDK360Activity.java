/*
 * Hosts a Unity game and connects it to the game-center SDK reached through Matrix. onCreate
 * initialises Matrix, loads a product table from a decrypted asset and initialises GotyeAPI. Unity
 * calls login, pay and exit, and each one builds an Intent for ContainerActivity with a
 * function_code and passes it to Matrix along with a callback. Login stores the access token and
 * then fetches user info, whose id goes back to Unity as LoginResult. Pay needs that token and
 * takes name and price from the product table; its result reaches Unity as OnPayResult JSON.
 * Separately, a scan of running services flags listed packages, and showExit ends the process.
 */
package com.caldador.tap.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gotye.api.GotyeAPI;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.caldador.tap.R;
import com.caldador.tap.payment.QihooPayInfo;
import com.caldador.tap.utils.GoodInfo;
import com.caldador.tap.utils.ProgressUtil;
import com.caldador.tap.utils.QihooPayListener;
import com.caldador.tap.utils.QihooUserInfo;
import com.caldador.tap.utils.QihooUserInfoListener;
import com.caldador.tap.utils.QihooUserInfoTask;
import com.caldador.tap.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK360Activity extends UnityPlayerActivity {
	public static final String TAG = "SDK360Activity";
	
	public static final String DEMO_APP_NAME = "TAP";
	
	/**
	 * Replaced on every user-info response and reset to null at each new login; while it is null,
	 * getQihooPay uses a null user id and the name "tester".
	 */
	protected QihooUserInfo mQihooUserInfo;
	/**
	 * Parsed from the login result; pay builds no payment intent while this is null or empty.
	 */
	protected String mAccessToken;
    /**
     * Both flags are set true before each user-info request and by pay results with codes -2 to 1;
     * code 4009911 clears isQTValid and code 4010201 clears isAccessTokenValid.
     */
    protected boolean isAccessTokenValid;
    protected boolean isQTValid;
	protected boolean mIsInOffline;
	/**
	 * context and actvity both refer to this activity once onCreate has run; decry, showToast and
	 * the quit callback dereference them, so those must not run before onCreate.
	 */
	public Context context;
	public Activity actvity;
	/**
	 * Name of the Unity GameObject that receives LoginResult and OnPayResult through
	 * UnitySendMessage.
	 */
	protected String CallbackListener = "SDK360CallbackListener";
	/**
	 * Maps a product id to its GoodInfo. It starts empty and is replaced in onCreate only if
	 * parsing succeeds, so a failed load leaves it empty and every lookup returns null.
	 */
	private HashMap<String, GoodInfo> productTable = new HashMap<String, GoodInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = SDK360Activity.this;
		this.actvity = SDK360Activity.this;
		// Matrix.init runs before any Matrix.execute or invokeActivity call made by login, pay or
		// exit.
		Matrix.init(this);
		// An exception from reading or parsing is only logged; the assignment is skipped, so
		// productTable keeps its initial empty map.
		try {
			InputStream is = jiexi();
			productTable = Utils.parseGoods(is);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		GotyeAPI.getInstance().init(context, "YOUR_GOTYE_APP_KEY", 2);

	}
	
	/**
	 * 解析xml转换成内容
	 */
	public InputStream jiexi() {
		// Reads the encrypted asset through decry, decrypts it with OPSecurity and wraps the plain
		// bytes in a stream; any exception is swallowed and null is returned.
		InputStream inputStream = null;
		try {
			OPSecurity opSecurity = new OPSecurity();
			byte[] fileContext = opSecurity.opDecryption(decry());
			inputStream = new ByteArrayInputStream(fileContext);
		} catch (Exception e) {

		}
		return inputStream;
	}

	/**
	 * 
	 * 获得assets文件夹下面的加密文件
	 */
	public byte[] decry() {
		// Reads assets/product.xml in one call into an array sized by available(); on IOException
		// the trace is printed and null is returned, and the stream is closed in every case.
		InputStream isread = null;
		byte[] bytes = null;
		try {
			isread = context.getAssets().open("product.xml");
			int len = isread.available();// 获取有多少字节输入流
			bytes = new byte[len];// 新建一个字节数组
			isread.read(bytes);
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (isread != null) {
				try {
					isread.close();
				} catch (IOException e) {

				}
			}
		}
		return bytes;
	}
	
    /**
     * 
     * @param context
     * @return packageName  得到应用程序的包名字
     */
    public String getPackageName(Context context){
    	
    	// Used by getSignature to look up this app's own package info.
    	return context.getApplicationInfo().packageName;
    }
	
  public void exit(){	
	  
	  // Exit goes through the SDK quit screen in portrait; mQuitCallback then decides whether the
	  // activity finishes.
	  doSdkQuit(false);
	  
  }  
  
 public void showExit(  Context context){
    
	  // The dialog cannot be cancelled, and its only button ends the process, so once it is shown
	  // the game cannot go on.
	  AlertDialog.Builder builder = new AlertDialog.Builder(context);
      
      builder.setMessage("有疑似作弊软件正在运行,请关闭再运行");
      
      builder.setTitle("提示");
      
      builder.setPositiveButton("确认",  new DialogInterface.OnClickListener(){
          @Override
          public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Killing our own pid ends the whole app process, not only this activity.
          int id = android.os.Process.myPid();// 获取当前活动的id	
          android.os.Process.killProcess(id);// 通过得到的id结束进程
          }
      });
      
      builder.setCancelable(false);
      
      builder.create().show();
    }
 
  public boolean isNosafe(Context context){
    	
	// Returns true when isSaveSoftWareExist finds a listed package among the running services.
	return isSave(context);
	
   }
    
  // 检查是否有正在运行的服务
 
  public static boolean checkIsTargetRunning(Context context,
		   
	   String targetClassName) {
 
    // Scans up to 128 running services. A service matches if its package contains one of three
    // fixed substrings or equals targetClassName exactly. The substring tests do not depend on the
    // target, so one such service makes every call return true.
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
 
    List<ActivityManager.RunningServiceInfo> services = activityManager
   
        .getRunningServices(128);
   
    int i;
   
    for (i = 0; i < services.size(); i++) {
   
      ActivityManager.RunningServiceInfo rs = services.get(i);
   
      String packageName = rs.service.getPackageName();
      if (packageName.contains("sbtolls") || packageName.contains("sbt00ls") || packageName.contains("touch18")||packageName.equals(targetClassName)) {

		return true;
   
      }
    }
    return false;
    }
  
  public static boolean isSave(Context context){
	  
    return isSaveSoftWareExist(context);
  	
    }
  
  public static  boolean isSaveSoftWareExist(Context context){

		  // The || chain stops at the first package found. Each call rescans the running services,
		  // so a full miss costs one scan per listed name.
		  return checkIsTargetRunning(context,"org.sbtools.gamehack") ||
				  
				  checkIsTargetRunning(context,"com.sb.secret") ||
				  
				  checkIsTargetRunning(context,"org.sbtools.gamehack") ||
				  
				  checkIsTargetRunning(context,"com.zhangkongapp.joke.bamenshenqi") ||
				  
				  checkIsTargetRunning(context,"com.muzhiwan.gamehelper.memorymanager") ||
				  
				  checkIsTargetRunning(context,"com.cih.gamecih2") ||
				  
				  checkIsTargetRunning(context,"com.saitesoft.gamecheater") ||
				  
				  checkIsTargetRunning(context,"com.huluxia.gametools") ||
				  
				  checkIsTargetRunning(context,"com.zhainvshucheng.lgeidsfz") ||
				  
				  checkIsTargetRunning(context,"cn.mc.sq")||
				  
				  checkIsTargetRunning(context,"com.touch18.tools") ||
				  
				  checkIsTargetRunning(context,"com.huang.hl") ||
				  
				  checkIsTargetRunning(context,"cn.mc1.sq") ||
				  
				  checkIsTargetRunning(context,"com.huati") ||
				  
				  checkIsTargetRunning(context,"com.kinso.supercellclashofclansdong1167buluo") ||
				  
				  checkIsTargetRunning(context,"com.muzhiwan.installer") ||
				  
				  checkIsTargetRunning(context,"com.paojiao.youxia") ||
				  
				  checkIsTargetRunning(context,"com.xxAssistant")||
				  
				  checkIsTargetRunning(context,"org.h1")
				  
				  ;
  }
  
	/**
	 * 登陆
	 */
	public void login(){
		// Login is always started in portrait (false).
		doSdkLogin(false);
	}
	
	public void onGotUserInfo(String userStr) {
		// A cancelled login passes null here; it is sent as an empty string so that Unity's
		// LoginResult always gets a string.
		if (userStr == null) {
			userStr = "";
		}
		UnityPlayer.UnitySendMessage(CallbackListener, "LoginResult", userStr);
	}

	/**
	 * @desc 支付
	 * @param productID 商品id
	 * @param appOrderID
	 */
	public void pay(String productID, String appOrderID) {
		// Always portrait. Without a token from login, only a toast is shown and no payment is
		// started.
		boolean isLandScape = false;
		// 检查accessToken是否有效
		if (TextUtils.isEmpty(mAccessToken)) {
			showToast("get access_token failed!");
		} else {
			QihooPayInfo payInfo = getQihooPay(productID, appOrderID);
			Intent intent = getPayIntent(isLandScape, payInfo);
			// pay_type_default用来指定默认展现的支付方式
			Bundle bundle = new Bundle();
			bundle.putString("pay_type_default", "");
			intent.putExtras(bundle);
			
			intent.putExtra("function_code",1025);
			// The product id is stored on the single shared callback, and OnPayResult reports it.
			// A second pay started before the first finishes overwrites it.
			mPayCallback.setData(productID);
			// 调用pay接口
			Matrix.invokeActivity(this, intent, mPayCallback);	
		}
	}

	/**
	 * 支付返回结果
	 * @param error_code 返回状态
	 * @param productID
	 */
	protected void OnPayResult(int error_code, String productID) {
	    // Fallback sent if building the JSON fails: error 100 with an empty productID.
	    String retStr = "{\"error\":100, \"productID\":\"\"}";
		try {
			// Example: error_code 0 for product "gold1" yields a JSON object with error 0 and
			// productID "gold1".
			JSONObject backdata = new JSONObject();
			backdata.put("error", error_code);
			backdata.put("productID", productID);
			retStr = backdata.toString();
		} catch (Exception e) {
		}
		UnityPlayer.UnitySendMessage(CallbackListener, "OnPayResult", retStr);
	}
	
	// 调用sdk登录接口
	protected void doSdkLogin(boolean isLandScape) {
		Intent intent = getLoginIntent(isLandScape);
		Matrix.execute(this, intent, mLoginCallback);
	}
	
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			// A result with errno missing or -1 counts as a cancel and reaches Unity as an empty
			// LoginResult.
			boolean cancelLogin = isCancelLogin(data);
			if (cancelLogin) {
				// 登录取消
				onGotUserInfo(null);
			} else {
				// A new login clears the previous user before parsing the token, so a failed fetch
				// leaves no stale user for getQihooPay.
				mIsInOffline = false;
				mQihooUserInfo = null;
				mAccessToken = parseAccessTokenFromLoginResult(data);
				// 检查accessToken是否有效
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo();
				} else {
					Toast.makeText(SDK360Activity.this, "get access_token failed!", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Data that cannot be parsed is not treated as a cancel; it goes on to token parsing, which
	 * then yields null and shows the token-failed toast.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(this, "登录取消", Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);
		
		// 是否显示关闭按钮
		intent.putExtra("login_show_close_icon", true);
		// 是否支持离线登录
		intent.putExtra("support_offline", false);
		// 是否显示登录界面的自动登录开关
		intent.putExtra("show_autologin_switch", false);
		intent.putExtra("hide_wellcom", false);
		return intent;
	}
	
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken;
		try {
			// Expects a "data" object holding "access_token"; if either is missing, an exception
			// is thrown and null is returned.
			accessToken = new JSONObject(loginRes).getJSONObject("data").getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			accessToken = null;
		}
		return accessToken;
	}

	// 获取用户信息
	private void getUserInfo() {
		this.isAccessTokenValid = true;
		this.isQTValid = true;
		final QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
		
		// Cancelling the progress dialog calls doCancel on the request; the listener dismisses the
		// dialog when a response arrives.
		final ProgressDialog progress = ProgressUtil.show(this, R.string.lebian_dl_status_extract, R.string.lebian_dl_unfinished_dl, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (userInfoTask != null) {
					userInfoTask.doCancel();
				}
			}
		});
		
		// The request sends the login access token and the app key from Matrix; the listener
		// receives the parsed JSON, or null on failure.
		userInfoTask.doRequest(this, mAccessToken, Matrix.getAppKey(this), new QihooUserInfoListener() {
			
			@Override
			public void onGotUserInfo(JSONObject jsonObject) {
				// 取消进度条
				progress.dismiss();
				// mQihooUserInfo takes whatever parseUserInfo returns, before the null check, so
				// it always reflects the latest attempt.
				mQihooUserInfo = QihooUserInfo.parseUserInfo(jsonObject);
				if (jsonObject == null) {
					Toast.makeText(SDK360Activity.this, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
				} else {
					try {
						// Only the "id" field goes to Unity; if it is missing, the JSONException
						// is printed and Unity gets no LoginResult.
						SDK360Activity.this.onGotUserInfo(jsonObject.getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}
    
    /**
     * Holds the payment notify URI in encrypted form; zmUrl decrypts its only row.
     */
    private static final byte[][] ZM_URL = new byte[][]{{97, 113, 113, 111, 25, 4, 49, 53, 14, 61, 30, 61, 22, 61, 38, 21, 26, 38, 58, 52, 49, 42, 106, 109, 71, 78, 108, 43, 95, 109, 92, 101, 69, 114, 116, 76, 117, 59, 62, 48, 38}};
    
    /**
     * The 360 user id also serves as the app user id, the exchange rate is fixed at "1", and
     * productID is repeated in AppExt1.
     */
    protected QihooPayInfo getQihooPay(String productID, String appOrderID) {
    	String qihooUserId = null;
    	if (mQihooUserInfo != null) {
    		qihooUserId = mQihooUserInfo.getId();
    	}
    	String userName = "tester";
    	if (mQihooUserInfo != null) {
    		userName = mQihooUserInfo.getName();
    	}
    	
    	// Name and price come from the product-table entry, so productID must be one of the parsed
    	// goods.
    	GoodInfo good = productTable.get(productID);
    	// 商品名称
    	String productName = good.productName;
    	// 商品价格
    	String moneyAmount = good.price;
    	// 应用名
    	String appName = DEMO_APP_NAME;
    	// 角色名
    	String appUserName = userName;
    	
    	QihooPayInfo payInfo = new QihooPayInfo();
		payInfo.setQihooUserId(qihooUserId);
		payInfo.setAppOrderId(appOrderID);
		payInfo.setMoneyAmount(moneyAmount);
		payInfo.setExchangeRate("1");
		payInfo.setProductName(productName);
		payInfo.setProductId(productID);
		// 后台计费回调地址
		payInfo.setNotifyUri(zmUrl());	
		payInfo.setAppName(appName);
		payInfo.setAppUserName(appUserName);
		payInfo.setAppUserId(qihooUserId);
		payInfo.setAppExt1(productID);
		
    	return payInfo;
	}
    
	/**
	 * A single instance serves every payment; _data holds the product id that pay set last.
	 */
	protected QihooPayListener mPayCallback = new QihooPayListener() {
		
		 private String _data;  
		 @Override
		 public String getData() {  
		        return _data;  
		    }  
		    @Override
		    public void setData(String data) {  
		        this._data = data;  
		    }  
		    
		@Override
		public void onFinished(String data) {
			// Null or empty data is ignored, and Unity gets no OnPayResult.
			if (!TextUtils.isEmpty(data)) {
				boolean isCallbackParseOk = false;
				try {
					JSONObject jsonRes = new JSONObject(data);
					// optInt returns 0 when error_code is missing, so such a result is handled
					// like code 0.
					int error_code = jsonRes.optInt("error_code");
					isCallbackParseOk = true;
					switch (error_code) {
					case -2:
					case -1:
					case 0:
					case 1:
						isAccessTokenValid = true;
						isQTValid = true;
						break;
					case 4009911:
						isQTValid = false;
						Toast.makeText(SDK360Activity.this, "QT已失效，请重新登录", Toast.LENGTH_SHORT).show();
						break;
					case 4010201:
						isAccessTokenValid = false;
						Toast.makeText(SDK360Activity.this, "AccessToken已失效，请重新登录", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					
					// Every code, including unlisted ones, is forwarded. The second argument is
					// the stored product id, not the SDK's data string.
					OnPayResult(error_code, _data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Still false only when data was not JSON, in which case Unity got no OnPayResult.
				if (!isCallbackParseOk) {
					Toast.makeText(SDK360Activity.this, "严重错误！！接口返回数据格式错误！！", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Copies each payInfo field into the bundle under the SDK's key names; the exchange rate is
	 * not copied.
	 */
	protected Intent getPayIntent(boolean isLandScape, QihooPayInfo payInfo) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id",payInfo.getQihooUserId());
		bundle.putString("amount", payInfo.getMoneyAmount());
		bundle.putString("product_name", payInfo.getProductName());
		bundle.putString("product_id",  payInfo.getProductId());
		bundle.putString("notify_uri",  payInfo.getNotifyUri());
		bundle.putString("app_name", payInfo.getAppName());
		bundle.putString("app_user_name",payInfo.getAppUserName());
		bundle.putString("app_user_id",payInfo.getAppUserId());
		bundle.putString("app_ext_1", payInfo.getAppExt1());
		bundle.putString("app_ext_2", payInfo.getAppExt2());
		bundle.putString("app_order_id", payInfo.getAppOrderId());
		bundle.putInt("function_code", 1025);
		
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
}
	
	// 调用sdk退出接口
	protected void doSdkQuit(boolean isLandScape) {
		// Quit request: function_code 2050 in the given orientation with an empty
		// background-picture path.
		Bundle bundle = new Bundle();//创建消息承载容器
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		
		//退出框的背景图片地址，此处为空
		bundle.putString("ui_background_pictrue", "");
		
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		
		//调用退出界面
		Matrix.invokeActivity(this, intent, mQuitCallback);
  } 
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				// which 0 keeps the game running. Any other value, including a missing one (-1),
				// finishes the activity. Data that is not JSON only prints a trace.
				int which = jsonRes.optInt("which", -1);
				switch (which) {
					case 0: {
						break; 
					}
					default: //退出游戏
					{
						actvity.finish();
					}
						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	};
	
	public void showToast(String msg) {
		// String.valueOf turns null into "null"; the toast is posted to the UI thread, so this can
		// be called from Unity's thread.
		final String sToast_Msg = String.valueOf(msg);
		actvity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, sToast_Msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Decrypted on every call; pay uses the result as the notify URI.
	 */
	public String zmUrl() {
        byte[] servletURL = ZM_URL[0];      
		String linkurl = zmGetString(servletURL);
		return linkurl;
	}
	
	public static String zmGetString(byte[] content) {
		ZMPaySecurity security = new ZMPaySecurity();
		
		byte[] result = security.opDecryption(content);
		
		// new String decodes with the platform default charset.
		return new String(result);
	}
	
	/**
	 * Returns the hash code of the first signing certificate as a decimal string; on any failure
	 * it logs and returns "0".
	 */
	public String getSignature(Context context) {
		PackageManager pm = context.getPackageManager();
		int sign = 0;
		try {
			sign = pm.getPackageInfo(getPackageName(context),
					PackageManager.GET_SIGNATURES).signatures[0].hashCode();
		} catch (Exception e) {
		}
		Log.v("ylc", "first sign=" + sign);
		return String.valueOf(sign);
		
	}
}
