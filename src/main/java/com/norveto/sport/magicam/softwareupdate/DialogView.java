/*
 * Builds a centered dialog from R.layout.dialog that outside touches do not close, and shows it
 * from inside either constructor. The first constructor fills the title and info text from
 * resource ids and hides the custom container. The second inserts a caller-supplied view into that
 * container and hides the info text instead. Both apply the same button rule: buttonStatus 0 hides
 * both buttons, 1 shows both, 2 shows only ok, 3 shows only cancel, and any other value hides
 * both. The setters change the title, info and button texts after the dialog is already visible.
 */
package com.norveto.sport.magicam.softwareupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.sport.magicam.R;

public class DialogView extends Dialog {
	private Button ok;
	private Button cancel;
	private TextView dialogTitle;
	private TextView dialogInfo;
	private int width;
	private int height;
//本对话框具有两种显示方式，第一种比较简单，只显示一个textview来显示信息，第二种通过直接加入view对象来生成对话框。
	public DialogView(Context context, android.view.View.OnClickListener listener, int buttonStatus, int title,
			int info) {
		super(context, R.style.MyDialog);
		setCanceledOnTouchOutside(false);// 禁止触摸外面退出
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		LinearLayout dialog = mView.findViewById(R.id.dialog_view);
		dialog.setVisibility(View.GONE);
		dialogTitle = mView.findViewById(R.id.title);
		dialogTitle.setText(title);
		dialogInfo = mView.findViewById(R.id.info);
		dialogInfo.setText(info);
		cancel = mView.findViewById(R.id.dialog_button_cancel);
		ok = mView.findViewById(R.id.dialog_button_ok);
		switch (buttonStatus) {
		case 0:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		case 1:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 3:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			break;
		default:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		}
		// One listener serves both buttons, so it must tell them apart by view id
		// (dialog_button_cancel or dialog_button_ok).
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		setContentView(mView);
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		
		// The screen size must be read before the width is chosen. Portrait (width < height) gets
		// 8/10 of the width, anything else 5/10. For example, 1080 x 1920 gives 864 px and 1920 x
		// 1080 gives 960 px. Multiplying before dividing keeps the integer result exact to the
		// pixel.
		getDensity(context);
		if(width < height){
			p.width = width * 8 / 10;
		}else{
			p.width = width * 5/ 10;
		}
		p.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);
		// Construction already displays the dialog, so callers need not call show() themselves.
		show();
	}

	public DialogView(Context context, android.view.View.OnClickListener listener, View layout, int buttonStatus,
			int title) {
		super(context, R.style.MyDialog);
		setCanceledOnTouchOutside(false);// 禁止触摸外面退出
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		LinearLayout dialog = mView.findViewById(R.id.dialog_view);
		// The supplied view must not already have a parent, because ViewGroup.addView throws
		// IllegalStateException in that case.
		dialog.addView(layout);
		dialogTitle = mView.findViewById(R.id.title);
		dialogTitle.setText(title);
		dialogInfo = mView.findViewById(R.id.info);
		dialogInfo.setVisibility(View.GONE);
		cancel = mView.findViewById(R.id.dialog_button_cancel);
		ok = mView.findViewById(R.id.dialog_button_ok);
		switch (buttonStatus) {
		case 0:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		case 1:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 2:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			break;
		case 3:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			break;
		default:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			break;
		}
		cancel.setOnClickListener(listener);
		ok.setOnClickListener(listener);
		setContentView(mView);
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		
		getDensity(context);
		if(width < height){
			p.width = width * 8 / 10;
		}else{
			p.width = width * 5/ 10;
		}
		p.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);
		show();
	}

	private void getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// These are raw pixel counts from the display metrics, not density-scaled values.
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	
	@Override
	public void setTitle(int id) {
		if(dialogTitle != null){
			dialogTitle.setText(id);
		}
	}
	
	public void setInfo(int id) {
		if(dialogInfo != null){
			dialogInfo.setText(id);
		}
	}
	
	public void setTitle(String title) {
		if(dialogTitle != null){
			dialogTitle.setText(title);
		}
	}
	public void setInfo(String info) {
		if(dialogInfo != null){
			dialogInfo.setText(info);
		}
	}
	
	/**
	 * Only the label changes; the visibility chosen by buttonStatus stays as it was, so text set
	 * on a hidden button is not seen.
	 */
	public void setCancelString(int id) {
		if(cancel != null){
			cancel.setText(id);
		}
	}
	
	public void setOkString(int id) {
		if(ok != null){
			ok.setText(id);
		}
	}
	
	public void setCancelString(String cancelStr) {
		if(cancel != null){
			cancel.setText(cancelStr);
		}
	}
	
	public void setOkString(String okStr) {
		if(ok != null){
			ok.setText(okStr);
		}
	}
}
