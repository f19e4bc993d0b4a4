/*
 * Builds service URLs from option maps and sends them as Volley JSON GETs, or as a raw POST for
 * uploads. Replies go to a Handler as what 200 (success) or 400 (failure) messages. The usual path
 * is getParameters, then the caller adds entries, then one of the sendRequest presets.
 * JSONManager.getError decides the outcome: -1 is success, -2 brings up a login prompt when the
 * context is an Activity, and any other value shows msg. The optional loading dialog is always
 * dismissed before any callback work.
 */
package com.velnoria.tg.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velnoria.tg.R;
import com.velnoria.tg.manager.JSONManager;
import com.velnoria.tg.manager.ToastManager;
import com.velnoria.tg.manager.UIManager;
import com.velnoria.tg.pulltorefresh.PullToRefreshListView;
import com.velnoria.tg.view.LoadStatusBox;
import com.velnoria.tg.view.XListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 与服务器的通信：请求地址为 DOMAIN + "/app/service?" + 参数(OPT为操作号)，
 * 返回的JSON中error为-1表示成功，-2表示未登录，其它值带msg提示。
 */
public class DataHandler {

	/**
	 * The field is public and mutable and is read on every URL build, so changing it redirects
	 * every later request, uploads included.
	 */
	public static String DOMAIN = "http://127.0.0.1:18630";

	/** 投资后置为true，列表据此刷新 */
	public static boolean update = false;

	/** Handler消息：成功 */
	private static final int SUCCESS = 200;
	/** Handler消息：失败 */
	private static final int FAILED = 400;

	/**
	 * Its UTF-8 bytes are used directly as the DESede key, so changing the text changes every
	 * value encrypt3DES produces.
	 */
	private static final String KEY_3DES = "VelnoriaTgLendingKey3DES";

