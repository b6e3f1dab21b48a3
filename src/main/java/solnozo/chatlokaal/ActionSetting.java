/*
 * A settings row that does something when tapped instead of holding a value.
 */
package solnozo.chatlokaal;

/**
 * A settings row that runs apply() when tapped.
 */
public abstract class ActionSetting extends SettingItem {
	
	abstract public void apply();
	
}
