/*
 * Shows the camera's settings in three tables (recording, capture and general parameters) and lets
 * the user change them. Each time the screen resumes, getInfo copies current values out of
 * ParseConfig.ConfigHash and AeeApplication's cameraSettingMap into string fields, then init
 * clears, refills and commits the tables and attaches click listeners. Most rows open
 * SelectNormalActivity with a "fromFlag" extra, handing over the current value through
 * AeeApplication.value. Switch rows, the clock row, format and factory reset instead send commands
 * through ControlCMD and react in callbacks. A successful switch change is written back into
 * ConfigHash so the next rebuild shows it.
 */
package com.norveto.sport.magicam.setting;

import android.content.Intent;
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
import com.norveto.sport.magicam.capturesetting.SSIDSettingActivity;
import com.norveto.sport.magicam.capturesetting.SelectNormalActivity;
import com.norveto.sport.magicam.parseconfig.ConfigKeyValue;
import com.norveto.sport.magicam.parseconfig.ParseConfig;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.softwareupdate.DialogView;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.Params;
import com.norveto.sport.magicam.widget.SlipButtonItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示摄像头中部分参数
 */
public class CameraSettingActivity extends BaseActivity{

	/**
	 * Recording table: row 0 is size, row 1 is field of view and row 2 is the bit-rate switch, in
	 * the order createVideoList adds them.
	 */
	private UITableView tableViewRecordSettings;
	/**
	 * Capture table: row 0 is photo size and row 1 is shot mode.
	 */
	private UITableView tableViewCaptureSetting;
	/**
	 * Parameter table rows in build order: 0 key tone, 1 LED, 2 loop-back switch, 3 output
	 * standard, 4 language, 5 format, 6 PID, 7 version.
	 */
	private	UITableView tableViewParamSetting;
	
	/**
	 * Scratch reference that the switch callbacks use to fetch and update a ConfigHash entry.
	 */
	private ConfigKeyValue ckv=null;
	private DialogView dialogView;
	private DialogView formatDialog;
	/**
	 * Display fields start as "" and are reset to "" by getInfo when a state value is null, so the
	 * contains/equals checks in the list builders have a string to work on.
	 */
	protected String videoResolution="";
	protected String videoFov="";
	protected String videoQuality="";
	private String photoSelftimer;
	private String photoTlm;
	protected String photoSize="";
	private String photoShotMode="";
	protected String dvInfo;
	private String setupLoopBack="";
	protected String language="";
	protected String videoFlipRotate="";
	protected String videoStamp="";
	protected String setupKeyTone="";
	protected String setupOsd="";
	protected String setupSelflamp="";
	protected String setupPoweroff="";
	protected String videoStandard="";
	protected String setupTime="";
	protected String cameraClock="";
	private String videoTimeLapse="";
	private String photoStamp="";
	protected boolean videoQualitySettable;
	
