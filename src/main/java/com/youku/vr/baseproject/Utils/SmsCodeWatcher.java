/*
 * Watches the SMS content provider and reads the newest inbox message on every change. If its body
 * contains the app's verification text, the first number in it is passed to the callback and
 * watching stops. The listener field also marks whether the observer is registered, so
 * stopListening acts only after startListening.
 */
package com.youku.vr.baseproject.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.youku.vr.baseproject.R;

public class SmsCodeWatcher {

	private SmsCodeCallback listener;
	public interface SmsCodeCallback{
		public void onCodeReceived(String code);
	}
	
	Context context;
	
	public SmsCodeWatcher(Context context){
		this.context = context;
	}
	
	public void startListening(SmsCodeCallback listener){
		this.listener = listener;
		this.context.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
		
	}
	
	public void stopListening(){
		//不管注册没有，多注册未注册也不崩溃
		if(listener!=null){
			// A non-null listener means startListening registered the observer; clearing it makes
			// repeated stop calls do nothing.
			this.context.getContentResolver().unregisterContentObserver(smsObserver);
			listener = null;
		}
	}
	
	ContentObserver smsObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Cursor cursor = null;

			Uri uri = Uri.parse("content://sms/inbox");

			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "_id", "address", "body" };
			String where = null;
			// Sorting by date desc puts the newest message at moveToFirst.
			cursor = cr.query(uri, projection, where, null, "date desc");
			
			try {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						long msgId = cursor.getLong(0);
						String phoneNumber = cursor.getString(1);
						String body = cursor.getString(2);
						
						if(!TextUtils.isEmpty(body) && body.contains(context.getString(R.string.verification_code_msg_body_youku)) && listener!=null){
							listener.onCodeReceived(CommonUtils.extractFirstNumber(body));
							// Unregisters after the first match so later SMS changes do not
							// deliver another code.
							stopListening();
						}
					}
				}
			} catch (Exception e) {

			} finally {
				// Any exception while reading is swallowed, including a null cursor from query,
				// and the cursor is closed if one exists.
				if (null != cursor)
					cursor.close();
			}
		}
	};
	
}