	public static Map<String, String> getParameters(String opt) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", opt);
		return map;
	}

	/**
	 * Each call returns a new mutable HashMap, so callers can add their own entries without
	 * touching other requests.
	 */
	public static Map<String, String> getNewParameters(String opt) {
		return getParameters(opt);
	}

	public static String getBuildUrl(Map<String, String> params) {
		StringBuilder sb = new StringBuilder(DOMAIN).append("/app/service?");
		try {
			// HashMap iteration order is not fixed, so parameters can appear in any order after
			// the '?'.
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Adds '&' unless the builder still ends in '?'. For example, {OPT=156} gives
				// .../app/service?OPT=156, and a second pair adds &key=value.
				if (sb.charAt(sb.length() - 1) != '?') {
					sb.append('&');
				}
				// A null value is sent as an empty value (key=) rather than the text "null". A
				// null key would still fail in URLEncoder.
				String v = e.getValue() == null ? "" : e.getValue();
				// URLEncoder uses form encoding, so a space becomes '+' and '&' becomes %26.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is only wrapped as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public static String getBuildUrl2(Map<String, String> params) {
		return getBuildUrl(params);
	}

	/** 3DES(ECB/PKCS5)加密，结果为大写十六进制；null返回"" */
	public static String encrypt3DES(String s) {
		if (s == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_3DES.getBytes("UTF-8"), "DESede"));
			StringBuilder sb = new StringBuilder();
			// Each cipher byte becomes two upper-case hex digits. PKCS5 pads to a multiple of 8
			// bytes, so a 5-byte input gives 8 bytes, which is 16 hex characters.
			for (byte b : cipher.doFinal(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, and that counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 网络请求失败的提示 */
	public static void errorHandler(Context context, VolleyError error) {
		// The toast text depends only on current connectivity, not on the kind of Volley error.
		ToastManager.showShort(context, isNetworkConnected(context) ? "网络请求失败，请稍后再试" : "无法连接到网络");
	}

	/** 服务器返回错误：-2弹出登录提示，其它提示msg */
	private static void replyError(Context context, JSONObject jobj) {
		// A -2 reply from a non-Activity context falls through to the msg toast, because the login
		// dialog needs an Activity.
		if (JSONManager.getError(jobj) == -2 && context instanceof Activity) {
			UIManager.getLoginDialog((Activity) context, R.string.please_login_expired);
		} else {
			ToastManager.showShort(context, JSONManager.getMsg(jobj));
		}
	}

	public static Response.ErrorListener getEor(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorHandler(context, error);
			}
		};
	}

	/**
	 * Like the plain overload, but it marks the status box as failed before the toast.
	 */
	public static Response.ErrorListener getEor(final Context context, final LoadStatusBox box) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				box.failed();
				errorHandler(context, error);
			}
		};
	}

	public static Response.ErrorListener getEor(final Context context, final PullToRefreshListView pull) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Both completions are called because the listener cannot tell whether a pull-down
				// or a pull-up started the request.
				pull.onPullDownRefreshComplete();
				pull.onPullUpRefreshComplete();
				errorHandler(context, error);
			}
		};
	}

	public static Response.ErrorListener getEor(final Context context, final XListView listView) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.stopRefresh();
				listView.stopLoadMore();
				errorHandler(context, error);
			}
		};
	}

	/** GET已拼好的地址，每个回复都交给listener */
	public static void sendRequest(RequestQueue queue, String url, Response.Listener<JSONObject> listener,
			Context context) {
		// This overload skips the error check and the loading dialog: the listener gets every
		// parsed reply, error replies included. Only network failures are handled, with a toast.
		queue.add(new JsonObjectRequest(url, null, listener, getEor(context)));
	}

	/**
	 * 成功(error=-1)时向handler发送what=200、obj=回复的消息。
	 * @param showDialog 请求期间显示加载框
	 * @param showMsg 服务器返回错误时提示msg(-2时弹出登录提示)
	 * @param postFailed 失败时也发送消息(what=400，obj为回复，网络错误时为null)
	 */
	public static void sendRequest(RequestQueue queue, Map<String, String> params, final Context context,
			final Handler handler, boolean showDialog, final boolean showMsg, final boolean postFailed) {
		// With showDialog true, the context must be an Activity, because showLoading casts it. The
		// dialog is shown before the request is queued.
		final Dialog dialog = showLoading(context, showDialog);
		queue.add(new JsonObjectRequest(getBuildUrl(params), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jobj) {
				dismiss(dialog);
				// Success returns early, so a successful reply never triggers replyError or a 400
				// message.
				if (JSONManager.getError(jobj) == -1) {
					handler.sendMessage(handler.obtainMessage(SUCCESS, jobj));
					return;
				}
				if (showMsg) {
					replyError(context, jobj);
				}
				// A server-side failure posts 400 with the reply as obj. A network failure, below,
				// posts 400 with a null obj.
				if (postFailed) {
					handler.sendMessage(handler.obtainMessage(FAILED, jobj));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss(dialog);
				errorHandler(context, error);
				if (postFailed) {
					handler.sendMessage(handler.obtainMessage(FAILED));
				}
			}
		}));
	}

	/** 只在成功时把回复交给handler，错误在这里提示 */
	public static void sendTrueRequest(RequestQueue queue, Map<String, String> params, Context context,
			Handler handler, boolean showDialog) {
		// With postFailed false, the handler only ever receives 200 messages. Every failure is
		// shown to the user here.
		sendRequest(queue, params, context, handler, showDialog, true, false);
	}

	/** 列表请求：失败时也通知handler(what=400)，以便结束刷新 */
	public static void sendListRequest(RequestQueue queue, Map<String, String> params, Context context,
			Handler handler) {
		// No loading dialog. Errors are still shown, and a 400 message is always posted so list
		// screens can end their refresh.
		sendRequest(queue, params, context, handler, false, true, true);
	}

	/**
	 * 上传本地文件(请求体为文件内容)。成功what=200，data中filename为服务器上的文件名；
	 * 每个消息的obj为提示文字。
	 */
	public static void sendUploadRequest(Context context, boolean showDialog, final Handler handler,
			String path, String type, String extra) {
		final byte[] body;
		String url;
		try {
			File file = new File(path);
			// The whole file is read into memory before the request; the int cast sets the buffer
			// size.
			body = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int n = 0;
				while (n < body.length) {
					n += in.read(body, n, body.length - n);
				}
			} finally {
				in.close();
			}
			// type and extra go through URLEncoder, which needs non-null strings.
			url = DOMAIN + "/app/upload?type=" + URLEncoder.encode(type, "UTF-8") + "&extra="
					+ URLEncoder.encode(extra, "UTF-8");
		} catch (IOException e) {
			// A read failure posts 400 with a message at once: no dialog is shown and no request
			// is sent.
			handler.sendMessage(handler.obtainMessage(FAILED, "读取图片失败"));
			return;
		}
		final Dialog dialog = showLoading(context, showDialog);
		// Each upload creates its own RequestQueue.
		Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						dismiss(dialog);
						boolean ok = JSONManager.getError(jobj) == -1;
						// obj is the server's msg for both outcomes. The filename is put into the
						// message's data Bundle only on success.
						Message m = handler.obtainMessage(ok ? SUCCESS : FAILED, JSONManager.getMsg(jobj));
						if (ok) {
							m.getData().putString("filename", jobj.optString("filename"));
						}
						handler.sendMessage(m);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						handler.sendMessage(handler.obtainMessage(FAILED, "上传失败"));
					}
				}) {
			// Overriding getBody replaces the null JSON body with the raw file bytes, which are
			// sent as application/octet-stream.
			@Override
			public byte[] getBody() {
				return body;
			}

			@Override
			public String getBodyContentType() {
				return "application/octet-stream";
			}
		});
	}

	/**
	 * Returns null when no dialog is wanted. dismiss accepts that null, and it also accepts a
	 * dialog that is already closed.
	 */
	private static Dialog showLoading(Context context, boolean show) {
		if (!show) {
			return null;
		}
		Dialog dialog = UIManager.getLoadingDialog((Activity) context, "请稍等...");
		dialog.show();
		return dialog;
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
