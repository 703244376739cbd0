/*
 * Collects a snapshot of device and app facts into one Pack: OS release, app version name and
 * code, SDK version strings, Play services version, SIM operator names, install source,
 * advertising id and current time. It then sends the snapshot upstream under the key "t4" with a
 * new message id. handleMessage builds the snapshot on the calling thread and gives only the
 * sending to TaskScheduler as a BaseTask. The incoming message is not read.
 */
package co.ronash.pushe.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import co.ronash.pushe.PlayServicesHelper;
import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.device.AdIdProvider;
import co.ronash.pushe.device.DeviceDataStore;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.sender.UpstreamSender;
import co.ronash.pushe.task.BaseTask;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.util.IdGenerator;
import co.ronash.pushe.util.OperatorInfo;
import co.ronash.pushe.message.Pack;

public final class DeviceInfoSender implements MessageHandler {

    private Context context;

    public DeviceInfoSender(Context context){
        this.context = context;
    }

    @Override
    final public void handleMessage(Message m){
        // The snapshot is wrapped in an ArrayData holding one element, so the "t4" value is a list
        // of exactly one device record.
        ArrayData messageContent = new ArrayData();
        messageContent.add(buildDeviceInfo());

        final Pack pack = new Pack();
        pack.put("t4", messageContent);
        pack.put("message_id", IdGenerator.generateId(15));
        // pack is final so the anonymous task can capture it. The task sends with the context
        // passed to onRun rather than the handler's field.
        TaskScheduler.getInstance(context).runTask(new BaseTask() {
            @Override
            public final void onRun(Context context) {
                new UpstreamSender(context).sendData(pack);
            }
        });
    }

    /**
     * A key is added only when its value is available. The app version keys are absent if the
     * package lookup throws, operator_1 and operator_2 appear only when non-null and non-empty,
     * and ad_id appears only when it could be read and is non-empty. installer is always present
     * and falls back to "direct" when the store has none.
     */
    public final Pack buildDeviceInfo(){
        Pack info = new Pack();
        info.put("os_version", Build.VERSION.RELEASE);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("app_version", packageInfo.versionName);
            info.putInt("av_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning("Getting application version failed");
        }
        info.put("pushe_version", "1.3.4");
        info.putInt("pv_code", 10034);
        info.put("gplay_version", PlayServicesHelper.getVersion(context));
        // The SIM operator name is put as returned, even when empty, unlike the per-slot names
        // below, which are filtered.
        String operatorName = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        info.put("operator", operatorName);
        String operator1Name = OperatorInfo.getOperatorName(context, 1);
        if(operator1Name != null && !operator1Name.isEmpty()){
            info.put("operator_1", operator1Name);
        }
        String operator2Name = OperatorInfo.getOperatorName(context, 2);
        if(operator2Name != null && !operator2Name.isEmpty()){
            info.put("operator_2", operator2Name);
        }
        DeviceDataStore deviceDataStore = new DeviceDataStore(context);
        String installer = deviceDataStore.getInstaller();
        if(installer != null){
            info.put("installer", installer);
        } else {
            info.put("installer", "direct");
        }
        // Starting from an empty string means an exception while reading the advertising id leaves
        // ad_id out of the pack.
        String adid = "";
        try {
            adid = AdIdProvider.getInfo(context).id;
        } catch (Exception e) {
            // the advertising id stays empty when it can't be read
        }
        if (!adid.isEmpty()){
            info.put("ad_id", adid);
        }
        // The time is sent as a decimal string of epoch milliseconds rather than as a numeric
        // value.
        info.put("time", ""+System.currentTimeMillis());
        return info;
    }

}
