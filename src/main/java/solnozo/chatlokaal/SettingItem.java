/*
 * Base of every settings row: a title given as a string resource id, and a subtitle where null
 * means none.
 */
package solnozo.chatlokaal;

public abstract class SettingItem {
	
	public int title;
	
	abstract public CharSequence getSubtitle();
	
}
