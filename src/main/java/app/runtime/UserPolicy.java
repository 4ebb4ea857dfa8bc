/*
 * Tracks whether the user accepted the policy, caching a positive answer in a static flag and
 * storing acceptance in UserPrefs as a seconds timestamp.
 */
package app.runtime;

/**
 * 协议管理类
 * <p>
 * 系统会记录用户的协议接受的时间戳
 */
public abstract class UserPolicy {


    private static boolean policyAccepted=false;


    /**
     * 判断是否接受了协议
     *
     * @return 是否接受协议
     */
    public static boolean isPolicyAccepted() {
        if(policyAccepted){
            return true;
        }
        // Exempt channels count as accepted without touching the cache, so the check repeats on
        // each call.
        if(ChannelUtils.isPolicyExempt()) {
            return true;
        }

        // 从本地存储中检查
        boolean accepted = UserPrefs.getInt("user_policy_ok",0)>0;
        policyAccepted=accepted;
        return accepted;
    }

    /**
     * 接受协议
     */
    public static void acceptPolicy() {
        policyAccepted=true;

        long now =System.currentTimeMillis() /1000;
        // The Unix time in seconds is cast to int; any stored value above 0 counts as accepted.
        UserPrefs.putInt("user_policy_ok", (int)now);
    }

}
