package cn.m4399.login.union.api;

/**
 * State of the last pre-login: its code, the carrier, the provider type (0 CM, 1 CU, 2 CT, 3 none)
 * and the masked phone number.
 */
public class PreLoginStatus {
    private final long code;
    private final String operator;
    private final int type;
    private final String phone;
    private final boolean newPhoneNo;

    public PreLoginStatus(long code, String operator, int type, String phone, boolean newPhoneNo) {
        this.code = code;
        this.operator = operator;
        this.type = type;
        this.phone = phone;
        this.newPhoneNo = newPhoneNo;
    }

    public PreLoginStatus(long code, String operator, int type, String phone) {
        this(code, operator, type, phone, false);
    }

    public PreLoginStatus(long code, int operator, int type, String phone) {
        this(code, String.valueOf(operator), type, phone, false);
    }

    public long code() {
        return code;
    }

    public String phone() {
        return phone;
    }

    /**
     * True when the new-user check found no account for the number.
     */
    public boolean newPhoneNo() {
        return newPhoneNo;
    }

    @Override
    public String toString() {
        return "PreLoginStatus{code=" + code + ", operator='" + operator + "', type=" + type
                + ", phone='" + phone + "', newPhoneNo=" + newPhoneNo + '}';
    }
}
