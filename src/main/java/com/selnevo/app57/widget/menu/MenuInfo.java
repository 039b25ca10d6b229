/*
 * Holds one popup grid entry: a menu id plus a drawable and a string resource id.
 */
package com.selnevo.app57.widget.menu;

public class MenuInfo {
	public MenuInfo(int menuId, int imgsrc, int menuName){
		this.menuId = menuId;
		this.imgsrc = imgsrc;
		this.menuName = menuName;
	}
	
	public int menuId;
	public int imgsrc;
	public int menuName;

}
