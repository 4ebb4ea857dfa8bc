package cn.m4399.login.union.api;

/**
 * The app as registered with the login service.
 */
public class Client {
    private final String id;
    private final String customer;

    public Client(String id, String customer) {
        this.id = id;
        this.customer = customer;
    }

    public String id() {
        return id;
    }

    public String customer() {
        return customer;
    }
}
