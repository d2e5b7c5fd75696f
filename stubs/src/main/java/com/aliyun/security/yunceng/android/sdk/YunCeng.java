// Stand-in for Aliyun's game shield client YunCeng (com.aliyun.security.yunceng), which no
// registry serves. The shield's proxy network is not rebuilt: it starts for any non-empty app key,
// and a proxied TCP route is the target host and port themselves, reached directly.
package com.aliyun.security.yunceng.android.sdk;

public final class YunCeng {

    private YunCeng() {
    }

    /** 0 when started. */
    public static int initEx(String appKey, String token) {
        return appKey == null || appKey.isEmpty() ? -1 : 0;
    }

    /** Writes the address to connect to for target:port into targetIp and targetPort; 0 on success. */
    public static int getProxyTcpByDomain(String groupName, String node, String target, String port,
                                          StringBuffer targetIp, StringBuffer targetPort) {
        if (target == null || target.isEmpty() || port == null || port.isEmpty()) {
            return -1;
        }
        targetIp.append(target);
        targetPort.append(port);
        return 0;
    }
}
