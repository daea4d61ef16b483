package app.user.extra.debug;

/** The cloud-game init info, from the host's setting YSDK_CG_INIT_INFO (JSON; CgInitInfo.EMPTY without it). */
public class CgConfigProvider {
    public static CgInitInfo load() {
        return CgInitInfo.parseFromJson(com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_CG_INIT_INFO", ""));
    }
}
