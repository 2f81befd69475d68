/*
 * Holds one carrier's values as plain strings, each with a getter and a setter. The setters store
 * what they are given without checks, so any field never set reads back as null. The code gives no
 * format to any field; only the class comment names what they hold.
 */
package Models;

/**
 * A phone carrier: its name, its SMS number and the parts of its USSD activation code.
 */
public class SimCarrier {

    private String id;
    private String name;
    private String phone;
    private String prefix;
    private String postFix;
    private String date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPostFix() {
        return postFix;
    }

    public String getDate() {
        return date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPostFix(String postFix) {
        this.postFix = postFix;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
