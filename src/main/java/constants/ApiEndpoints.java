/*
 * One public mutable static address; a new value affects every later reader.
 */
package constants;

/**
 * Server addresses. BASE_URL may be set, for example to point runs at a server on this machine.
 */
public class ApiEndpoints {
    public static String BASE_URL = "https://api.vendor.example";
}
