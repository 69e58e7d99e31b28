/*
 * Describes one themed item's data (kind, info, name, price, and an image URL picked by a type
 * string) and lists the item kinds.
 */
package com.ralvitor.maapin.base.theme;

public interface IThemeData {
	public ItemType getType();
	public String getInfo();
	public String getName();
	public String getPrice();
	public String getImageUrl(String type);
	public enum ItemType{
		TYPE_GOODS,
		TYPE_PROM,
		TYPE_BULLETIN_DETAIL,
		TYPE_FOCUS_DETAIL,
		TYPE_CHILDREN,
		TYPE_PRODUCTION,
		TYPE_CHANNEL
	}
}
