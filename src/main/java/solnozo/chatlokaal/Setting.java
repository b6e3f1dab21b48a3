/*
 * The base of the check-box settings rows, each stored under its own key.
 */
package solnozo.chatlokaal;

/**
 * A boolean setting, stored in the default shared preferences under key.
 */
public abstract class Setting extends SettingItem {
	
	public String key;
	
}
