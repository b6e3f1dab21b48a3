/*
 * The url is static and mutable, so changing it affects every later connect.
 */
package solnozo.chatlokaal;

/**
 * Address of the chat server. It points at the stand-in in stubs/ on this machine.
 */
public class ServerConfig {
	public static String url = "http://127.0.0.1:1040";
}