	/**
	 * Shared scratch array: each list builder reloads it from a different string array before
	 * indexing into it.
	 */
	private String[] vals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);
		
	}
	
	/**
	 * Reading must come before init, because the rows are built from the fields that getInfo
	 * fills.
	 */
	private void getBaseInfo(){
		getInfo();
		init();
	}
	
	/**
	 * 获取初始化信息
	 */
	private void getInfo(){
		// dvInfo comes from cameraSettingMap, and every other value comes from the stateVal of a
		// ConfigHash entry. If either map is null, nothing is read and the fields keep their
		// earlier values.
		Map<String ,String> map=AeeApplication.getInstance().cameraSettingMap;
		Map<String,ConfigKeyValue> mapCon=ParseConfig.ConfigHash;
		if(map!=null&&mapCon!=null){
			ConfigKeyValue resolutionEntry=mapCon.get("video_resolution");
			// A missing key leaves the field unchanged, while a present key with a null stateVal
			// is turned into "" on the next line.
			if(resolutionEntry!=null)videoResolution=resolutionEntry.stateVal;
			if(videoResolution==null)videoResolution="";
			ConfigKeyValue fovEntry=mapCon.get("video_fov");
			if(fovEntry!=null)videoFov=fovEntry.stateVal;
			if(videoFov==null)videoFov="";
			ConfigKeyValue qualityEntry=mapCon.get("video_quality");
			if(qualityEntry!=null)videoQuality=qualityEntry.stateVal;
			if(videoQuality==null)videoQuality="";
			ConfigKeyValue photoSizeEntry=mapCon.get("photo_size");
			if(photoSizeEntry!=null)photoSize=photoSizeEntry.stateVal;
			if(photoSize==null)photoSize="";
			dvInfo=map.get("get_dv_info");
			if(dvInfo==null)dvInfo="";
			ConfigKeyValue videoStampEntry=mapCon.get("video_stamp");
			if(videoStampEntry!=null)videoStamp=videoStampEntry.stateVal;
			if(videoStamp==null)videoStamp="";
			ConfigKeyValue shotModeEntry=mapCon.get("photo_shot_mode");
			if(shotModeEntry!=null)photoShotMode=shotModeEntry.stateVal;
			if(photoShotMode==null)photoShotMode="";
			ConfigKeyValue loopBackEntry=mapCon.get("setup_loop_back");
			if(loopBackEntry!=null)setupLoopBack=loopBackEntry.stateVal;
			if(setupLoopBack==null)setupLoopBack="";
			ConfigKeyValue keyToneEntry=mapCon.get("setup_key_tone");
			if(keyToneEntry!=null)setupKeyTone=keyToneEntry.stateVal;
			if(setupKeyTone==null)setupKeyTone="";
			ConfigKeyValue selflampEntry=mapCon.get("setup_selflamp");
			if(selflampEntry!=null)setupSelflamp=selflampEntry.stateVal;
			if(setupSelflamp==null)setupSelflamp="";
			ConfigKeyValue osdEntry=mapCon.get("setup_osd");
			if(osdEntry!=null)setupOsd=osdEntry.stateVal;
			if(setupOsd==null)setupOsd="";
			ConfigKeyValue poweroffEntry=mapCon.get("setup_poweroff");
			if(poweroffEntry!=null)setupPoweroff=poweroffEntry.stateVal;
			if(setupPoweroff==null)setupPoweroff="";
			ConfigKeyValue systemTypeEntry=mapCon.get("setup_system_type");
			if(systemTypeEntry!=null)videoStandard=systemTypeEntry.stateVal;
			if(videoStandard==null)videoStandard="";
			ConfigKeyValue languageEntry=mapCon.get("language");
			if(languageEntry!=null)language=languageEntry.stateVal;
			if(language==null)language="";
			ConfigKeyValue timeLapseEntry=mapCon.get("video_time_lapse");
			if(timeLapseEntry!=null)videoTimeLapse=timeLapseEntry.stateVal;
			if(videoTimeLapse==null)videoTimeLapse="";
			ConfigKeyValue photoStampEntry=mapCon.get("video_stamp");
			if(photoStampEntry!=null)photoStamp=photoStampEntry.stateVal;
			if(photoStamp==null)photoStamp="";
		}
	}

	@Override
	protected void onResume() {
		// Rebuilding on every resume rereads the shared maps, so values changed elsewhere show up
		// when the user comes back to this screen.
		getBaseInfo();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void init() {
		tableViewRecordSettings=findViewById(R.id.tableView_record_settings); 
		tableViewCaptureSetting=findViewById(R.id.tableView_capture_setting);
		tableViewParamSetting=findViewById(R.id.tableView_param_setting); 
		
		// Clearing first is needed because init runs on every resume; without it the same rows
		// would be appended again each time.
		tableViewRecordSettings.clear();tableViewCaptureSetting.clear();
		tableViewParamSetting.clear();
		createList();
		// Rows added by createList become visible only after commit.
		tableViewRecordSettings.commit();tableViewCaptureSetting.commit();
		tableViewParamSetting.commit();
		
		// New listener instances are attached on each rebuild; they read the fields at click time,
		// so they see the latest values.
		tableViewRecordSettings.setClickListener(new RecordSettingsClickListener());
		tableViewCaptureSetting.setClickListener(new CaptureSettingClickListener());
		tableViewParamSetting.setClickListener(new ParamSettingClickListener());
	}
	
	private void createList() {
		createVideoList();
		createCaptureList();
		createParamList();
	}

	
	/**
	 * Builds the three recording rows: two text rows and a switch whose changes go straight to the
	 * camera.
	 */
	private void createVideoList(){

		//分辨率
		tableViewRecordSettings.addBasicItem(
				getResources().getString(R.string.size), 
				null,videoResolution.replace("x0", "x").replace("P 0", "P "));
		//视野
		String val="";
		// The first matching prefix picks the label: "wid" gives index 0, "med" 1, "nar" 2 and
		// "zom" 3. Anything else leaves val as "", so the row shows no value.
		vals=getResources().getStringArray(R.array.video_fov_name);
		if(videoFov.contains("wid")){
			val=vals[0];
		}else if(videoFov.contains("med")){
			val=vals[1];
		}else if(videoFov.contains("nar")){
			val=vals[2];
		}else if(videoFov.contains("zom")){
			val=vals[3];
		}
		tableViewRecordSettings.addBasicItem(getResources().getString(R.string.view), null,val);
		
		// Row 2 of the record table is a switch that sends its own command, which is why
		// RecordSettingsClickListener does nothing for index 2.
		ViewItem viewBitRate=this.getView(0, getResources().getString(R.string.bit_rate));
		tableViewRecordSettings.addViewItem(viewBitRate);
		final SlipButtonItem buttonBitRate=viewBitRate.getView().findViewById(R.id.id_switch);
		// The listener is attached before the initial setChecked at the end of this method. It
		// sends video_quality_sfi when on and video_quality_fin when off.
		buttonBitRate.SetOnChangedListener(new SlipButtonItem.OnChangedListener() {
			
			@Override
			public void OnChanged(final boolean CheckState) {
				SendMsg sendMsg=null;
				if(CheckState){
					sendMsg=new SendMsg("设置比特率", Constants.AMBA_SET_SETTING, "video_quality_sfi","video_quality",19);
				}else{
					sendMsg=new SendMsg("设置比特率", Constants.AMBA_SET_SETTING, "video_quality_fin","video_quality",19);
				}
				ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
					@Override
					public void returnInfo(Object info) {
						ReceiveMsg receiveMsg=(ReceiveMsg)info;
						// A reply is a success only when it exists and its rval is zero or more.
						if(receiveMsg!=null&&receiveMsg.getRval()>=0){
							
							// Writing the new stateVal back into ConfigHash keeps the switch in
							// step on the next getInfo/rebuild.
							ckv=ParseConfig.ConfigHash.get("video_quality");
							ckv.stateVal=CheckState?"video_quality_sfi":"video_quality_fin";
							ParseConfig.ConfigHash.remove("video_quality");
							ParseConfig.ConfigHash.put("video_quality", ckv);
							MyToast.showInfo(R.string.success, true);
						}else{
							MyToast.showInfo(R.string.failed, true);
							// On failure the switch is flipped back to its previous state. The
							// flip is posted through mHandler rather than run inside the callback.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									buttonBitRate.setChecked(!CheckState);
								}
							});
							
						}
					}
				}, sendMsg);
			}
		});
		
		// The switch is on only for exactly "video_quality_sfi"; any other value, including "",
		// shows it off.
		if (videoQuality.equals("video_quality_sfi")) {
			buttonBitRate.setChecked(true);
		} else {
			buttonBitRate.setChecked(false);
		}
		
	}
	
	/**
	 * Builds the two capture rows: photo size as stored, and shot mode turned into a display name.
	 */
	private void createCaptureList(){
		
		//分辨率
		tableViewCaptureSetting.addBasicItem(
				getResources().getString(R.string.size), 
				null,photoSize);
		//拍照方式
		// The two characters after "shot"; a value without them is shown as it is.
		int shot = photoShotMode.indexOf("shot");
		// For example, in "photo_shot_05" indexOf gives 6, and substring(11, 13) yields "05". The
		// length check stops a short tail from throwing.
		String val = shot >= 0 && shot + 7 <= photoShotMode.length() ? photoShotMode.substring(shot + 5, shot + 7) : photoShotMode;
		tableViewCaptureSetting.addBasicItem(getResources().getString(R.string.photo_shot_mode), null,Params.getNameFromTypeValue("photo_shot_mode",val));
		
	}
	
	/**
	 * Builds the parameter rows; their order must match the index cases in
	 * ParamSettingClickListener.
	 */
	private void createParamList(){
		//按键声音
		String val="";
		vals=getResources().getStringArray(R.array.key_tone_name);
		// "sta" maps to index 2 and "med" to 1; any other value, including "", falls back to index
		// 0.
		if(setupKeyTone.contains("sta")){
			val=vals[2];
		}else if(setupKeyTone.contains("med")){
			val=vals[1];
		}else{
			val=vals[0];
		}
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.setup_key_tone), null,val);
		
		//LED 灯
		String val1="";
		vals=getResources().getStringArray(R.array.setup_selflamp_name);
		// "on2" has to be tested before "on", because every "on2" value also contains "on" and
		// would otherwise get index 1.
		if(setupSelflamp.contains("on2")){
			val1=vals[2];
		}else if(setupSelflamp.contains("on")){
			val1=vals[1];
		}else{
			val1=vals[0];
		}
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.setup_selflamp), null,val1);
		
		ViewItem viewLoopBack=this.getView(0, getResources().getString(R.string.setup_loop_back));
		tableViewParamSetting.addViewItem(viewLoopBack);
		final SlipButtonItem buttonLoopBack=viewLoopBack.getView().findViewById(R.id.id_switch);
		// Works like the bit-rate switch: it sends setup_loop_back_on_ or setup_loop_back_off,
		// writes the value back into ConfigHash on success and flips the switch back on failure.
		buttonLoopBack.SetOnChangedListener(new SlipButtonItem.OnChangedListener() {
			
			@Override
			public void OnChanged(final boolean CheckState) {
				SendMsg sendMsg=null;
				if(CheckState){
					sendMsg=new SendMsg("录影内容循环覆盖", Constants.AMBA_SET_SETTING, "setup_loop_back_on_","setup_loop_back",19);
				}else{
					sendMsg=new SendMsg("录影内容循环覆盖", Constants.AMBA_SET_SETTING, "setup_loop_back_off","setup_loop_back",19);
				}
				ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
					@Override
					public void returnInfo(Object info) {
						ReceiveMsg receiveMsg=(ReceiveMsg)info;
						if(receiveMsg!=null&&receiveMsg.getRval()>=0){
							ckv=ParseConfig.ConfigHash.get("setup_loop_back");
							ckv.stateVal=CheckState?"setup_loop_back_on_":"setup_loop_back_off";
							ParseConfig.ConfigHash.remove("setup_loop_back");
							ParseConfig.ConfigHash.put("setup_loop_back", ckv);
							MyToast.showInfo(R.string.success, true);
						}else{
							MyToast.showInfo(R.string.failed, true);
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									buttonLoopBack.setChecked(!CheckState);
								}
							});
						}
					}
				}, sendMsg);
			}
		});
		
		// The trailing underscore is part of the on value, so only that exact string shows the
		// switch as on.
		if (setupLoopBack.equals("setup_loop_back_on_")) {
			buttonLoopBack.setChecked(true);
		} else {
			buttonLoopBack.setChecked(false);
		}
		
		//输出制式
		vals=getResources().getStringArray(R.array.video_standard_name);
		// "pal" maps to index 0 and "nts" to index 1; any other value is passed through raw before
		// getNameFromTypeValue turns it into the row's text.
		if(videoStandard.contains("pal")){
			val=vals[0];
		}else if(videoStandard.contains("nts")){
			val=vals[1];
		}else{
			val=videoStandard;
		}
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.setup_system_type), null,Params.getNameFromTypeValue("setup_system_type", val));
		
		/**
		 * 语言
		 */
		vals=getResources().getStringArray(R.array.language_name);
		// The language codes are tested in a fixed order, but the array indexes are not
		// sequential; for example "rus" maps to index 3 and "jap" to index 5. A code that matches
		// nothing is shown raw.
		if(language.contains("chs")){
			val=vals[0];
		}else if(language.contains("cht")){
			val=vals[1];
		}else if(language.contains("eng")){
			val=vals[2];
		}else if(language.contains("ger")){
			val=vals[4];
		}else if(language.contains("fre")){
			val=vals[6];
		}else if(language.contains("ita")){
			val=vals[7];
		}else if(language.contains("spa")){
			val=vals[8];
		}else if(language.contains("por")){
			val=vals[9];
		}else if(language.contains("rus")){
			val=vals[3];
		}else if(language.contains("jap")){
			val=vals[5];
		}else if(language.contains("kor")){
			val=vals[19];
		}else if(language.contains("cze")){
			val=vals[21];
		}else if(language.contains("gre")){
			val=vals[17];
		}else if(language.contains("dut")){
			val=vals[10];
		}else if(language.contains("tur")){
			val=vals[11];
		}else if(language.contains("hun")){
			val=vals[12];
		}else if(language.contains("dan")){
			val=vals[13];
		}else if(language.contains("fin")){
			val=vals[14];
		}else if(language.contains("nor")){
			val=vals[15];
		}else if(language.contains("swe")){
			val=vals[16];
		}else if(language.contains("pol")){
			val=vals[18];
		}else if(language.contains("ukr")){
			val=vals[20];
		}else if(language.contains("rom")){
			val=vals[22];
		}else if(language.contains("svk")){
			val=vals[23];
		}else{
			val=language;
		}
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.dv_language), null,val);
		
		// The format row carries no value; a tap on it reaches case 5 of the parameter listener.
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.format), false);
		
		String dvPidStr="",dvVersion="";
		try {
			// dvInfo is split on ';' and fields 1 and 2 are used, so "a;b;c" gives PID "b" and
			// version "c". With fewer fields the exception is swallowed and the text stays empty.
			dvPidStr=dvInfo.split(";")[1];
			dvVersion=dvInfo.split(";")[2];
		} catch (Exception e) {
		}
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.dv_pid)+":"+dvPidStr, false);
		tableViewParamSetting.addBasicItem(getResources().getString(R.string.dv_version)+":"+dvVersion, false);
		
	}
	
	/**
	 * Inflates a row for a UITableView: type 0 gives the switch layout (holding R.id.id_switch),
	 * and any other type gives the button layout. The title is set only when both the view and the
	 * text exist.
	 */
	private ViewItem getView(int type,String title){
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view;
		if(type==0){
			//Switch
			view = mInflater.inflate(R.layout.list_item_switch,null);
			TextView titleview = view.findViewById(R.id.title);
			if(titleview!=null&&title!=null)
				titleview.setText(title);
		}else{
			//Button
			view = mInflater.inflate(R.layout.list_item_button,null);
			TextView titleview = view.findViewById(R.id.title);
			if(titleview!=null&&title!=null)
				titleview.setText(title);
		}
		ViewItem viewItem=new ViewItem(view);
		return viewItem;
	}

	/**
	 * 录影设置选项点击事件
	 */
	private class RecordSettingsClickListener implements UITableView.ClickListener{

		@Override
		public void onClick(int index) {
			// Recording rows react only while get_dv_mode is exactly "VIDEO"; otherwise the user
			// is told to switch modes.
			String dv_mode=AeeApplication.getInstance().cameraSettingMap.get("get_dv_mode");
			if (!"VIDEO".equals(dv_mode)) {
				MyToast.showInfo(R.string.chang_video, true);
			} else {
				Intent intent=null;
				switch (index) {
				case 0:
					//分辨率
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SELECT_RECORD_SIZE);
					// SelectNormalActivity gets the current value through the shared
					// AeeApplication.value field, which must be set before startActivity.
					AeeApplication.getInstance().value=videoResolution;
					startActivity(intent);
					break;
				case 1:
					//视野
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SELECT_RECORD_VIEW);
					AeeApplication.getInstance().value=videoFov;
					startActivity(intent);
					break;
				// The bit-rate row is handled by its own switch listener, so a tap on the row
				// itself does nothing.
				case 2:
					//比特率
					break;
				case 3:
					//延迟录影
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SWITCH_VIDEO_TIME_LAPSE);
					AeeApplication.getInstance().value=videoTimeLapse;
					startActivity(intent);
					break;
				case 4:
					
					break;
				case 5:
					break;
				}
			}
		}
		
	}
	
	/**
	 * 连接WiFi点击事件
	 */
	private class ViewWifiClickListener implements UITableView.ClickListener{
		
		@Override
		public void onClick(int index) {
			Intent intent=null;
				switch (index) {
					case 0:
						//SSID
						intent=new Intent(CameraSettingActivity.this,SSIDSettingActivity.class);
						startActivity(intent);
						break;
					case 1:

						break;
				}	
			}
	}

	/**
	 * 拍照设置选项点击事件
	 */
	private class CaptureSettingClickListener implements UITableView.ClickListener{

		@Override
		public void onClick(int index) {
			// Capture rows react only while get_dv_mode is exactly "PHOTO".
			String dv_mode=AeeApplication.getInstance().cameraSettingMap.get("get_dv_mode");
			if (!"PHOTO".equals(dv_mode)) {
				MyToast.showInfo(R.string.chang_photo, true);
			} else {
				Intent intent=null;
				switch (index) {
				case 0:
					ConfigKeyValue ckvf = ParseConfig.ConfigHash.get("photo_cap_mode");
					// When the capture mode is "photo_cap_mode_fas", the size row shows the
					// change-mode message and opens nothing.
					if(ckvf.stateVal.equals("photo_cap_mode_fas")){
						MyToast.showInfo(R.string.chang_photo, true);
						break;
					}
					//分辨率
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SELECT_SIZE_CAPTURE);
					AeeApplication.getInstance().value=photoSize;
					startActivity(intent);
					break;
				case 1:
					//拍照方式
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SELECT_FAST_SHOT_NUM);
					AeeApplication.getInstance().value=photoShotMode;
					startActivity(intent);
					break;
				case 2:
					//连拍模式
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SWITCH_PHOTO_TLM);
					AeeApplication.getInstance().value=photoTlm;
					startActivity(intent);
					break;
				case 3:
					//延迟拍照
					intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
					intent.putExtra("fromFlag",Constants.SWITCH_PHOTO_SELFTIMER);
					AeeApplication.getInstance().value=photoSelftimer;
					startActivity(intent);
					break;
				}
			}
		}
		
	}
	
	/**
	 * 参数设置选项点击事件
	 */
	private class ParamSettingClickListener implements UITableView.ClickListener{

		@Override
		public void onClick(int index) {
			// Unlike the other tables, these rows need no particular camera mode.
			Intent intent=null;
			switch (index) {
			case 0:
				//按键声音
				intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
				intent.putExtra("fromFlag",Constants.SWITCH_SETUP_KEY_TONE);
				AeeApplication.getInstance().value=setupKeyTone;
				startActivity(intent);
				break;
			case 1:
				//LED灯
				intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
				intent.putExtra("fromFlag",Constants.SWITCH_SETUP_SELFLAMP);
				AeeApplication.getInstance().value=setupSelflamp;
				startActivity(intent);
				break;
			// Row 2 is the loop-back switch and rows 6 and 7 are the read-only PID and version
			// rows, so all three ignore taps.
			case 2:
			case 6:
			case 7:
				break;
			case 3:
				//输出制式
				intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
				intent.putExtra("fromFlag",Constants.SWITCH_VIDEO_STANDARD);
				AeeApplication.getInstance().value=videoStandard;
				startActivity(intent);
				break;
			case 4:
				//软件语言
				intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
				intent.putExtra("fromFlag",Constants.SWITCH_LANGUAGE);
				AeeApplication.getInstance().value=language;
				startActivity(intent);
				break;
			// Row 5, the format row built in createParamList, goes to the confirmation dialog in
			// disDialog.
			case 5:
				//格式化
				disDialog();
				break;
			case 8:
				//格式化
				showNoticeDialog(0);
				break;
			case 9:
				//恢复出厂设置
				showNoticeDialog(1);
				break;
			case 12:
				//录影内容循环覆盖
				intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
				intent.putExtra("fromFlag",Constants.SWITCH_LOOP_BACK);
				AeeApplication.getInstance().value=setupLoopBack;
				startActivity(intent);
				break;
			case 13:
				//设置相机时钟

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String param = format.format(new Date());
				SendMsg sendMsg=new SendMsg(Constants.AMBA_SET_SETTING, param,"camera_clock");
				ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
					
					@Override
					public void returnInfo(Object info) {
						ReceiveMsg receiveMsg=(ReceiveMsg)info;
						if(receiveMsg!=null){
							if(receiveMsg.getRval()>=0){
								MyToast.showInfo(R.string.success, true);
							}else{
								// 按错误码偏移选取提示文字资源
								MyToast.showInfo(2131230885+receiveMsg.getRval(), true);
							}
							// After any non-null reply, success or failure, the rows are rebuilt
							// on the handler so they match the maps again.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									getBaseInfo();
								}
							});
						}
					}
				}, sendMsg);
				break;
			// Any index without its own case opens SelectNormalActivity with flag -90000 and
			// leaves AeeApplication.value unset.
			default:
				intent=new Intent(CameraSettingActivity.this,SelectNormalActivity.class);
				intent.putExtra("fromFlag",-90000);
				startActivity(intent);
				break;
			}
		}
		
	}

	/**
	 * Builds the format confirmation dialog; this one gives no progress indicator.
	 */
	private void disDialog() {
		formatDialog = new DialogView(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled first, so it closes for both buttons; only the OK id
				// leads to any action.
				formatDialog.cancel();
				switch (v.getId()) {
				case R.id.dialog_button_ok:
					// Formatting is refused while AeeApplication.curdown is above zero.
					if (AeeApplication.curdown > 0) {
						MyToast.showInfo(R.string.failed, true);
					} else {

						try {
							ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
								
								@Override
								public void returnInfo(Object info) {
									// This callback receives a Boolean rather than a ReceiveMsg,
									// because the command is the bare AMBA_FORMAT constant.
									boolean isSuccess = (Boolean)info;
									if(isSuccess){
										// Both cached file lists are emptied after a successful
										// format.
										AeeApplication.getInstance().fileslist.clear();
										AeeApplication.getInstance().preFileslist.clear();
										SendMsg sendMsg=new SendMsg("文件系统信息 ", Constants.AMBA_GET_SETTING, null, "get_dv_fs",21);
										// Calling cmd with a SendMsg alone returns the reply
										// directly, so the filesystem info is read again inside
										// this callback.
										ReceiveMsg msg=ControlCMD.getInstance().cmd(sendMsg);
										if(msg!=null&&msg.getRval()>=0){
									        if (AeeApplication.getInstance().cameraSettingMap!=null) {
									        	AeeApplication.getInstance().cameraSettingMap.put("get_dv_fs", msg.getParam().toString());
											}else {
												// If no settings map exists yet, one is created so
												// get_dv_fs can still be stored.
												AeeApplication.getInstance().cameraSettingMap=new HashMap<String, String>();
												AeeApplication.getInstance().cameraSettingMap.put("get_dv_fs", msg.getParam().toString());
											}
										}
										MyToast.showInfo(R.string.success, true);
										
									}
								}
							}, Constants.AMBA_FORMAT);
						
						} catch (Exception e) {
								e.printStackTrace();
							}
					}
					break;
				}
			}
		}, 1,R.string.aler_info,R.string.format_info);
		formatDialog.setOkString(R.string.yes);
		formatDialog.setCancelString(R.string.no);
	}
	
	/**
	 * flag 0 formats storage and any other value restores factory defaults. The dialog is built
	 * with network_err1 as its text, then the title and text are replaced below according to flag.
	 */
	private void showNoticeDialog(final int flag) {
		dialogView = new DialogView(mContext, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogView.cancel();
				switch (v.getId()) {
				case R.id.dialog_button_ok:
					// The progress indicator shown here is hidden at the end of each callback,
					// including when the reply is null or fails.
					showMyProgress();
					if(flag==0){
						ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
							@Override
							public void returnInfo(Object info) {
								boolean isSuccess = (Boolean)info;
								if(isSuccess){
									MyToast.showInfo(R.string.format_success, true);
								}
								hideMyProgress();
							}
						}, Constants.AMBA_FORMAT);
					} else {
						SendMsg sendMsg=new SendMsg("恢复出厂设置 ", Constants.AMBA_SET_SETTING, "set_default_yes", "set_default", 21);
						ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
							@Override
							public void returnInfo(Object info) {
								ReceiveMsg receiveMsg=(ReceiveMsg) info;
								if(receiveMsg!=null){
									if(receiveMsg.getRval()>=0){
										MyToast.showInfo(R.string.success, true);
									} else {
										// On a failed reset the toast adds the numeric rval to the
										// failure text, and the rows are rebuilt from the maps.
										MyToast.showInfo(getResources().getString(R.string.failed)+":"+receiveMsg.getRval(), true);
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												getBaseInfo();
											}
										});
									}
								}
								hideMyProgress();
							}
						}, sendMsg);
					}
					break;
				}
			}
		}, 1,R.string.aler_info,R.string.network_err1);
		dialogView.setTitle(R.string.aler_info);
		String info;
		if (flag==0) {
			info=getResources().getString(R.string.format_info);
		}else {
			info=getResources().getString(R.string.reset_info);
		}
		dialogView.setInfo(info);
	    dialogView.setOkString(R.string.yes);
	    dialogView.setCancelString(R.string.no);
	}
	
}
