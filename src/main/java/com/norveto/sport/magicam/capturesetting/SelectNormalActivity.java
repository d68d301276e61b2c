/*
 * Shows one camera or app setting as a single-choice list and applies the user's pick. getBaseInfo
 * works on a worker thread and reads the option list for the setting chosen by the "fromFlag"
 * intent extra, taken from the parsed camera config or from bundled string arrays. It then posts
 * init to mHandler, which sets the title, builds rows with createList and highlights the current
 * choice. A tap runs CommonClickListener. App-only settings are saved to shared preferences, while
 * camera settings are sent as a set-setting command; the reply updates the application's current
 * value or, on failure, reloads the list. onPause writes an accepted choice back into the shared
 * config map.
 */
package com.norveto.sport.magicam.capturesetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.parseconfig.ConfigKeyValue;
import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MySharedPreferences;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.Params;
import com.norveto.sport.magicam.utils.PublicUtils;

import java.util.HashMap;
import java.util.Map;

public class SelectNormalActivity extends BaseActivity {
	/**
	 * Intent extra naming which setting this screen edits; every switch in the class branches on
	 * it, and 0 is used when the extra is absent.
	 */
	private int fromFlag = 0;
	/**
	 * Set by a tap, then read by the reply callback, which stores it as the app's current value,
	 * and by onPause.
	 */
	private String param = "";// 选择的参数值
	/**
	 * Config key of the camera setting last tapped; it stays empty for app-only settings so no
	 * command is sent, and onPause uses it to find the ConfigHash entry.
	 */
	private String type = "";// 设置的类型
	private UITableView tableView;
	/**
	 * Row items in the same order as systemArrayName, so a tap index and setSelect's index address
	 * both arrays alike.
	 */
	private ViewItem[] view;
	/**
	 * When false, every tap only shows a toast; it is derived from the config entry's permission.
	 */
	private boolean settable = false;
	/**
	 * Static, so it is shared across instances; set after the camera accepts a change and reset in
	 * onPause.
	 */
	private static boolean isOK = false;
	protected ReceiveMsg receiveMsg;
	protected SendMsg sendMsg;
	/**
	 * Raw option strings as the camera reports them; entry i pairs with label i in
	 * systemArrayName. Cases that send the label itself do not fill it.
	 */
	private String[] systemArrayValue;
	private String[] systemArrayName;
	/**
	 * Bundled label table from which the matching loops pick entries by fixed slot.
	 */
	private String[] vals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_param);
		getBaseInfo();
	}

	/**
	 * Called from onCreate and again after a refused change, so the table it feeds is cleared in
	 * init before rows are added.
	 */
	private void getBaseInfo() {
		fromFlag = getIntent().getIntExtra("fromFlag", 0);
		showMyProgress();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reset to empty so createList() gets zero rows, not null, when a case sets no
				// names (self-timer, time-lapse photo, OSD, time-lapse video) or throws first.
				systemArrayName = new String[]{};
				Map<String, ConfigKeyValue> map = ParseConfig.ConfigHash;
				// Settable unless the config's permission says otherwise.
				settable =true;
				try {
					ConfigKeyValue ckv;
					switch (fromFlag) {
					case Constants.SELECT_RECORD_VIEW:
						// With no config entry, both arrays come from bundled resources; otherwise
						// raw values come from the config and labels are chosen by substring.
						ckv = map.get("video_fov");
						if(ckv == null){
							systemArrayValue = getResources().getStringArray(R.array.video_fov_value);
							systemArrayName = getResources().getStringArray(R.array.video_fov_name);
							settable = true;
						}else{
							systemArrayValue = ckv.option;
							systemArrayName = new String[systemArrayValue.length];
							vals = getResources().getStringArray(R.array.video_fov_name);
							// Each value is matched by substring to a fixed label slot; a value
							// matching none leaves its label null, and getView then leaves that
							// row's text unset.
							for (int i = 0; i < systemArrayValue.length; i++) {
								if (systemArrayValue[i].contains("wid")) {
									systemArrayName[i] = vals[0];
								} else if (systemArrayValue[i].contains("med")) {
									systemArrayName[i] = vals[1];
								} else if (systemArrayValue[i].contains("nar")) {
									systemArrayName[i] = vals[2];
								} else if (systemArrayValue[i].contains("zom")) {
									systemArrayName[i] = vals[3];
								}
							}
							// Only an exact match of the entry's permission with
							// Constants.PERMISSION allows taps.
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SELECT_RECORD_SIZE:
						ckv = map.get("video_resolution");
						if(ckv == null){
							systemArrayName = getResources().getStringArray(R.array.video_resolution_name);
							settable = true;
						}else{
							// The option strings serve as both labels and sent values here, so
							// systemArrayValue is not filled for this case.
							systemArrayName = ckv.option;
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SELECT_SIZE_CAPTURE:
						ckv = map.get("photo_size");
						if(ckv == null){
							systemArrayName = getResources().getStringArray(R.array.photo_size_name);
							settable = true;
						}else{
							systemArrayName = ckv.option;
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SELECT_FAST_SHOT_NUM:
						ckv = map.get("photo_shot_mode");
						if(ckv == null){
							systemArrayValue = getResources().getStringArray(R.array.photo_shot_mode_value);
							systemArrayName = getResources().getStringArray(R.array.photo_shot_mode_name);
							settable = true;
						}else{
							systemArrayValue = ckv.option;
							systemArrayName = new String[systemArrayValue.length];
							for (int i = 0; i < systemArrayValue.length; i++) {
								// Takes the two characters starting five past "shot"; for a value
								// "a_shot_05", "shot" is at 2, so substring(7, 9) yields "05". A
								// value too short for that range throws, and the catch stops
								// building the list.
								systemArrayName[i]=systemArrayValue[i].substring(systemArrayValue[i].indexOf("shot")+5,systemArrayValue[i].indexOf("shot")+7);
							}
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SWITCH_SETUP_SELFLAMP:
						ckv = map.get("setup_selflamp");
						if(ckv == null){
							systemArrayName = getResources().getStringArray(R.array.setup_selflamp_name);
							systemArrayValue = getResources().getStringArray(R.array.setup_selflamp_value);
							settable = true;
						}else{
							systemArrayValue = ckv.option;
							systemArrayName = new String[systemArrayValue.length];
							vals = getResources().getStringArray(R.array.setup_selflamp_name);
							for (int i = 0; i < systemArrayValue.length; i++) {
								if (systemArrayValue[i].contains("off")) {
									systemArrayName[i] = vals[0];
								} else if (systemArrayValue[i].contains("on2")) {
									systemArrayName[i] = vals[2];
								} else if (systemArrayValue[i].contains("on")) {
									systemArrayName[i] = vals[1];
								}
							}
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					// These cases and time-lapse video set no arrays, so the list shows zero rows
					// from the reset above.
					case Constants.SWITCH_PHOTO_SELFTIMER:
						break;
					case Constants.SWITCH_PHOTO_TLM:
						break;
					case Constants.SWITCH_SETUP_OSD:
						break;
					// App-only settings load labels only, since the choice is stored as a row
					// index in preferences.
					case Constants.SELECT_PARAMETER_UNIT:
						systemArrayName = getResources().getStringArray(R.array.system);
						break;
					case Constants.SELECT_DISCONNET_STATUS:
						systemArrayName = getResources().getStringArray(R.array.disconnet_status);
						break;
					case Constants.SELECT_PREVIEW_PICTURE:
						systemArrayName = getResources().getStringArray(R.array.resolution);
						break;
					case Constants.SWITCH_VIDEO_STANDARD:
						ckv = map.get("setup_system_type");
						if(ckv == null){
							systemArrayName = getResources().getStringArray(R.array.video_standard_name);
							systemArrayValue = getResources().getStringArray(R.array.video_standard_value);
							settable = true;
						}else{
							systemArrayValue = ckv.option;
							systemArrayName = new String[systemArrayValue.length];
							for (int i = 0; i < systemArrayValue.length; i++) {
								// Only values containing "pal" or "nts" get a label, taken from
								// Params.VIDEO_STANDARD_DIS rather than a resource.
								if(systemArrayValue[i].contains("pal")){
									systemArrayName[i] = Params.VIDEO_STANDARD_DIS[0];
								}else if(systemArrayValue[i].contains("nts")){
									systemArrayName[i] = Params.VIDEO_STANDARD_DIS[1];
								}
							}
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SWITCH_LANGUAGE:
						ckv = map.get("language");
						if(ckv == null){
							systemArrayName = getResources().getStringArray(R.array.language_name);
							systemArrayValue = getResources().getStringArray(R.array.language_value);
							settable = true;
						}else{
							systemArrayValue = ckv.option;
							systemArrayName = new String[systemArrayValue.length];
							vals = getResources().getStringArray(R.array.language_name);
							// Tests run in order and the first match wins; label slots do not
							// follow that order, e.g. a value containing "rus" takes vals[3]. A
							// value matching no code keeps its raw string as the label.
							for (int i = 0; i < systemArrayValue.length; i++) {
								if (systemArrayValue[i].contains("chs")) {
									systemArrayName[i] = vals[0];
								} else if (systemArrayValue[i].contains("cht")) {
									systemArrayName[i] = vals[1];
								} else if (systemArrayValue[i].contains("eng")) {
									systemArrayName[i] = vals[2];
								} else if (systemArrayValue[i].contains("ger")) {
									systemArrayName[i] = vals[4];
								} else if (systemArrayValue[i].contains("fre")) {
									systemArrayName[i] = vals[6];
								} else if (systemArrayValue[i].contains("ita")) {
									systemArrayName[i] = vals[7];
								} else if (systemArrayValue[i].contains("spa")) {
									systemArrayName[i] = vals[8];
								} else if (systemArrayValue[i].contains("por")) {
									systemArrayName[i] = vals[9];
								} else if (systemArrayValue[i].contains("rus")) {
									systemArrayName[i] = vals[3];
								} else if (systemArrayValue[i].contains("jap")) {
									systemArrayName[i] = vals[5];
								} else if (systemArrayValue[i].contains("kor")) {
									systemArrayName[i] = vals[19];
								} else if (systemArrayValue[i].contains("cze")) {
									systemArrayName[i] = vals[21];
								} else if (systemArrayValue[i].contains("gre")) {
									systemArrayName[i] = vals[17];
								} else if (systemArrayValue[i].contains("dut")) {
									systemArrayName[i] = vals[10];
								} else if (systemArrayValue[i].contains("tur")) {
									systemArrayName[i] = vals[11];
								} else if (systemArrayValue[i].contains("hun")) {
									systemArrayName[i] = vals[12];
								} else if (systemArrayValue[i].contains("dan")) {
									systemArrayName[i] = vals[13];
								} else if (systemArrayValue[i].contains("fin")) {
									systemArrayName[i] = vals[14];
								} else if (systemArrayValue[i].contains("nor")) {
									systemArrayName[i] = vals[15];
								} else if (systemArrayValue[i].contains("swe")) {
									systemArrayName[i] = vals[16];
								} else if (systemArrayValue[i].contains("pol")) {
									systemArrayName[i] = vals[18];
								} else if (systemArrayValue[i].contains("ukr")) {
									systemArrayName[i] = vals[20];
								} else if (systemArrayValue[i].contains("rom")) {
									systemArrayName[i] = vals[22];
								} else if (systemArrayValue[i].contains("svk")) {
									systemArrayName[i] = vals[23];
								} else {
									systemArrayName[i] = systemArrayValue[i];
								}
							}
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SWITCH_SETUP_KEY_TONE:
						ckv = map.get("setup_key_tone");
						if(ckv == null){
							systemArrayName = getResources().getStringArray(R.array.key_tone_name);
							systemArrayValue = getResources().getStringArray(R.array.key_tone_value);
							settable = true;
						}else{
							systemArrayValue = ckv.option;
							systemArrayName = new String[systemArrayValue.length];
							vals = getResources().getStringArray(R.array.key_tone_name);
							for (int i = 0; i < systemArrayValue.length; i++) {
								if (systemArrayValue[i].contains("off")) {// 关
									systemArrayName[i] = vals[0];
								} else if (systemArrayValue[i].contains("med")) {// 中
									systemArrayName[i] = vals[1];
								} else if (systemArrayValue[i].contains("sta")) {// 开
									systemArrayName[i] = vals[2];
								}
							}
							settable = ckv.permission.equals(Constants.PERMISSION);
						}
						break;
					case Constants.SWITCH_VIDEO_TIME_LAPSE:
						break;
					// Any unlisted flag shows three placeholder rows, and its choice goes to a
					// placeholder preferences key.
					default:
						// 界面未设计测试使用
						String[] system = { "界面未设计1", "界面未设计2", "界面未设计3" };
						systemArrayName = system;
						break;
					}
				} catch (Exception e) {
					// A failure leaves whatever arrays were set before it; the post below still
					// runs, so the progress indicator is hidden either way.
					e.printStackTrace();
				} 
				// View work is posted to mHandler so it runs on the handler's thread, and only
				// after the arrays are complete.
				mHandler.post(new Runnable() {  
					public void run() {
						hideMyProgress();
						init();
					}
					});
			}
		}).start();
	}

	/**
	 * Sets the title for the flag, rebuilds the table from the arrays and then installs the click
	 * listener.
	 */
	private void init() {
		switch (fromFlag) {
		case Constants.SELECT_PARAMETER_UNIT:
			setTitleText(R.string.parameter_unit);
			break;
		case Constants.SELECT_PREVIEW_PICTURE:
			setTitleText(R.string.preview_picture);
			break;
		case Constants.SELECT_DISCONNET_STATUS:
			setTitleText(R.string.info_idle_status);
			break;
		case Constants.SELECT_RECORD_SIZE:
			setTitleText(R.string.size);
			break;
		case Constants.SELECT_RECORD_VIEW:
			setTitleText(R.string.view);
			break;
		case Constants.SELECT_SIZE_CAPTURE:
			setTitleText(R.string.size);
			break;
		case Constants.SELECT_FAST_SHOT_NUM:
			setTitleText(R.string.photo_shot_mode);
			break;
		case Constants.SWITCH_PHOTO_SELFTIMER:
			setTitleText(R.string.photo_selftimer);
			break;
		case Constants.SWITCH_PHOTO_TLM:
			setTitleText(R.string.photo_tlm);
			break;
		// 设置系统参数

		case Constants.SWITCH_SETUP_KEY_TONE:
			setTitleText(R.string.setup_key_tone);
			break;
		case Constants.SWITCH_SETUP_SELFLAMP:
			setTitleText(R.string.setup_selflamp);
			break;
		case Constants.SWITCH_SETUP_OSD:
			setTitleText(R.string.setup_osd);
			break;
		case Constants.SWITCH_VIDEO_STANDARD:
			setTitleText(R.string.setup_system_type);
			break;
		case Constants.SWITCH_LANGUAGE:
			setTitleText(R.string.dv_language);
			break;
		case Constants.SWITCH_VIDEO_TIME_LAPSE:
			setTitleText(R.string.video_time_lapse);
			break;
		default:
			setTitleText("界面未设计");
			break;
		}
		tableView = findViewById(R.id.tableView);
		// Clearing first matters because getBaseInfo reruns after a refused change; without it the
		// new rows would be appended to the old ones.
		tableView.clear();
		createList();
		tableView.commit();
		tableView.setClickListener(new CommonClickListener());

	}

	private void createList() {
		// Local index of the row to highlight; it shadows the String field of the same name.
		int type = 0;
		view = new ViewItem[systemArrayName.length];
		if (fromFlag == Constants.SELECT_RECORD_SIZE) {// 视频分辨率
			for (int i = 0; i < view.length; i++) {
				// Display only: every "x0" becomes "x" and every "P 0" becomes "P ", e.g. "AAx0B"
				// shows as "AAxB"; a tap still sends the unaltered systemArrayName entry.
				String vol = systemArrayName[i].replace("x0", "x");
				vol = vol.replace("P 0", "P ");
				view[i] = getView(vol);

				tableView.addViewItem(view[i]);
			}
		} else {
			for (int i = 0; i < view.length; i++) {
				view[i] = getView(systemArrayName[i]);
				tableView.addViewItem(view[i]);
			}
		}
		switch (fromFlag) {
		case Constants.SELECT_PARAMETER_UNIT:
			// App-only settings keep the chosen row index itself in preferences.
			type = MySharedPreferences.getInt(Constants.KEY_PARAMETER_UNIT);
			break;
		case Constants.SELECT_PREVIEW_PICTURE:
			type = MySharedPreferences.getInt(Constants.KEY_PREVIEW_PICTURE);
			break;
		case Constants.SELECT_DISCONNET_STATUS:
			type = MySharedPreferences.getInt(Constants.KEY_DISCONNET_STATUS);
			break;
		case Constants.SELECT_RECORD_SIZE:
			// Camera settings find the row by looking up the app's current value in the array that
			// holds what is sent: labels for resolution and photo size, raw values for the others.
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayName);
			break;
		case Constants.SELECT_RECORD_VIEW:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayValue);
			break;
		case Constants.SELECT_SIZE_CAPTURE:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayName);
			break;
		case Constants.SELECT_FAST_SHOT_NUM:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayValue);
			break;
		// Flags with no lookup keep index 0, so the first row, if any, is highlighted.
		case Constants.SWITCH_PHOTO_SELFTIMER:
			break;
		case Constants.SWITCH_PHOTO_TLM:
			break;
		case Constants.SWITCH_VIDEO_TIME_LAPSE:
			break;
		// 设置系统参数

		case Constants.SWITCH_SETUP_KEY_TONE:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayValue);
			break;
		case Constants.SWITCH_SETUP_SELFLAMP:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayValue);
			break;
		case Constants.SWITCH_SETUP_OSD:
			break;
		case Constants.SWITCH_VIDEO_STANDARD:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayValue);
			break;
		case Constants.SWITCH_LANGUAGE:
			type = PublicUtils.getIndexFromArray(AeeApplication.getInstance().value, systemArrayValue);
			break;
		default:
			// 界面未设计测试使用
			type = MySharedPreferences.getInt("界面未设计");
			break;
		}
		setSelect(type);
	}

	/**
	 * 选择列表变为选中状态
	 * 
	 * @param type
	 *            选中的位置
	 */
	private void setSelect(int type) {
		// Marks only the row at type and resets every other row; a type outside 0 to length-1
		// leaves all rows unmarked. Resetting matters because each tap calls this again.
		for (int i = 0; i < view.length; i++) {
			if (type == i) {
				view[i].getView().findViewById(R.id.check)
						.setBackgroundResource(R.drawable.select_);
				((TextView) view[i].getView().findViewById(R.id.title))
						.setTextColor(getResources().getColor(R.color.blue));
			} else {
				view[i].getView().findViewById(R.id.check)
						.setBackgroundResource(0);
				((TextView) view[i].getView().findViewById(R.id.title))
						.setTextColor(getResources().getColor(R.color.text_color_default));
			}
		}

	}

	private ViewItem getView(String title) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a fresh checkbox row with no parent; a null title leaves the layout's default
		// text.
		View view = mInflater.inflate(R.layout.list_item_checkbox, null);
		TextView titleview=view.findViewById(R.id.title);
		if(titleview!=null&&title!=null){
			titleview.setText(title);
		}
		ViewItem viewItem = new ViewItem(view);
		return viewItem;
	}

	/**
	 * 保存,应用配置文件
	 */
	public static boolean productConfig() {
		// Blocks the calling thread about a second in total: restarts config parsing, waits, asks
		// the camera to start encoding with the app token, waits again, then toasts success.
		// Returns false only when an exception reaches the outer catch.
		try {
			ParseConfig pc = ParseConfig.getInstance();
			pc.startConfigThread();
			Thread.sleep(500L);
			ControlCMD.getInstance()
					.cmd(new SendMsg(Constants.AMBA_START_ENCODE,
							AeeApplication.getInstance().token, 0));
			try {
				// An interrupt during this wait is only logged, and success is still reported.
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MyToast.showInfo(R.string.success, true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Handles a tap at index; the index is used directly on both arrays, which share the row
	 * order.
	 */
	private class CommonClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// A setting whose config permission does not match blocks every tap before any
			// highlight or command.
			if (!settable) {
				MyToast.showInfo(R.string.settable , true);
			} else {
				// The highlight moves before the camera answers; a refusal reloads the list
				// through getBaseInfo, which highlights again from the unchanged current value.
				setSelect(index);
				switch (fromFlag) {
				case Constants.SELECT_PARAMETER_UNIT:
					MySharedPreferences.putInt(Constants.KEY_PARAMETER_UNIT, index);
					break;
				case Constants.SELECT_PREVIEW_PICTURE:
					MySharedPreferences.putInt(Constants.KEY_PREVIEW_PICTURE, index);
					break;
				case Constants.SELECT_DISCONNET_STATUS:
					MySharedPreferences.putInt(Constants.KEY_DISCONNET_STATUS, index);
					break;
				case Constants.SELECT_RECORD_SIZE:
					// For resolution and photo size the label string itself is sent, matching the
					// array createList searches.
					type = "video_resolution";
					param = systemArrayName[index];
					break;
				case Constants.SELECT_RECORD_VIEW:
					type = "video_fov";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_VIDEO_TIME_LAPSE:
					type = "video_time_lapse";
					param = systemArrayValue[index];
					break;
				case Constants.SELECT_SIZE_CAPTURE:
					type = "photo_size";
					param = systemArrayName[index];
					break;
				case Constants.SELECT_FAST_SHOT_NUM:
					type = "photo_shot_mode";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_PHOTO_SELFTIMER:
					type = "photo_selftimer";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_PHOTO_TLM:
					type = "photo_tlm";
					param = systemArrayValue[index];
					break;
					
				//设置系统参数
					
				case Constants.SWITCH_SETUP_KEY_TONE:
					type = "setup_key_tone";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_SETUP_SELFLAMP:
					type = "setup_selflamp";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_SETUP_OSD:
					type = "setup_osd";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_VIDEO_STANDARD:
					type = "setup_system_type";
					param = systemArrayValue[index];
					break;
				case Constants.SWITCH_LANGUAGE:
					type = "language";
					param = systemArrayValue[index];
					break;
				
				default:
					// 界面未设计测试使用
				
					MySharedPreferences.putInt("界面未设计", index);
					break;
				}
				// The app's own options (units, preview, idle status) are kept only on the phone.
				if (type.equals("")) {
					return;
				}
				// Builds the set request from the chosen value and config key; both branches send
				// it and get the reply later in returnInfo.
				SendMsg sendMsg = new SendMsg(Constants.AMBA_SET_SETTING, param, type);
				// Changing the video standard additionally stops encoding and, if the camera
				// acknowledges that, runs productConfig to reload config and restart encoding.
				if(type.equals("setup_system_type")){
					ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
	
						@Override
						public void returnInfo(Object info) {
							ReceiveMsg receiveMsg = (ReceiveMsg) info;
							if (receiveMsg != null) {
								if (receiveMsg.getRval() >= 0) {
									// Records the accepted value so createList highlights it on
									// the next build.
									AeeApplication.getInstance().value = param;
									if(type.equals("setup_system_type")){
										// This cmd overload returns the camera's reply directly
										// rather than through a callback.
										ReceiveMsg rm = ControlCMD.getInstance().cmd(new SendMsg(Constants.AMBA_STOP_ENCODE,AeeApplication.getInstance().token, 0));
										if(rm != null && rm.getRval()>=0){
											productConfig();
										}
									}else{
										MyToast.showInfo(R.string.success, true);
									}
									isOK = true;
								} else {
									// A negative rval is shown with its code, and getBaseInfo is
									// posted to mHandler so the reload runs on the handler's
									// thread.
									MyToast.showInfo(getResources().getString(R.string.failed) + ":" + receiveMsg.getRval(), true);
									mHandler.post(new Runnable() {  
										public void run() {
											getBaseInfo();
										}
									});
								}
							} 
						}
					}, sendMsg);
				}else{
				ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
					
					@Override
					public void returnInfo(Object info) {
						ReceiveMsg receiveMsg = (ReceiveMsg) info;
						if (receiveMsg != null) {
							if (receiveMsg.getRval() >= 0) {
								AeeApplication.getInstance().value = param;
								MyToast.showInfo(R.string.success, true);
								// Resolution and photo size changes are followed by a file-system
								// info query whose param is cached under "get_dv_fs" in
								// cameraSettingMap, creating the map when it does not exist yet.
								if(type.equals("video_resolution") || type.equals("photo_size")){
									SendMsg sendMsg = new SendMsg("文件系统信息 ",	Constants.AMBA_GET_SETTING, null, "get_dv_fs", 21);
									ReceiveMsg msg = ControlCMD.getInstance().cmd(sendMsg);
									if (msg != null) {
										if (msg.getRval() >= 0) {
											if(AeeApplication.getInstance().cameraSettingMap != null){
												AeeApplication.getInstance().cameraSettingMap.put("get_dv_fs", msg.getParam().toString());
											}else{
												AeeApplication.getInstance().cameraSettingMap = new HashMap<>();
												AeeApplication.getInstance().cameraSettingMap.put("get_dv_fs", msg.getParam().toString());
											}
										}
									}
								}
								// Flags the accepted change so onPause copies it into ConfigHash.
								isOK = true;
							} else {
								MyToast.showInfo(getResources().getString(R.string.failed) + ":" + receiveMsg.getRval(), true);
								mHandler.post(new Runnable() {  
									public void run() {
										getBaseInfo();
									}
								});
							}
						} 
					}
				}, sendMsg);}
			}
		}

	}

	@Override
	protected void onPause() {
		// Detaches this screen's handler from the connection thread, so it no longer receives
		// messages once the screen is left.
		if (ControlCMD.conThread != null) {
			ControlCMD.conThread.removeHandler(mHandler);
		}
		// After an accepted change, copies the chosen value into the stateVal of the config entry
		// for the last key, so later readers of ConfigHash see it; a key missing from the map is
		// skipped.
		if (isOK) {
			isOK = false;
			ConfigKeyValue ckv = ParseConfig.ConfigHash.get(type);
			if (ckv != null) {
				ckv.stateVal = param;
				ParseConfig.ConfigHash.put(type, ckv);
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
