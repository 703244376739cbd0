// Stand-in for the Pushe SDK's description of an installed app.
package co.ronash.pushe.device;

import co.ronash.pushe.message.Pack;

public class AppInfo {
    public String packageName;
    public String versionName;
    public String label;
    public String installer;
    public long installTime;
    public long updateTime;

    public Pack toPack() {
        Pack pack = new Pack();
        pack.put("package_name", packageName);
        pack.put("version", versionName);
        pack.put("label", label);
        pack.put("installer", installer);
        pack.putLong("install_time", installTime);
        pack.putLong("update_time", updateTime);
        return pack;
    }
}
