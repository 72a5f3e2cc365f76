/*
 * Shows a text hint in a full-width popup at the bottom of the anchor's window and closes it about
 * four seconds later through a delayed handler message. Each show call inflates a new popup and
 * replaces popupWindow, so a pending dismissal closes whichever popup is current when it fires.
 */
package com.youku.vr.baseproject.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.vr.baseproject.R;

public class PopupHint {

	private Context context;
	private View anchorView;
	private PopupWindow popupWindow;
	private TextView hintText;
	
	/**
	 * Bound to the looper of the thread that creates this object; message 500 dismisses a popup
	 * that is still showing, and any other code is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				if(popupWindow!=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	
	public PopupHint(Context context, View anchorView){
		this.context = context;
		this.anchorView = anchorView;
	}
	
	public void show(String text, boolean isClickable){
		// With a null anchor nothing is shown and no dismissal is scheduled.
		if(anchorView!=null){
			View popupWindowView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_hint, null);
			hintText = (TextView) popupWindowView.findViewById(R.id.popupwindow_text);
			hintText.setText(text);
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, isClickable);
			// Both the focusable flag and touchability follow isClickable.
			popupWindow.setTouchable(isClickable);
			popupWindow.setAnimationStyle(R.style.PopupwindowAnim);
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			handler.sendEmptyMessageDelayed(500, 4000);
		}
	}
}
