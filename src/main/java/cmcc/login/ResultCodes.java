package cmcc.login;

class ResultCodes {
    /**
     * Maps 103000 to 0 and 200020 to 80200; an incoming 0 becomes replacer, so 0 out means 103000
     * in.
     */
    static int normalizeCode(int code, int replacer) {
        if (code == 103000) {
            code = 0;
        } else if (code == 200020) {
            code = 80200;
        } else if (code == 0) {
            // 0 is not taken as success here, fall back to the given code
            code = replacer;
        }
        return code;
    }
}
