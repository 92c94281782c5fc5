/*
 * Lets a component expose and replace the Icon painted as its background.
 */
package com.syvotia.swing;

import javax.swing.Icon;

public interface Backgroundable {

	Icon getBackgroundImage();
	
	void setBackgroundImage(Icon image);
}
