/*
 * Drives a camera's control channel: requests are built as SendMsg JSON, sent through the shared
 * ControlThread, and replies are parsed into ReceiveMsg and judged with ResolveJson.checkRval. A
 * session token kept in AeeApplication is shared by all requests; the cmd methods and the
 * file-transfer methods start a session first when it is 0, and a newly started session runs
 * init() to reset the video stream. The methods that take a SocketInfoReTurnInfo each run on a new
 * thread and report through it, while cmd(SendMsg) and the settings queries block the caller.
 * Settings replies end up in the shared cameraSettingMap and appStatus of AeeApplication.
 */
package com.norveto.sport.magicam.service;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.bean.FileReceiveMsg;
import com.norveto.sport.magicam.bean.FileSendMsg;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.PublicUtils;
import com.norveto.sport.magicam.utils.ResolveJson;
import com.lidroid.xutils.CheckValidity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlCMD {

    protected final String TAG = "ControlCMD";
    /**
     * Static and shared, but reassigned from ControlThread.getInstance() on every construction;
     * all socket traffic below goes through it.
     */
    public static ControlThread conThread;
    /**
     * Kept until disConnect() clears it, after which the next getInstance() builds a new instance.
     */
    private static ControlCMD controlCMD;

    /**
     * The session is started on a separate thread so construction returns at once. That thread's
     * startSesstion() calls getInstance(), which is synchronized on the class, so it waits until
     * the getInstance() call doing this construction has returned and run its connect check.
     */
    public ControlCMD() {
        conThread = ControlThread.getInstance();
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                startSesstion();
            }
        });
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
        new CheckValidity("AEE", AeeApplication.getInstance().getApplicationContext());
    }

    /**
     * Every request in this class fetches the instance through here, so each one first calls
     * connectSocket() again while AeeApplication reports no connection.
     */
    public static synchronized ControlCMD getInstance() {
        if (controlCMD == null) {
            controlCMD = new ControlCMD();
        }
        if (!AeeApplication.getInstance().isConnect) {
            conThread.connectSocket();
        }
        return controlCMD;
    }

    /**
     * Runs the session start off the caller's thread; the callback gets a Boolean that is false
     * when the start request was rejected or threw.
     */
    public void startSesstion(final SocketInfoReTurnInfo receiveInfo) {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boolean ret = startSesstion();
                    if (receiveInfo != null) {
                        receiveInfo.returnInfo(ret);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private synchronized boolean startSesstion() {
        boolean isSuccess = false;
        try {
            // 建立连接
            String msg = new SendMsg(Constants.AMBA_START_SESSION, 0, null, null).toJson();
            // A positive token counts as an open session, so no start request is sent and init()
            // is not repeated. Callers that find no session wait here for the one being started.
            if (AeeApplication.getInstance().token > 0) {
                isSuccess = true;
            } else {

                // The start reply goes through the fixed-offset parser resToReceiveMsg rather than
                // resolveNormalInfo. Its param becomes the token; a param that is not an integer
                // throws, is caught below and leaves the token as it was with a false result.
                ReceiveMsg result = resToReceiveMsg(getInstance().sendMessegeForResult(msg));
                if (ResolveJson.checkRval(result, Constants.AMBA_START_SESSION)) {
                    AeeApplication.getInstance().token = Integer.parseInt(result.getParam().toString());
                    isSuccess = true;
                    // init() runs while this lock is held, and its cmd threads see the token just
                    // set, so they send directly instead of starting another session.
                    init();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Resets the stream: stop encoding, set stream type to rtsp, turn dual streams and streaming
     * on, then start encoding. Each request goes out through the async cmd(..., SendMsg) on its
     * own thread with a callback that ignores the reply, so the 100 ms sleeps only space out when
     * the threads start; nothing here waits for or checks the camera's answers.
     */
    public void init() {
        try {
            AeeApplication.getInstance().isInit = false;
            SendMsg sendMsg = new SendMsg(Constants.AMBA_STOP_ENCODE, AeeApplication.getInstance().token, 0);
            getInstance().cmd(new SocketInfoReTurnInfo() {

                @Override
                public void returnInfo(Object info) {
                }
            }, sendMsg);
            Thread.sleep(100);
            SendMsg streamTypeMsg = new SendMsg(Constants.AMBA_SET_SETTING, "rtsp", "stream type");
            getInstance().cmd(new SocketInfoReTurnInfo() {

                @Override
                public void returnInfo(Object info) {
                }
            }, streamTypeMsg);
            Thread.sleep(100);
            SendMsg dualStreamsMsg = new SendMsg(Constants.AMBA_SET_SETTING, "on", "dual streams");
            getInstance().cmd(new SocketInfoReTurnInfo() {

                @Override
                public void returnInfo(Object info) {
                }
            }, dualStreamsMsg);
            Thread.sleep(100);
            SendMsg streamingMsg = new SendMsg(Constants.AMBA_SET_SETTING, "on", "streaming");
            getInstance().cmd(new SocketInfoReTurnInfo() {

                @Override
                public void returnInfo(Object info) {
                }
            }, streamingMsg);
            Thread.sleep(100);
            SendMsg startEncodeMsg = new SendMsg(Constants.AMBA_START_ENCODE, AeeApplication.getInstance().token, 0);
            getInstance().cmd(new SocketInfoReTurnInfo() {

                @Override
                public void returnInfo(Object info) {
                }
            }, startEncodeMsg);
            AeeApplication.getInstance().isInit = true;
        } catch (Exception e) {
            // Set true on failure too, so isInit only marks that init() has finished, not that the
            // camera accepted the settings.
            AeeApplication.getInstance().isInit = true;
        }
    }

    /**
     * Sends a bare command with no type or param and reports a Boolean: true only if a reply came
     * and checkRval accepts it for msgId. A token of 0 triggers startSesstion() first; if that
     * fails nothing is sent and false is reported.
     */
    public void cmd(SocketInfoReTurnInfo receiveInfo, final int msgId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isStartSuccess = true;
                if (AeeApplication.getInstance().token == 0) {
                    isStartSuccess = startSesstion();
                }
                boolean isSuccess = false;
                if (isStartSuccess) {
                    try {
                        String msg = new SendMsg(msgId, AeeApplication.getInstance().token, null, null).toJson();
                        String info = getInstance().sendMessegeForResult(msg);
                        // resolveNormalInfo is tried first and toReceiveMsg is the fallback when
                        // it yields null; the fallback can itself yield null, which is still
                        // passed to checkRval.
                        ReceiveMsg result = ResolveJson.resolveNormalInfo(info, ReceiveMsg.class);
                        if (result == null) {
                            result = toReceiveMsg(info);
                        }

                        if (ResolveJson.checkRval(result, msgId)) {
                            isSuccess = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(isSuccess);
                }
            }
        }).start();
    }

    /**
     * Reads the reply by fixed character offsets instead of a JSON parser. Offset 7 from the start
     * of "rval" skips its four letters, the closing quote, the colon and one space, so a reply
     * written as "rval": 0 gives 0.
     */
    public ReceiveMsg resToReceiveMsg(String json) {
        ReceiveMsg rm = new ReceiveMsg();
        // Null or empty input gives null, not an empty message.
        if (json == null || json.equals("")) {
            rm = null;
        } else {
            try {
                int rval = json.indexOf("rval"); // rval":0
                // Exactly one character is read: "rval": 0 gives 0, while "rval": -3 reads "-",
                // throws and ends in the catch below with rval -4.
                rm.setRval(Integer.parseInt(json.substring(rval + 7, rval + 8)));

                int param_size = json.indexOf("param_size");
                // Offset 13 is the ten letters of param_size plus quote, colon and space; a
                // two-digit size such as 12 is read as 1.
                rm.setParam_size(Integer.parseInt(json.substring(param_size + 13, param_size + 14)));

                int param = json.indexOf("[");
                int end = json.indexOf("]");
                // Takes the text between the first '[' and the first ']', dropping one character
                // after '[' and one before ']', and keeps the first comma-separated item: "[ 42, 7
                // ]" gives "42". With no brackets the indices go negative and substring throws.
                rm.setParam(json.substring(param + 2, end - 1).split(",")[0].trim());
            } catch (Exception e) {
                // Fields already read stay set, but rval becomes -4 whenever any step above
                // throws.
                rm.setRval(-4);
            }

        }
        return rm;
    }

    /**
     * Sends the caller's SendMsg as built and hands the ReceiveMsg itself to the callback. It is
     * null when the session could not be started or no reply could be parsed.
     */
    public void cmd(SocketInfoReTurnInfo receiveInfo, final SendMsg sendMsg) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isStartSuccess;
                ReceiveMsg receiveMsg = null;
                if (AeeApplication.getInstance().token == 0) {
                    isStartSuccess = startSesstion();
                } else {
                    isStartSuccess = true;
                }
                if (isStartSuccess) {
                    try {
                        String info = getInstance().sendMessegeForResult(sendMsg.toJson());
                        receiveMsg = ResolveJson.resolveNormalInfo(info, ReceiveMsg.class);
                        if (receiveMsg == null) {
                            receiveMsg = toReceiveMsg(info);
                        }

                        // One retry: when checkRval rejects the first reply, the same message is
                        // sent again, and the second reply is passed on whether or not it is
                        // accepted.
                        if (!ResolveJson.checkRval(receiveMsg, sendMsg.getMsg_id())) {
                            info = getInstance().sendMessegeForResult(sendMsg.toJson());
                            receiveMsg = ResolveJson.resolveNormalInfo(info, ReceiveMsg.class);
                            if (receiveMsg == null) {
                                receiveMsg = toReceiveMsg(info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(receiveMsg);
                }
            }
        }).start();
    }

    /**
     * Parses with org.json. A reply that is not JSON leaves jo null, so the first getInt throws
     * and is handled below; a missing rval or param_size key throws the same way.
     */
    public ReceiveMsg toReceiveMsg(String json) {
        ReceiveMsg rm = new ReceiveMsg();
        JSONObject jo = null;
        if (json == null || json.equals("")) {
            rm = null;
        } else {
            try {
                jo = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                int rval = jo.getInt("rval");
                // A value of -1 is not copied, so the ReceiveMsg default stays in place.
                if (rval != -1) {
                    rm.setRval(rval);
                }

                int size = jo.getInt("param_size");
                if (size != -1) {
                    rm.setParam_size(size);

                }

                // Looking for param followed by a quote skips param_size, whose name goes on with
                // an underscore, so param is copied only when that key itself is present.
                if (json.contains("param\"")) {
                    rm.setParam(jo.getString("param"));
                }
            } catch (Exception e) {
                // Every failure here shows the exception message as a toast and returns null.
                MyToast.showInfo(e.getMessage(), true);
                rm = null;
            }
        }
        return rm;
    }

    /**
     * Blocking form of cmd, used by the settings queries and the file transfers. If the session
     * cannot be started, the new, unfilled ReceiveMsg is returned rather than null; an exception
     * while sending or parsing returns null.
     */
    public ReceiveMsg cmd(SendMsg sendMsg) {
        boolean isStartSuccess;
        ReceiveMsg receiveMsg = new ReceiveMsg();
        if (AeeApplication.getInstance().token == 0) {
            isStartSuccess = startSesstion();
        } else {
            isStartSuccess = true;
        }
        if (isStartSuccess) {
            try {
                String info = getInstance().sendMessegeForResult(sendMsg.toJson());
                JSONObject jo = new JSONObject(info);
                receiveMsg.setRval(jo.getInt("rval"));
                receiveMsg.setParam_size(jo.getInt("param_size"));
                if (info.contains("param\"")) {
                    receiveMsg.setParam(jo.getString("param"));
                }
                // On rejection the message is sent once more and the fields below are read again
                // from the second reply; param is overwritten only when that reply has one, so a
                // param from the first reply can remain.
                if (!ResolveJson.checkRval(receiveMsg, sendMsg.getMsg_id())) {
                    info = getInstance().sendMessegeForResult(sendMsg.toJson());
                    jo = new JSONObject(info);
                }
                receiveMsg.setRval(jo.getInt("rval"));
                receiveMsg.setParam_size(jo.getInt("param_size"));
                if (info.contains("param\"")) {
                    receiveMsg.setParam(jo.getString("param"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                receiveMsg = null;
            }
        }
        return receiveMsg;
    }

    /**
     * Sends the stop request with whatever token is current, without starting a session first, and
     * leaves the stored token unchanged; the callback gets a Boolean.
     */
    public void stopSesstion(SocketInfoReTurnInfo receiveInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    String msg = new SendMsg(Constants.AMBA_STOP_SESSION, AeeApplication.getInstance().token, null,
                            null).toJson();
                    String info = getInstance().sendMessegeForResult(msg);
                    ReceiveMsg result = ResolveJson.resolveNormalInfo(info, ReceiveMsg.class);
                    if (result == null) {
                        result = toReceiveMsg(info);
                    }
                    if (ResolveJson.checkRval(result, Constants.AMBA_STOP_SESSION)) {
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(isSuccess);
                }
            }
        }).start();
    }

    /**
     * Same pattern as stopSesstion: one attempt, no session start when the token is 0, and true
     * only when checkRval accepts the reply.
     */
    public void takePhoto(SocketInfoReTurnInfo receiveInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    String msg = new SendMsg(Constants.AMBA_TAKE_PHOTO, AeeApplication.getInstance().token, null, null)
                            .toJson();
                    String info = getInstance().sendMessegeForResult(msg);
                    ReceiveMsg result = ResolveJson.resolveNormalInfo(info, ReceiveMsg.class);
                    if (result == null) {
                        result = toReceiveMsg(info);
                    }
                    if (ResolveJson.checkRval(result, Constants.AMBA_TAKE_PHOTO)) {
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(isSuccess);
                }
            }
        }).start();
    }

    /**
     * Ends a continuous capture; handled like takePhoto apart from the message id.
     */
    public void stopContinuePhoto(SocketInfoReTurnInfo receiveInfo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    String msg = new SendMsg(Constants.AMBA_CONTINUE_CAPTURE_STOP,
                            AeeApplication.getInstance().token, null, null).toJson();
                    String info = getInstance().sendMessegeForResult(msg);
                    ReceiveMsg result = ResolveJson.resolveNormalInfo(info, ReceiveMsg.class);
                    if (result == null) {
                        result = toReceiveMsg(info);
                    }
                    if (ResolveJson.checkRval(result, Constants.AMBA_CONTINUE_CAPTURE_STOP)) {
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(isSuccess);
                }
            }
        }).start();
    }

    /**
     * The first call's result is ignored. getAllCurrentSettingForNotRepeat clears the shared map
     * that the first call filled and recomputes appStatus, so the returned value and the final map
     * come from the per-key queries alone.
     */
    public boolean getAllCurrentSettings() {

        getAllCurrentSettingOneTime();

        return getAllCurrentSettingForNotRepeat();

    }

    /**
     * Fetches all settings in one request, replaces cameraSettingMap with the map parsed from the
     * reply's param, then derives appStatus from its app status entry. A null reply or a negative
     * rval returns false and leaves both unchanged.
     */
    public boolean getAllCurrentSettingOneTime() {
        boolean isSuccess;
        try {
            SendMsg sendMsg = new SendMsg(Constants.AMBA_GET_ALL_CURRENT_SETTINGS, AeeApplication.getInstance().token,
                    null, null);

            ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
            if (receiveMsg == null || receiveMsg.getRval() < 0) {
                isSuccess = false;
            } else {
                AeeApplication.getInstance().cameraSettingMap = PublicUtils.getMapFromString(receiveMsg.getParam()
                        .toString());
                AeeApplication.getInstance().appStatus = PublicUtils
                        .getAppStatus(AeeApplication.getInstance().cameraSettingMap.get("app status"));
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Rebuilds cameraSettingMap one key at a time through blocking cmd(SendMsg) calls, then sends
     * a start-encode request whose result is ignored.
     */
    public boolean getAllCurrentSettingForNotRepeat() {

        if (AeeApplication.getInstance().cameraSettingMap == null) {
            AeeApplication.getInstance().cameraSettingMap = new HashMap<String, String>();
        } else {
            AeeApplication.getInstance().cameraSettingMap.clear();
        }
        Map<String, String> cameraSettingMap = AeeApplication.getInstance().cameraSettingMap;
        boolean isSuccess = true;

        try {
            // The map was cleared just above, so this and each later null check passes and all six
            // queries are sent. A rejected or null reply only leaves its key out; an exception,
            // for example from a null param, skips the remaining queries and the start-encode
            // request.
            if (cameraSettingMap.get("app status") == null) {
                SendMsg sendMsg = new SendMsg("获取主机app状态", Constants.AMBA_GET_SETTING, null, "app status",
                        21);

                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {

                } else {
                    cameraSettingMap.put("app status", receiveMsg.getParam().toString());
                }
            }

            if (cameraSettingMap.get("dual streams") == null) {
                SendMsg sendMsg = new SendMsg("模式信息", Constants.AMBA_GET_SETTING, null, "dual streams",
                        21);
                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {
                } else {
                    cameraSettingMap.put("dual streams", receiveMsg.getParam().toString());
                }
            }

            if (cameraSettingMap.get("get_dv_mode") == null) {
                SendMsg sendMsg = new SendMsg("模式信息", Constants.AMBA_GET_SETTING, null, "get_dv_mode",
                        21);
                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {
                } else {
                    cameraSettingMap.put("get_dv_mode", receiveMsg.getParam().toString());
                }
            }

            if (cameraSettingMap.get("get_dv_fs") == null) {
                SendMsg sendMsg = new SendMsg("文件系统信息 ", Constants.AMBA_GET_SETTING, null, "get_dv_fs",
                        21);
                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {
                } else {
                    cameraSettingMap.put("get_dv_fs", receiveMsg.getParam().toString());
                }
            }

            if (cameraSettingMap.get("get_dv_bat") == null) {
                SendMsg sendMsg = new SendMsg("电池信息", Constants.AMBA_GET_SETTING, null, "get_dv_bat",
                        21);
                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {
                } else {
                    cameraSettingMap.put("get_dv_bat", receiveMsg.getParam().toString());
                }
            }

            if (cameraSettingMap.get("get_video_time") == null) {
                SendMsg sendMsg = new SendMsg("录像计时", Constants.AMBA_GET_SETTING, null, "get_video_time",
                        21);
                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {
                } else {
                    cameraSettingMap.put("get_video_time", receiveMsg.getParam().toString());
                }
            }

            if (cameraSettingMap.get("get_dv_info") == null) {
                SendMsg sendMsg = new SendMsg("产品信息 ", Constants.AMBA_GET_SETTING, null, "get_dv_info",
                        21);
                ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                if (receiveMsg == null || receiveMsg.getRval() < 0) {
                } else {
                    cameraSettingMap.put("get_dv_info", receiveMsg.getParam().toString());
                }
            }

            // Reached only when every query above ran without throwing; it uses the token held at
            // this point.
            SendMsg startEncodeMsg = new SendMsg(Constants.AMBA_START_ENCODE, AeeApplication.getInstance().token, 0);
            getInstance().cmd(startEncodeMsg);

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }

        // Runs after a failure as well; a missing app status entry passes null to getAppStatus.
        AeeApplication.getInstance().appStatus = PublicUtils.getAppStatus(AeeApplication.getInstance().cameraSettingMap
                .get("app status"));

        // False when the sequence broke off or no query was answered.
        return isSuccess && !cameraSettingMap.isEmpty();

    }

    /**
     * Refreshes only the get_dv_fs entry of the shared map. True means no exception was thrown,
     * not that the camera answered: a rejected reply keeps the old entry and still returns true.
     * If the map is null, a successful reply makes the put throw, giving false.
     */
    public boolean getFVinfo(int delay) {
        boolean isSuccess;
        try {
            // Any delay of 1 or more waits one second. A larger value does not wait longer.
            if (delay >= 1) {
                Thread.sleep(1000);
            }
            Map<String, String> cameraSettingMap = AeeApplication.getInstance().cameraSettingMap;

            SendMsg sendMsg = new SendMsg("文件系统信息 ", Constants.AMBA_GET_SETTING, null, "get_dv_fs",
                    21);
            ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
            if (receiveMsg == null || receiveMsg.getRval() < 0) {
            } else {
                cameraSettingMap.put("get_dv_fs", receiveMsg.getParam().toString());
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The camera-side path is fixed in the request; savePath is only the local target handed to
     * getFileFromSocket. A token of 0 starts a session first, and a failed start reports false
     * without sending.
     */
    public void cmdGetFile(SocketInfoReTurnInfo receiveInfo, final String savePath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isStartSuccess;
                boolean isSuccess = false;
                if (AeeApplication.getInstance().token == 0) {
                    isStartSuccess = startSesstion();
                } else {
                    isStartSuccess = true;
                }
                if (isStartSuccess) {
                    try {
                        FileReceiveMsg sendMsg = new FileReceiveMsg(Constants.AMBA_GET_FILE,
                                "/tmp/fuse_d/MISC/wifi.conf", null, 0);
                        ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                        // The file is read from the socket only after the camera accepts the
                        // request.
                        // The callback reports whether the whole file came.
                        if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                            isSuccess = getFileFromSocket(savePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(isSuccess);
                }
            }
        }).start();
    }

    /**
     * Mirrors cmdGetFile for upload: the request names the same fixed camera path and carries
     * sendPath, and once accepted, sendPath is handed to sendFileFromSocket.
     */
    public void cmdsendFile(SocketInfoReTurnInfo receiveInfo, final String sendPath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isStartSuccess;
                boolean isSuccess = false;
                if (AeeApplication.getInstance().token == 0) {
                    isStartSuccess = startSesstion();
                } else {
                    isStartSuccess = true;
                }
                if (isStartSuccess) {
                    try {
                        FileSendMsg sendMsg = new FileSendMsg(Constants.AMBA_PUT_FILE, "/tmp/fuse_d/MISC/wifi.conf",
                                null, 0, sendPath);
                        ReceiveMsg receiveMsg = getInstance().cmd(sendMsg);
                        // As with cmdGetFile, the callback reports whether the whole file went.
                        if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                            isSuccess = sendFileFromSocket(sendPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (receiveInfo != null) {
                    receiveInfo.returnInfo(isSuccess);
                }
            }
        }).start();
    }

    /**
     * Every request and reply exchange in this class passes through here to the shared
     * ControlThread with the same fixed 3000L argument.
     */
    public String sendMessegeForResult(String msg) {
        return conThread.sendMessegeForResult(msg, 3000L);
    }

    /**
     * Both file helpers pass 100000L to ControlThread instead of the 3000L used for ordinary
     * replies.
     */
    public boolean getFileFromSocket(String savePath) {
        return conThread.getFile(savePath, 100000L);
    }

    public boolean sendFileFromSocket(String sendPath) {
        return conThread.sendFile(sendPath, 100000L);
    }

    /**
     * Closes the shared ControlThread connection and drops the singleton; conThread itself stays
     * set. The next getInstance() builds a new instance, which starts another session thread and
     * constructs a new CheckValidity.
     */
    public void disConnect() {
        if (conThread != null) {
            conThread.disConnect();
        }
        if (controlCMD != null) {
            controlCMD = null;
        }
    }

    /**
     * The methods here call returnInfo on the worker thread that made the request, not on the
     * caller's thread. info is a Boolean from all of them except cmd(SocketInfoReTurnInfo,
     * SendMsg), which passes a ReceiveMsg that may be null.
     */
    public interface SocketInfoReTurnInfo {
        public void returnInfo(Object info);
    }

}
