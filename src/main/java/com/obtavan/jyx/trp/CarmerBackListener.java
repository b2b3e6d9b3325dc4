/*
 * Callback that delivers one File to whoever implements it.
 */
package com.obtavan.jyx.trp;

import java.io.File;

public interface CarmerBackListener {
	public void carmerfilebacklister(File fleimg); 
}
