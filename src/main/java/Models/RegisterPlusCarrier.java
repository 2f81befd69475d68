/*
 * Pairs a result string with a list of SIM carrier records in public fields.
 */
package Models;

import java.util.ArrayList;

public class RegisterPlusCarrier {

    public ArrayList<SimCarrier> simCarrier;
    public String result;
}
