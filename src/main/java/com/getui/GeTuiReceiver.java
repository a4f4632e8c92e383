/*
 * Handles broadcasts from the push SDK by the integer stored under "action" in the extras. Code
 * 10001 turns a JSON payload into a PushMsg, reports a receipt through PushManager and posts a
 * notification that opens PushMsgDispatchActivity with the message. Code 10002 records the client
 * id in MYAPP.app.device_id and, if a user is logged in, uploads it through MYAPP's web service.
 * Any other code does nothing, including 0, which getInt returns when the key is missing.
 */
package com.getui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.milalio.MYAPP;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.PushMsg;
import com.milalio.entity.UpdateDeviceReq;
import com.milalio.ui.PushMsgDispatchActivity;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import net.milalio.surgery.R;

public class GeTuiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The broadcast must carry extras, because the switch reads the action code from this
		// bundle.
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
			case 10001: {
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// Decodes the bytes with the platform default charset, and Gson then maps the JSON
				// onto PushMsg.
				String data = new String(payload);
				Log.e("MM", "on push : " + data);
				PushMsg msg = new Gson().fromJson(data, PushMsg.class);
				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				Log.e("MM", "第三方回执接口调用" + (result ? "成功" : "失败"));
				Intent dispatchIntent = new Intent(context, PushMsgDispatchActivity.class);
				dispatchIntent.putExtra("msg", msg);
				// Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its msg extra. Notification id 100 below replaces the previous notification, so
				// only the latest push stays visible.
				PendingIntent pi = PendingIntent.getActivity(context, 100, dispatchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
				mBuilder.setAutoCancel(true)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pi);
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(100, mBuilder.build());

				break;
			}
			case 10002: {
				// 获取ClientID(CID)，已登录时上传到服务器
				String cid = bundle.getString("clientid");
				// The id from the broadcast is stored, but the one PushManager returns is
				// uploaded.
				String cid_local = PushManager.getInstance().getClientid(context);

				Log.e("MM", "onReceive: " + cid + "--" + cid_local);
				MYAPP.app.device_id = cid;
				// When nobody is logged in, the id is only kept in device_id, which every
				// BaseRequest sends as sys_d.
				if (MYAPP.app.getLoginUser() != null) {
					UpdateDeviceReq deviceReq = new UpdateDeviceReq();
					deviceReq.setDeviceNum(cid_local);
					MYAPP.app.getService().updateDeviceid(deviceReq, new CallBack<BaseResponse>() {
						@Override
						public void onSuccess(BaseResponse baseResponse) {

						}

						@Override
						public void onError(WaspError error) {

						}
					});
				}
				break;
			}

			default:
				break;
		}
	}
}
